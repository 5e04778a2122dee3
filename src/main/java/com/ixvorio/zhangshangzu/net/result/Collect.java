/*
 * Holds both the browse history and the collection as ShouChang lists, filled by Gson from the
 * browseList and collectList keys. Either list stays null when its key is missing.
 */
package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 收藏
 * 
 */
public class Collect {
	private ArrayList<ShouChang> browseList;
	private ArrayList<ShouChang> collectList;
	public ArrayList<ShouChang> getBrowseList() {
		return browseList;
	}
	public void setBrowseList(ArrayList<ShouChang> browseList) {
		this.browseList = browseList;
	}
	public ArrayList<ShouChang> getCollectList() {
		return collectList;
	}
	public void setCollectList(ArrayList<ShouChang> collectList) {
		this.collectList = collectList;
	}
	


}
