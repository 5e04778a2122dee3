/*
 * Holds one state string, which is read through getState only.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 收藏状态
 * 
 */
public class CollectState {
	private String state;

	public String getState() {
		return state;
	}

}
