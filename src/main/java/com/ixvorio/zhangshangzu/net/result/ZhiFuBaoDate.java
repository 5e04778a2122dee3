/*
 * Serializable wrapper for a single orderInfo string, which getOrderInfo returns.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.io.Serializable;

/**
 * 支付宝支付参数
 * 
 */
public class ZhiFuBaoDate implements Serializable {
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

}
