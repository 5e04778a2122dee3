/*
 * Callback pair notified when a popup is shown and when it is hidden.
 */
package com.ixvorio.zhangshangzu.inter;

public interface PopupButtonListener {

	void onHide();
	
	/**
	 * 显示时
	 */
	void onShow();
	
}
