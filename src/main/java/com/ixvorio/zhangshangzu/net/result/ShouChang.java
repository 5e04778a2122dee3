/*
 * Read-only record of five strings: id, maxid, title, img and regdate. Nothing in the class can
 * change them once the object is filled.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 收藏/浏览记录
 * 
 */
public class ShouChang {
	private String id;
	private String maxid;
	private String title;
	private String img;
	private String regdate;

	public String getId() {
		return id;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getRegdate() {
		return regdate;
	}

}
