/*
 * Pairs a title with an ArrayList of Station; Town has the same shape with Road entries.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 地铁线路
 * 
 */
public class Metro {
	private String title;
	private ArrayList<Station> stationList;

	public String getTitle() {
		return title;
	}

	public ArrayList<Station> getStationList() {
		return stationList;
	}

}
