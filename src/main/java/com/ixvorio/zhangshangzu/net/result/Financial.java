/*
 * Read-only entry of four strings: maxid, title, money and regdate. Money and regdate stay as
 * text, not as numbers or dates.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 账单
 * 
 */
public class Financial {
	private String maxid;
	private String title;
	private String money;
	private String regdate;

	public String getMaxid() {
		return maxid;
	}

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getRegdate() {
		return regdate;
	}

}
