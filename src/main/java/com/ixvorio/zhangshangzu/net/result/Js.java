/*
 * Read-only pair of title and hxs strings; SearchHouse holds a list of these.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 居室
 * 
 */
public class Js {
	private String title;
	private String hxs;

	public String getTitle() {
		return title;
	}

	public String getHxs() {
		return hxs;
	}

}
