/*
 * Pairs an activity's identifier and name with its ActivityStatus, all set in the constructor and
 * read back through getters.
 */
package com.talvaren.webserver.bean;

import com.talvaren.controller.ActivityStatus;

public class MyActivityObj {
    int sId;
    String activityName;
    ActivityStatus status;
 
    public MyActivityObj(int sId, String activityName, ActivityStatus status) {
        this.sId = sId;
        this.activityName = activityName;
        // The status is stored exactly as passed in; it is not worked out from the other fields
        // here.
        this.status = status;
    }
    
    public int getsId() {
        return sId;
    }

    public String getActivityName() {
        return activityName;
    }
    
    public ActivityStatus getStatus() {
        return status;
    }
    
}
