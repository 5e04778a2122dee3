/*
 * Read-only record of fifteen strings for a listing, from id and title to sdate and edate and the
 * room, building and floor numbers. Only clean has a setter, so it is the one value a caller can
 * change after the object is filled. Every other field keeps what was set reflectively, or null.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 保洁房源
 * 
 */
public class BjHouse {
	private String id;
	private String maxid;
	private String img;
	private String type;
	private String title;
	private String address;
	private String louceng;
	private String huxing;
	private String clean;
	private String mobile;
	private String sdate;
	private String edate;
	private String room_number;
	private String build_number;
	private String floor_number;

	public String getId() {
		return id;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getLouceng() {
		return louceng;
	}

	public String getHuxing() {
		return huxing;
	}

	public String getClean() {
		return clean;
	}

	/**
	 * The only mutator in the class; it overwrites clean on this object and leaves every other
	 * field untouched.
	 */
	public void setClean(String clean) {
		this.clean = clean;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSdate() {
		return sdate;
	}

	public String getEdate() {
		return edate;
	}

	public String getRoom_number() {
		return room_number;
	}

	public String getBuild_number() {
		return build_number;
	}

	public String getFloor_number() {
		return floor_number;
	}

}
