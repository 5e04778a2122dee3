/*
 * Wraps the userHouseList array of FdGood items; Gson matches the field name to the JSON key.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 房东房源
 * 
 */
public class FdHouseList {
	private ArrayList<FdGood> userHouseList;

	public ArrayList<FdGood> getUserHouseList() {
		return userHouseList;
	}

	public void setUserHouseList(ArrayList<FdGood> userHouseList) {
		this.userHouseList = userHouseList;
	}
	
}
