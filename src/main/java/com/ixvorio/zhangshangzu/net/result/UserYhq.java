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

	public void setId(String id) {
		this.id = id;
	}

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

	public String getUse_price() {
		return use_price;
	}

	public void setUse_price(String use_price) {
		this.use_price = use_price;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

}
