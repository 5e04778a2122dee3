/*
 * Gson fills userImg from that key, and both getUserImge and setUserImage use that field.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 用户头像
 * 
 */
public class UserLogo {
	private UserImage userImg;

	public UserImage getUserImge() {
		return userImg;
	}

	public void setUserImage(UserImage userImage) {
		this.userImg = userImage;
	}


	
}
