/*
 * Wraps one PlaceOrder that Gson reads from the housePlaceOrder key; it is null when the key is
 * absent.
 */
package com.ixvorio.zhangshangzu.net.result;

public class HousePlaceOrder {
    private PlaceOrder housePlaceOrder;
	public PlaceOrder getHousePlaceOrder() {
		return housePlaceOrder;
	}
	public void setHousePlaceOrder(PlaceOrder housePlaceOrder) {
		this.housePlaceOrder = housePlaceOrder;
	}

}
