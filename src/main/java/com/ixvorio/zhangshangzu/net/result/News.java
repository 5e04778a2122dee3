/*
 * Read-only record of six strings: id, maxid, title, img, regdate and contents. Regdate is kept as
 * text, so any date handling is left to the caller.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 资讯
 * 
 */
public class News {
	private String id;
	private String maxid;
	private String title;
	private String img;
	private String regdate;
	private String contents;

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

	public String getContents() {
		return contents;
	}
}
