package com.ixvorio.zhangshangzu.net.result;

import java.util.ArrayList;

/**
 * 找房筛选条件
 * 
 */
public class SearchHouse {
	private ArrayList<Town> townList;
	private ArrayList<Metro> metroList;
	private ArrayList<PriceList> priceList;
	private ArrayList<Area> areaList;
	private ArrayList<Js> jsList;

	public ArrayList<Town> getTownList() {
		return townList;
	}

	public void setTownList(ArrayList<Town> townList) {
		this.townList = townList;
	}

	public ArrayList<Metro> getMetroList() {
		return metroList;
	}

	public void setMetroList(ArrayList<Metro> metroList) {
		this.metroList = metroList;
	}

	public ArrayList<PriceList> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<PriceList> priceList) {
		this.priceList = priceList;
	}

	public ArrayList<Area> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<Area> areaList) {
		this.areaList = areaList;
	}

	public ArrayList<Js> getJsList() {
		return jsList;
	}

	public void setJsList(ArrayList<Js> jsList) {
		this.jsList = jsList;
	}

}
