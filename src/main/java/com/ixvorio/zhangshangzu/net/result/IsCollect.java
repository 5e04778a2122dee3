/*
 * Wraps the CollectState that Gson reads from the isCollect key; it is null if the key is missing.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 是否收藏
 * 
 */
public class IsCollect {

	private CollectState isCollect;

	public CollectState getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(CollectState isCollect) {
		this.isCollect = isCollect;
	}






	
}
