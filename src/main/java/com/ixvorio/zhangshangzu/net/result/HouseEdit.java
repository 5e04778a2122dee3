/*
 * Read-only snapshot of twenty-four strings plus an images list, with no setters. Some field names
 * match the filter types: cid matches DzPrice.cid, hxs matches Js.hxs, road matches Road.road and
 * station matches Station.station. The code does not link them, so any matching is left to the
 * caller.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 编辑房源信息
 * 
 */
public class HouseEdit {
	private String title;
	private String stitle;
	private String price;
	private String cid;
	private String hxs;
	private String hxt;
	private String hxw;
	private String lcl;
	private String lcc;
	private String mj;
	private String cx;
	private String pz;
	private String tag;
	private String lines;
	private String contents;
	private String address;
	private String city;
	private String city_id;
	private String longitude;
	private String latitude;
	private String town;
	private String road;
	private String metro;
	private String station;
	/**
	 * The only list field; getImages returns the stored list rather than a copy, so changes to it
	 * show up here.
	 */
	private ArrayList<String> images;

	public String getTitle() {
		return title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getPrice() {
		return price;
	}

	public String getCid() {
		return cid;
	}

	public String getHxs() {
		return hxs;
	}

	public String getHxt() {
		return hxt;
	}

	public String getHxw() {
		return hxw;
	}

	public String getLcl() {
		return lcl;
	}

	public String getLcc() {
		return lcc;
	}

	public String getMj() {
		return mj;
	}

	public String getCx() {
		return cx;
	}

	public String getPz() {
		return pz;
	}

	public String getTag() {
		return tag;
	}

	public String getLines() {
		return lines;
	}

	public String getContents() {
		return contents;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getTown() {
		return town;
	}

	public String getRoad() {
		return road;
	}

	public String getMetro() {
		return metro;
	}

	public String getStation() {
		return station;
	}

	public ArrayList<String> getImages() {
		return images;
	}

}
