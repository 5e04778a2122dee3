/*
 * Shared static settings: ALIAS and PAY_TYPE can be reassigned from anywhere, but the WeChat and
 * QQ ids cannot.
 */
package com.ixvorio.zhangshangzu.model;

public class AccountInfo {

    public static int ALIAS = 1;

	/**
	 * 支付方式  微信or支付宝
	 */
	public static int PAY_TYPE = 0;

	/**
	 * 微信应用Id
	 */
	public static final String WX_ID="YOUR_WX_APP_ID";
	/**
	 * QQ 应用id
	 */
	public static final String QQ_ID="YOUR_QQ_APP_ID";
    

}
