/*
 * Pairs a notification time with its message; the constructor sets both and the class offers only
 * getters.
 */
package com.talvaren.dao;

import java.util.Date;

public class NotifyOwn {
	
	Date time;	//记录通知时间
	String notifyMsg;	//通知信息
	
	public NotifyOwn(Date time, String notifyMsg)
	{
		this.time=time;
		this.notifyMsg=notifyMsg;
	}
		
	public Date getTime()
	{
		return time;
	}
	
	public String getNotifyMsg()
	{
		return notifyMsg;
	}	
}
