/*
 * Wraps a single User under the field login, which getLogin returns.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 登录结果
 * 
 */
public class Login {
	private User login;

	public User getLogin() {
		return login;
	}

}
