package com.ixvorio.zhangshangzu.net.result;

/**
 * 价格区间
 * 
 */
public class DzPrice {
	private String title;
	private String price;
	private String cid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
