/*
 * Holds one img string, which can only be read through its getter.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 首页轮播图
 * 
 */
public class Banner {
	private String img;

	public String getImg() {
		return img;
	}

}
