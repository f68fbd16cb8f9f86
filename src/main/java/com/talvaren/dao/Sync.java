/*
 * Mutable holder of three version timestamps, for city, category and activity-list data, that
 * SyncDao stores as formatted strings in the sync table.
 */
package com.talvaren.dao;

import java.util.Date;

public class Sync {
	//城市动态数据版本
	private Date citytime;
	//类型动态数据版本
	private  Date categorytime;
	//活动列表动态数据版本
	private Date starttime;

	public void setCitytime(Date citytime){
		this.citytime = citytime;
	}

	public Date getCitytime(){
		return citytime;
	}

	public void setCategorytime(Date categorytime){
		this.categorytime = categorytime;
	}

	public Date getCategorytime(){
		return categorytime;
	}
	
	public void setStarttime(Date starttime){
		this.starttime = starttime;
	}

	public Date getStarttime(){
		return starttime;
	}
	
}
