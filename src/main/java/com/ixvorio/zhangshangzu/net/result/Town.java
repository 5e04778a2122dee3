/*
 * Pairs a title with an ArrayList of Road; SearchHouse and TwonList both hold lists of Town.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 区域
 * 
 */
public class Town {
	private String title;
	private ArrayList<Road> roadList;

	public String getTitle() {
		return title;
	}

	public ArrayList<Road> getRoadList() {
		return roadList;
	}

}
