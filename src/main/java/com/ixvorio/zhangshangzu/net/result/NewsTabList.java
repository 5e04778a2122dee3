/*
 * News tab wrapper. The NewsTab list comes from the articleCategory key, which the field name must
 * match for Gson.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 资讯  标签
 * 
 */
public class NewsTabList {

	ArrayList<NewsTab> articleCategory;

	public ArrayList<NewsTab> getArticleCategory() {
		return articleCategory;
	}

	public void setArticleCategory(ArrayList<NewsTab> articleCategory) {
		this.articleCategory = articleCategory;
	}
	
	
	
}
