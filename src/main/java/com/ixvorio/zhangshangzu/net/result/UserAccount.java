/*
 * Wraps one Account under the field account, which getAccount returns.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 用户钱包
 * 
 */
public class UserAccount {
	private Account account;

	public Account getAccount() {
		return account;
	}

}
