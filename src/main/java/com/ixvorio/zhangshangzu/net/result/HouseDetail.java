/*
 * Combines one HouseDetailDate with an ArrayList of House; both getters return the stored objects
 * without copying.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 房源详情结果
 * 
 */
public class HouseDetail {
	private HouseDetailDate houseDetail;
	private ArrayList<House> houseList;

	public HouseDetailDate getHouseDetail() {
		return houseDetail;
	}

	public ArrayList<House> getHouseList() {
		return houseList;
	}

}
