/*
 * Serializable holder of four strings: oid, title, total_price and balance. Unlike most result
 * classes here, every field has a setter, so an instance can be built or edited in code as well as
 * filled reflectively.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.io.Serializable;

/**
 * 订单提交结果
 * 
 */
public class DingDanTj implements Serializable {
	private String oid;
	private String title;
	private String total_price;
	private String balance;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}
