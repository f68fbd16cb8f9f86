/*
 * Pairs an address string with the integer id of the dated session it belongs to. The int argument
 * is autoboxed into an Integer field.
 */
package com.talvaren.dao;

/**
 * 保存活动的举行地点信息
 */
public class Location {
	/**
	 * 表示具体地址
	 */
	private String location;
	/**
	 * 日期id
	 */
	private Integer detailid;
	public Location(String aLocation, int aDetailId) {
		super();
		this.location = aLocation;
		this.detailid = aDetailId;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation() {
		return location;
	}
	public void setDetailid(Integer detailid) {
		this.detailid = detailid;
	}
	public Integer getDetailid() {
		return detailid;
	}
	
	
}
