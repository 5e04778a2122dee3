/*
 * Read-only trio of strings: title, price and cid. PriceList groups these into its priceList.
 */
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

	public String getPrice() {
		return price;
	}

	public String getCid() {
		return cid;
	}

}
