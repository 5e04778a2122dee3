package com.ixvorio.zhangshangzu.net.result;

/**
 * 商圈
 * 
 */
public class Road {
	private String title;
	private String road;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

}
