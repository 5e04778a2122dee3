/*
 * Fourteen-string user record that Login wraps and Detail extends. Ten fields have setters, so a
 * held instance can be updated in place, while uid, utype, idcard_reason and paypwd are read-only.
 * ChengWeiFdActivity branches on idcard_chk, treating four string values as separate cases.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 用户信息
 * 
 */
public class User {
	private String uid;
	private String utype;
	private String nikename;
	private String img;
	private String mobile;
	private String gender;
	private String birthday;
	private String address;
	private String badge;
	/**
	 * ChengWeiFdActivity runs a string switch on this value, and a switch on a null String throws
	 * NullPointerException. It must therefore be non-null whenever that screen's apply button is
	 * tapped.
	 */
	private String idcard_chk;
	private String idcard_reason;
	private String paypwd;
	private String alipay;
	private String bank;

	public String getUid() {
		return uid;
	}

	public String getUtype() {
		return utype;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getIdcard_chk() {
		return idcard_chk;
	}

	/**
	 * Changing this on the user that ChengWeiFdActivity reads changes which screen that activity
	 * opens on the next tap.
	 */
	public void setIdcard_chk(String idcard_chk) {
		this.idcard_chk = idcard_chk;
	}

	public String getIdcard_reason() {
		return idcard_reason;
	}

	public String getPaypwd() {
		return paypwd;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

}
