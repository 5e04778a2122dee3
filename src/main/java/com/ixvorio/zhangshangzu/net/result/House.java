/*
 * Read-only list item of twelve strings, from id and title to mianji, juli and userimg. Every
 * value, price included, is kept as text, so any numeric use needs parsing by the caller.
 * HouseDetail, HouseList and HouseResult each carry lists of these.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 房源列表项
 * 
 */
public class House {
	private String id;
	private String maxid;
	private String title;
	private String stitle;
	private String price;
	private String type;
	private String mianji;
	private String louceng;
	private String huxing;
	private String juli;
	private String img;
	private String userimg;

	public String getId() {
		return id;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getTitle() {
		return title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}

	public String getMianji() {
		return mianji;
	}

	public String getLouceng() {
		return louceng;
	}

	public String getHuxing() {
		return huxing;
	}

	public String getJuli() {
		return juli;
	}

	public String getImg() {
		return img;
	}

	public String getUserimg() {
		return userimg;
	}

}
