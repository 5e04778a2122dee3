/*
 * Wraps the User that Gson reads from the reg key.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 注册
 * 
 */
public class Reg {

	private User reg;

	public User getReg() {
		return reg;
	}

	public void setReg(User reg) {
		this.reg = reg;
	}
	
	
}
