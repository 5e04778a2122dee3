/*
 * Read-only message record of six strings, except is_read. Its setter lets a caller change that
 * one value in place while the rest stay fixed.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 消息
 * 
 */
public class Mess {
	private String id;
	private String maxid;
	private String title;
	private String contents;
	private String regdate;
	private String is_read;

	public String getId() {
		return id;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

}
