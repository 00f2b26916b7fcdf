/*
 * Pairs an AreaName with BusinessStreetList; the list is held as one String, not a collection, so
 * callers must split it themselves.
 */
package com.fentavo.jiemi.bean;

public class MiDianQuYuBean {
	private String AreaName;
	private String BusinessStreetList;
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getBusinessStreetList() {
		return BusinessStreetList;
	}
	public void setBusinessStreetList(String businessStreetList) {
		BusinessStreetList = businessStreetList;
	}
	
}
