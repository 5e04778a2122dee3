/*
 * Read-only record of five strings and one list. Arr_date holds several date strings while
 * last_date holds one, and getArr_date returns the stored list itself.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 预定信息
 * 
 */
public class PlaceOrder {
	private String title;
	private String img;
	private String price;
	private String yajin;
	private ArrayList<String> arr_date;
	private String last_date;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getPrice() {
		return price;
	}

	public String getYajin() {
		return yajin;
	}

	public ArrayList<String> getArr_date() {
		return arr_date;
	}

	public String getLast_date() {
		return last_date;
	}

}
