/*
 * Read-only listing summary of five strings: id, maxid, img, title and price. Each has a getter
 * and none can be set.
 */
package com.ixvorio.zhangshangzu.net.result;

/**
 * 房东房源
 * 
 */
public class FdGood {
	private String id;
	private String maxid;
	private String img;
	private String title;
	private String price;

	public String getId() {
		return id;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

}
