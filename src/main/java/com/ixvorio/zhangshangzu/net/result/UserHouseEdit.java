/*
 * Wraps one HouseEdit object that Gson reads from the userHouseEdit key.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 房源详情
 * 
 */
public class UserHouseEdit {
	private HouseEdit userHouseEdit;

	public HouseEdit getUserHouseEdit() {
		return userHouseEdit;
	}

	public void setUserHouseEdit(HouseEdit userHouseEdit) {
		this.userHouseEdit = userHouseEdit;
	}	
	
}
