package com.ixvorio.zhangshangzu.net.result;

/**
 * 接口返回结果
 * 
 */
public class BaseResult<T> {
	private String result;
	private String msg;
	private T d;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getD() {
		return d;
	}

	public void setD(T d) {
		this.d = d;
	}

}
