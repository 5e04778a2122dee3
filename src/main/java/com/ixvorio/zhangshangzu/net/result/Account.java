package com.ixvorio.zhangshangzu.net.result;

/**
 * 钱包账户
 * 
 */
public class Account {
	private String balance;
	private String alipay;
	private String bank;
	private String paypwd;
	private String shouru;
	private String zhichu;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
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

	public String getPaypwd() {
		return paypwd;
	}

	public void setPaypwd(String paypwd) {
		this.paypwd = paypwd;
	}

	public String getShouru() {
		return shouru;
	}

	public void setShouru(String shouru) {
		this.shouru = shouru;
	}

	public String getZhichu() {
		return zhichu;
	}

	public void setZhichu(String zhichu) {
		this.zhichu = zhichu;
	}

}
