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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getYajin() {
		return yajin;
	}

	public void setYajin(String yajin) {
		this.yajin = yajin;
	}

	public ArrayList<String> getArr_date() {
		return arr_date;
	}

	public void setArr_date(ArrayList<String> arr_date) {
		this.arr_date = arr_date;
	}

	public String getLast_date() {
		return last_date;
	}

	public void setLast_date(String last_date) {
		this.last_date = last_date;
	}

}
