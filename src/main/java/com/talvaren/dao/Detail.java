/*
 * Holds one dated session of an activity: its own id, the id of the activity it belongs to, a
 * college name, start and end times, and a sync time. The six-argument constructor takes the sync
 * time, and the five-argument one sets it to the epoch. The empty constructor leaves every field
 * null for the setters to fill.
 */
package com.talvaren.dao;

import java.util.Date;

/**
 * 表示一场活动的报名日期
 */
public class Detail {
	private Integer sid;
	private Integer activityid;
	private String college;
	private Date starttime;
	private Date endtime;
	private Date synctime;
	public Detail(int aSid, int aActivityid, String aCollege, Date iStartTime, Date iEndTime, Date iSynctime) {
		super();
		this.sid = aSid;
		this.activityid = aActivityid;
		this.college = aCollege;
		this.starttime = iStartTime;
		this.endtime = iEndTime;
		this.synctime = iSynctime;
	}
	/**
	 * 同步时间设为0
	 */
	public Detail(int aSid, int aActivityid, String aCollege, Date iStartTime, Date iEndTime) {
		this.sid = aSid;
		this.activityid = aActivityid;
		this.college = aCollege;
		this.starttime = iStartTime;
		this.endtime = iEndTime;
		this.synctime =  new Date(0);
	}
	/**
	 * Every field starts null with this constructor, so all of them should be set before the
	 * object goes to DetailDao.
	 */
	public Detail() {
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public Integer getSid() {
		return sid;
	}
	public void setActivityid(Integer activityid) {
		this.activityid = activityid;
	}
	public Integer getActivityid() {
		return activityid;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public String getCollege() {
		return college;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setSynctime(Date synctime) {
		this.synctime = synctime;
	}
	public Date getSynctime() {
		return synctime;
	}
	
	
}
