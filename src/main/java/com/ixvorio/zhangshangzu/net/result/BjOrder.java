/*
 * Extends Order with five read-only strings (yajin, nikename, gender, mobile, address), and
 * inherits Order's Serializable contract.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 保洁订单
 * 
 */
public class BjOrder extends Order {
	private String yajin;
	private String nikename;
	private String gender;
	private String mobile;
	private String address;

	public String getYajin() {
		return yajin;
	}

	public String getNikename() {
		return nikename;
	}

	public String getGender() {
		return gender;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}
}
