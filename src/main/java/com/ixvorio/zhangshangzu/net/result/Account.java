/*
 * Read-only holder of six strings (balance, alipay, bank, paypwd, shouru, zhichu). Nothing here
 * assigns them, so each stays null unless filled reflectively.
 */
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

	public String getAlipay() {
		return alipay;
	}

	public String getBank() {
		return bank;
	}

	public String getPaypwd() {
		return paypwd;
	}

	public String getShouru() {
		return shouru;
	}

	public String getZhichu() {
		return zhichu;
	}

}
