/*
 * Same shape as HouseList: a single ArrayList of House with a getter.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 找房结果
 * 
 */
public class HouseResult {
	private ArrayList<House> houseList;

	public ArrayList<House> getHouseList() {
		return houseList;
	}

}
