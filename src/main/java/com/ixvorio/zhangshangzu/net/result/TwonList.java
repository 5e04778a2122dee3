/*
 * Wraps a single ArrayList of Town, which getTownList returns as stored.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 区域列表
 * 
 */
public class TwonList {
	private ArrayList<Town> townList;

	public ArrayList<Town> getTownList() {
		return townList;
	}

}
