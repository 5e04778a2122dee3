/*
 * Read-only pair of strings, title and area, with getters only.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 面积
 * 
 */
public class Area {
	private String title;
	private String area;

	public String getTitle() {
		return title;
	}

	public String getArea() {
		return area;
	}

}
