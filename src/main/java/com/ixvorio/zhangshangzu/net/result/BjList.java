/*
 * Gson wrapper that fills houseList from the JSON key of the same name; it stays null if that key
 * is absent.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 北京房源
 * 
 */
public class BjList {
	private ArrayList<BjHouse> houseList;

	public ArrayList<BjHouse> getHouseList() {
		return houseList;
	}

	public void setHouseList(ArrayList<BjHouse> houseList) {
		this.houseList = houseList;
	}
}
