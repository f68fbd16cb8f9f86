/*
 * Holds the identity, name, summary, image paths and participation status of one activity, and
 * subclasses add data for their kind. toString returns the name, so an instance shows as its
 * activity name wherever its text form is used.
 */
package com.talvaren.controller;

public class ActivityBaseInfo {
	
    private String activityName;
    private String activitySummary;
    private String picPath;
    private String posterPath;
    private int id;
    /**
     * Package-private, so code in com.talvaren.controller can set this field directly.
     */
    ActivityStatus activityStatus;
    
    /**
     * Image paths start as empty strings, not null, and the status starts as NoneStatus.
     */
    public ActivityBaseInfo(int aId, String aName, String aSummary) {
        this.id = aId;
        this.activityName = aName;
        this.activitySummary = aSummary;
        this.picPath = "";
        this.posterPath = "";
        this.activityStatus = ActivityStatus.NoneStatus;
    }
    
    /**
     * Same as the short constructor, but both image paths are stored as given; the status still
     * starts as NoneStatus.
     */
    public ActivityBaseInfo(int aId,String aName, String aSummary, String aPicPath, String aPosterPath) {
        this.id = aId;
        this.activityName = aName;
        this.activitySummary = aSummary;
        this.picPath = aPicPath;
        this.posterPath = aPosterPath;
        this.activityStatus = ActivityStatus.NoneStatus;
    }
    
    /**
     * Returns only the name, so anything that displays this object as text shows the activity
     * name.
     */
    @Override
    public String toString() {
        return this.activityName;
    }
    
    /**
     * 获取活动名称
     * @return
     */
    public String GetActivityName() {
        return this.activityName;
    }
    
    /**
     * 获取该活动的概要
     * @return
     */
    public String GetActivitySummary() {
    	return this.activitySummary;
    }

    public String getPicPath() {
        return picPath;
    }
    
    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
    
    public String getPosterPath() {
        return posterPath;
    }
    
    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

	public int getId() {
		return id;
	}

	/**
	 * @return the activityStatus
	 */
	public ActivityStatus getActivityStatus() {
		return activityStatus;
	}

	/**
	 * @param activityStatus the activityStatus to set
	 */
	public void setActivityStatus(ActivityStatus activityStatus) {
		// Replaces the status without any check, so null is stored as it is.
		this.activityStatus = activityStatus;
	}

}
