package com.ixvorio.zhangshangzu.net.result;

/**
 * 居室
 * 
 */
public class Js {
	private String title;
	private String hxs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHxs() {
		return hxs;
	}

	public void setHxs(String hxs) {
		this.hxs = hxs;
	}

}
