/*
 * Read-only pair of title and road strings; Town keeps a list of these.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 商圈
 * 
 */
public class Road {
	private String title;
	private String road;

	public String getTitle() {
		return title;
	}

	public String getRoad() {
		return road;
	}

}
