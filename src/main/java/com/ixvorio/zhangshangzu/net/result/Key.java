/*
 * Serializable record of ten strings. KeyCodeActivity reads it from its intent extras under the
 * name key and shows the building, floor and room numbers, the sdate to edate range, and mobile.
 * Maxid, room, ruzhu and clean are read-only. The other six fields also have setters, so they can
 * be adjusted on an instance before it is put into an intent.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.io.Serializable;

/**
 * 钥匙
 * 
 */
public class Key implements Serializable {
	private String maxid;
	private String room;
	private String ruzhu;
	private String clean;
	private String mobile;
	private String sdate;
	private String edate;
	private String room_number;
	private String build_number;
	private String floor_number;

	public String getMaxid() {
		return maxid;
	}

	public String getRoom() {
		return room;
	}

	public String getRuzhu() {
		return ruzhu;
	}

	public String getClean() {
		return clean;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getRoom_number() {
		return room_number;
	}

	public void setRoom_number(String room_number) {
		this.room_number = room_number;
	}

	public String getBuild_number() {
		return build_number;
	}

	public void setBuild_number(String build_number) {
		this.build_number = build_number;
	}

	public String getFloor_number() {
		return floor_number;
	}

	public void setFloor_number(String floor_number) {
		this.floor_number = floor_number;
	}

}
