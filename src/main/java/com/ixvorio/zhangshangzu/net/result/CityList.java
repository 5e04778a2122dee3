/*
 * Wraps one ArrayList of City; getCityList returns the stored list itself, not a copy.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 城市列表
 * 
 */
public class CityList {
	private ArrayList<City> cityList;

	public ArrayList<City> getCityList() {
		return cityList;
	}

}
