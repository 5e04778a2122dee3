/*
 * Generic envelope that pairs result and msg strings with a payload d of any type T.
 */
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

	public String getMsg() {
		return msg;
	}

	public T getD() {
		return d;
	}

}
