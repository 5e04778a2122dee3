/*
 * Gson result wrapper whose articleList field holds the News items found under the JSON key
 * articleList.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 资讯列表
 * 
 */
public class ArticleList {

	private ArrayList<News> articleList;

	public ArrayList<News> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<News> articleList) {
		this.articleList = articleList;
	}

}
