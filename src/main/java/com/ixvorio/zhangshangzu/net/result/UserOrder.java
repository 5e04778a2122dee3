/*
 * Holds Mess items under the userOrder key, the same key that OrderList reads as Order items.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 租房订单
 * 
 */
public class UserOrder {
	ArrayList<Mess> userOrder;

	public ArrayList<Mess> getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(ArrayList<Mess> userOrder) {
		this.userOrder = userOrder;
	}



	
}
