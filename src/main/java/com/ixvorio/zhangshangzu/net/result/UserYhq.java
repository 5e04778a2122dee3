/*
 * Read-only record of six strings: id, title, price, use_price, state and enabled. State and
 * enabled are text too, so callers compare strings rather than booleans or numbers.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 优惠券
 * 
 */
public class UserYhq {
	private String id;
	private String title;
	private String price;
	private String use_price;
	private String state;
	private String enabled;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getUse_price() {
		return use_price;
	}

	public String getState() {
		return state;
	}

	public String getEnabled() {
		return enabled;
	}

}
