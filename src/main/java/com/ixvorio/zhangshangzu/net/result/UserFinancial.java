/*
 * Financial entries arrive as a list under the userFinancial key, which Gson maps to this field.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 金融中心
 * 
 */
public class UserFinancial {
	private ArrayList<Financial> userFinancial;

	public ArrayList<Financial> getUserFinancial() {
		return userFinancial;
	}

	public void setUserFinancial(ArrayList<Financial> userFinancial) {
		this.userFinancial = userFinancial;
	}

	
}
