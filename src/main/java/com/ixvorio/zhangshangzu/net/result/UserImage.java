/*
 * Holds one img string, which is read through getImg only.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 用户头像
 * 
 */
public class UserImage {
	private String img;

	public String getImg() {
		return img;
	}

}
