/*
 * Wraps the Order list under the userOrder key; Gson leaves it null when the key is absent.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 订单列表
 * 
 */
public class OrderList {

    private ArrayList<Order> userOrder;

	public ArrayList<Order> getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(ArrayList<Order> userOrder) {
		this.userOrder = userOrder;
	}



	
}
