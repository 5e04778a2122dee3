/*
 * Coupon list filled from the userCouponList key; it shares the UserYhq item type with
 * UsableCouponList.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 优惠券列表
 * 
 */
public class UserCouponList {

	private ArrayList<UserYhq> userCouponList;

	public ArrayList<UserYhq> getUserCouponList() {
		return userCouponList;
	}

	public void setUserCouponList(ArrayList<UserYhq> userCouponList) {
		this.userCouponList = userCouponList;
	}
	
}
