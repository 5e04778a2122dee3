/*
 * Home screen payload whose banner, bestArticle and bestHouse lists are filled by Gson from keys
 * named like the fields. getBestNews and setBestNews read and write bestArticle, so the JSON key
 * stays bestArticle.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 首页信息
 * 
 */
public class HomeDateResult {
	ArrayList<Banner> banner;
	ArrayList<News> bestArticle;
	ArrayList<House> bestHouse;
	public ArrayList<Banner> getBanner() {
		return banner;
	}
	public void setBanner(ArrayList<Banner> banner) {
		this.banner = banner;
	}
	public ArrayList<House> getBestHouse() {
		return bestHouse;
	}
	public void setBestHouse(ArrayList<House> bestHouse) {
		this.bestHouse = bestHouse;
	}
	public ArrayList<News> getBestNews() {
		return bestArticle;
	}
	public void setBestNews(ArrayList<News> bestNews) {
		this.bestArticle = bestNews;
	}
	
}
