/*
 * Holds the Metro list that Gson fills from the metroList key. The field is package-private and is
 * otherwise read through its getter.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 地铁
 * 
 */
public class MetroList {
	ArrayList<Metro> metroList;

	public ArrayList<Metro> getMetroList() {
		return metroList;
	}

	public void setMetroList(ArrayList<Metro> metroList) {
		this.metroList = metroList;
	}
	
}
