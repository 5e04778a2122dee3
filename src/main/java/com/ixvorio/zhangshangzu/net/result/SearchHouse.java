/*
 * Bundles five filter lists: Town, each with its Road list; Metro, each with its Station list;
 * PriceList, each with DzPrice entries; Area; and Js. Each getter returns its stored list, not a
 * copy.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 找房筛选条件
 * 
 */
public class SearchHouse {
	private ArrayList<Town> townList;
	private ArrayList<Metro> metroList;
	private ArrayList<PriceList> priceList;
	private ArrayList<Area> areaList;
	private ArrayList<Js> jsList;

	public ArrayList<Town> getTownList() {
		return townList;
	}

	public ArrayList<Metro> getMetroList() {
		return metroList;
	}

	public ArrayList<PriceList> getPriceList() {
		return priceList;
	}

	public ArrayList<Area> getAreaList() {
		return areaList;
	}

	public ArrayList<Js> getJsList() {
		return jsList;
	}

}
