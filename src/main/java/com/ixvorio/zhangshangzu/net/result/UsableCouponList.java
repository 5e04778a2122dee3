/*
 * Coupon list that Gson fills from the usableCouponList key, holding the same UserYhq type as
 * UserCouponList.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 本次可用 优惠券列表
 * 
 */
public class UsableCouponList {

	private ArrayList<UserYhq> usableCouponList;

	public ArrayList<UserYhq> getUsableCouponList() {
		return usableCouponList;
	}

	public void setUsableCouponList(ArrayList<UserYhq> usableCouponList) {
		this.usableCouponList = usableCouponList;
	}
	
}
