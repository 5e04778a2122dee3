/*
 * Read-only pair of title and station strings; Metro keeps a list of these.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 地铁站
 * 
 */
public class Station {
	private String title;
	private String station;

	public String getTitle() {
		return title;
	}

	public String getStation() {
		return station;
	}

}
