/*
 * Holds one activity entry as an activity id, a detail id and an integer type, and converts
 * between that integer and ActivityStatus in both directions.
 */
package com.talvaren.dao;

import com.talvaren.controller.ActivityStatus;

public class MyActivity {
	private Integer activityId;
	private Integer detailId;
	private Integer type;
	
	/**
	 * Maps Faved to 1, Ordered to 2 and Received to 3; any other status, such as NoneStatus,
	 * leaves the default 0.
	 */
	public int parseStatus(ActivityStatus status)
	{
		int aStatus=0;
		switch(status)
		{
		case Faved:
			aStatus=1; break;
		case Ordered:
			aStatus=2; break;
		case Received:
			aStatus=3; break;
		}
		return aStatus;
	}
	
	public MyActivity(Integer activityId, Integer aType, Integer detailId)
	{
		this.activityId=activityId;
		this.detailId=detailId;
		type=aType;
	}
	
	/**
	 * Constructors that take no detail id store 0 rather than null.
	 */
	public MyActivity(Integer activityId, Integer aType)
	{
		this.activityId=activityId;
		type=aType;
		this.detailId=0;
	}
	
	public MyActivity(Integer activityId, ActivityStatus status, Integer detailId)
	{
		this.activityId=activityId;
		this.detailId=detailId;
		type=parseStatus(status);
	}
	
	public MyActivity(Integer activityId, ActivityStatus status)
	{
		this.activityId=activityId;
		type=parseStatus(status);
		this.detailId=0;
	}
	
	public void setDetailId(Integer detailId)
	{
		this.detailId=detailId;
	}
	
	public Integer getActivityId()
	{
		return activityId;
	}
	
	public Integer getDetailId()
	{
		return detailId;
	}
	
	public Integer getType()
	{
		return type;
	}
	
	public ActivityStatus getStatus()
	{
		ActivityStatus status;
		// type is unboxed here, so a null type throws NullPointerException; 0 and any value
		// outside 1 to 3 give NoneStatus, so getStatus() after parseStatus(s) returns s for the
		// three mapped statuses.
		switch(type)
		{
		case 0:
			status=ActivityStatus.NoneStatus; break;
		case 1:
			status=ActivityStatus.Faved; break;
		case 2:
			status=ActivityStatus.Ordered; break;
		case 3:
			status=ActivityStatus.Received; break;
		default:
			status=ActivityStatus.NoneStatus; break;
		}
		return status;
	}
}
