/*
 * Read-only detail record of nineteen strings plus two string lists, peizhi and images. The
 * getters return the lists themselves, so a caller that edits them edits this object's data.
 * Longitude and latitude are strings like every other scalar here, so map use needs parsing first.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 房源详情
 * 
 */
public class HouseDetailDate {
	private String id;
	private String uid;
	private String title;
	private String stitle;
	private String type;
	private String price;
	private String ruzhu;
	private String clean;
	private String tag;
	/**
	 * Held as a list of strings, unlike tag, which is a single string.
	 */
	private ArrayList<String> peizhi;
	private String mianji;
	private String chaoxiang;
	private String huxing;
	private String louceng;
	private String jiaotong;
	private String contents;
	private String userimg;
	private String idcard_chk;
	private String longitude;
	private String latitude;
	/**
	 * An ordered list of strings; getImages hands back this list itself.
	 */
	private ArrayList<String> images;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getRuzhu() {
		return ruzhu;
	}

	public String getClean() {
		return clean;
	}

	public String getTag() {
		return tag;
	}

	public ArrayList<String> getPeizhi() {
		return peizhi;
	}

	public String getMianji() {
		return mianji;
	}

	public String getChaoxiang() {
		return chaoxiang;
	}

	public String getHuxing() {
		return huxing;
	}

	public String getLouceng() {
		return louceng;
	}

	public String getJiaotong() {
		return jiaotong;
	}

	public String getContents() {
		return contents;
	}

	public String getUserimg() {
		return userimg;
	}

	public String getIdcard_chk() {
		return idcard_chk;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public ArrayList<String> getImages() {
		return images;
	}

}
