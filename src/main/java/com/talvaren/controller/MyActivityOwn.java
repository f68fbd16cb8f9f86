/*
 * Pairs an activity id with the user's status for it. The id cannot be changed after construction,
 * but the status can be replaced.
 */
package com.talvaren.controller;

//用户对不同活动的参与状态
public class MyActivityOwn {
    private int sId;
    private ActivityStatus status;
    
    public MyActivityOwn(int aId,ActivityStatus aStatus){
    	sId = aId;
    	status = aStatus;
    }

	public ActivityStatus getStatus() {
		return status;
	}

	public void setStatus(ActivityStatus status) {
		this.status = status;
	}

}
