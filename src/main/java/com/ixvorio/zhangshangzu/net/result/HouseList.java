/*
 * Wraps one ArrayList of House, which its getter returns as stored.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 房源搜索结果
 * 
 */
public class HouseList {
	private ArrayList<House> houseList;

	public ArrayList<House> getHouseList() {
		return houseList;
	}

}
