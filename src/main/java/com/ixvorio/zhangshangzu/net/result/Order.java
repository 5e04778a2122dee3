/*
 * Serializable base record of sixteen strings, which BjOrder extends. Every field is read-only
 * except refund, which has a setter so a caller can change it on an existing object. Amounts such
 * as price, total_price and balance, and dates such as sdate, edate and regdate, all stay as text.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.io.Serializable;

/**
 * 订单
 * 
 */
public class Order implements Serializable {
	private String oid;
	private String pid;
	private String maxid;
	private String img;
	private String title;
	private String room;
	private String type;
	private String state;
	private String refund;
	private String sdate;
	private String edate;
	private String regdate;
	private String duration;
	private String price;
	private String total_price;
	private String balance;

	public String getOid() {
		return oid;
	}

	public String getPid() {
		return pid;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getRoom() {
		return room;
	}

	public String getType() {
		return type;
	}

	public String getState() {
		return state;
	}

	public String getRefund() {
		return refund;
	}

	/**
	 * Because the class is Serializable, a refund changed here travels with the object if it is
	 * serialized afterwards.
	 */
	public void setRefund(String refund) {
		this.refund = refund;
	}

	public String getSdate() {
		return sdate;
	}

	public String getEdate() {
		return edate;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getDuration() {
		return duration;
	}

	public String getPrice() {
		return price;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getBalance() {
		return balance;
	}

}
