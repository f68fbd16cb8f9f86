package com.talvaren.controller;

/*
 * 活动状态
 */
public enum ActivityStatus {
	/**
	 * Default for activities with no recorded status. LocalInfo does not store this value in its
	 * map.
	 */
	NoneStatus,				//未知状态
	Faved,					//收藏
	Ordered,				//预约
	Received					//已领取
}
