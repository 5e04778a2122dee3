/*
 * Read-only pair of an id and a title, both strings, exposed through getters.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 资讯分类
 * 
 */
public class NewsTab {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
