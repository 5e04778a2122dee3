/*
 * Gson wrapper whose BjHouse list comes from the fangDongHouseKey key; the field name is the JSON
 * key.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 房东房源钥匙
 * 
 */
public class FangDongHouseKey {
	private ArrayList<BjHouse> fangDongHouseKey;

	public ArrayList<BjHouse> getFangDongHouseKey() {
		return fangDongHouseKey;
	}

	public void setFangDongHouseKey(ArrayList<BjHouse> fangDongHouseKey) {
		this.fangDongHouseKey = fangDongHouseKey;
	}

	
}
