/*
 * Pairs an id string with a title string; it has getters and no setters.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 城市
 * 
 */
public class City {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
