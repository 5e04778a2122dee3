/*
 * Holds Key items from the userHouseKey key. Unlike FangDongHouseKey, the element type is Key, not
 * BjHouse.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 房源钥匙
 * 
 */
public class UserHouseKey {
	private ArrayList<Key> userHouseKey;

	public ArrayList<Key> getUserHouseKey() {
		return userHouseKey;
	}

	public void setUserHouseKey(ArrayList<Key> userHouseKey) {
		this.userHouseKey = userHouseKey;
	}
	
}
