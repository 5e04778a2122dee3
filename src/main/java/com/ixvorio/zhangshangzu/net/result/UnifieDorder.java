/*
 * Generic wrapper; the request Type must name D's concrete class for Gson to build a D.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 统一下单
 * 
 */
public class UnifieDorder<D> {

	private D unifieDorder;

	public D getUnifieDorder() {
		return unifieDorder;
	}

	public void setUnifieDorder(D unifieDorder) {
		this.unifieDorder = unifieDorder;
	}

	
	
}
