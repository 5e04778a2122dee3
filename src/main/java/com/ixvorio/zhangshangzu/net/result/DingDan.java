/*
 * Serializable wrapper. The JSON key must be getOid, matching the field name, not the getter name.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.io.Serializable;

/**
 * 订单信息
 * 
 */
public class DingDan implements Serializable{
	private DingDanTj getOid;

	public DingDanTj getGetOid() {
		return getOid;
	}

	public void setGetOid(DingDanTj getOid) {
		this.getOid = getOid;
	}

	
}
