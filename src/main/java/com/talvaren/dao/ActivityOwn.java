/*
 * Carries one activity as the app keeps it locally: its id, name, sign-up count, introduction,
 * city, category, two poster image strings and a sync time. The two constructors differ only in
 * the sync time. The shorter one sets it to new Date(0), the epoch, so a freshly built object
 * reads as never synced. The longer one takes the caller's date. Getters and setters expose each
 * field.
 */
package com.talvaren.dao;

import java.util.Date;

public class ActivityOwn {
	/**
	 * 活动id
	 */
	private Integer sid;
	/**
	 * 活动名称
	 */
	private String name;
	/**
	 * 活动报名人数
	 */
	private Integer stock;
	/**
	 * 活动介绍
	 */
	private String introduction;
	/**
	 * 活动的城市
	 */
	private String cityname;
	/**
	 * 活动的种类
	 */
	private String categoryname;
	/**
	 * 活动平台上的海报
	 */
	private String poster;
	/**
	 * 活动现场的海报
	 */
	private String pic;
	/**
	 * 同步时间
	 */
	private Date synctime;
	
	/**
	 * iSummary is stored as the introduction. The int arguments are autoboxed into the Integer
	 * fields.
	 */
	public ActivityOwn(int iSid, String aName, int aStock, String iSummary, String aCityName, String aCategoryName, String aPoster, String aPic){
		super();
		sid = iSid;
		name = aName;
		stock = aStock;
		introduction = iSummary;
		cityname = aCityName;
		categoryname = aCategoryName;
		poster = aPoster;
		pic = aPic;
		// Date(0) is 1 January 1970 UTC, so any real sync time compares as later than it.
		synctime = new Date(0);
	}
	
	/**
	 * The date reference is kept as given, so later changes to that Date object show up here.
	 */
	public ActivityOwn(int iSid, String aName, int aStock, String iSummary, String aCityName, String aCategoryName, String aPoster, String aPic, Date date){
		super();
		sid = iSid;
		name = aName;
		stock = aStock;
		introduction = iSummary;
		cityname = aCityName;
		categoryname = aCategoryName;
		poster = aPoster;
		pic = aPic;
		synctime = date;
	}
	
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public Integer getSid() {
		return sid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setStock(Integer stock) {
		this.stock = stock;
	}
	public Integer getStock() {
		return stock;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getPoster() {
		return poster;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPic() {
		return pic;
	}
	public void setSynctime(Date synctime) {
		this.synctime = synctime;
	}
	public Date getSynctime() {
		return synctime;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCategoryname() {
		return categoryname;
	}
}
