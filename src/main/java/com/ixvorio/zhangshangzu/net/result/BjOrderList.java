/*
 * Wrapper that Gson fills from an orderList key; a response without that key leaves the list null.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 订单列表
 * 
 */
public class BjOrderList {
	private ArrayList<BjOrder> orderList;

	public ArrayList<BjOrder> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<BjOrder> orderList) {
		this.orderList = orderList;
	}
}
