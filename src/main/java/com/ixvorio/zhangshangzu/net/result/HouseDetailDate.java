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
	private ArrayList<String> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStitle() {
		return stitle;
	}

	public void setStitle(String stitle) {
		this.stitle = stitle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRuzhu() {
		return ruzhu;
	}

	public void setRuzhu(String ruzhu) {
		this.ruzhu = ruzhu;
	}

	public String getClean() {
		return clean;
	}

	public void setClean(String clean) {
		this.clean = clean;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ArrayList<String> getPeizhi() {
		return peizhi;
	}

	public void setPeizhi(ArrayList<String> peizhi) {
		this.peizhi = peizhi;
	}

	public String getMianji() {
		return mianji;
	}

	public void setMianji(String mianji) {
		this.mianji = mianji;
	}

	public String getChaoxiang() {
		return chaoxiang;
	}

	public void setChaoxiang(String chaoxiang) {
		this.chaoxiang = chaoxiang;
	}

	public String getHuxing() {
		return huxing;
	}

	public void setHuxing(String huxing) {
		this.huxing = huxing;
	}

	public String getLouceng() {
		return louceng;
	}

	public void setLouceng(String louceng) {
		this.louceng = louceng;
	}

	public String getJiaotong() {
		return jiaotong;
	}

	public void setJiaotong(String jiaotong) {
		this.jiaotong = jiaotong;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getIdcard_chk() {
		return idcard_chk;
	}

	public void setIdcard_chk(String idcard_chk) {
		this.idcard_chk = idcard_chk;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

}
