/*
 * Groups a title with an ArrayList of DzPrice; SearchHouse keeps a list of these groups.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 价格分类
 * 
 */
public class PriceList {
	private String title;
	private ArrayList<DzPrice> priceList;

	public String getTitle() {
		return title;
	}

	public ArrayList<DzPrice> getPriceList() {
		return priceList;
	}

}
