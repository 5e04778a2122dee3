/*
 * Wraps a Detail that Gson reads from the userDetail key.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 用户信息
 * 
 */
public class UserDetail {
	Detail userDetail;

	public Detail getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(Detail userDetail) {
		this.userDetail = userDetail;
	}

	
}
