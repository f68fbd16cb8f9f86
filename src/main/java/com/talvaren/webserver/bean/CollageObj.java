/*
 * Holds one collage's identifier and name, together with its start, end and sync times. All five
 * values are set once in the constructor and only read back through getters.
 */
package com.talvaren.webserver.bean;

import java.util.Date;

public class CollageObj {
    /**
     * These fields are package-private, so classes in the same package can change them directly
     * despite the lack of setters.
     */
    int sId;
    String collageName;
    Date startTime;
    Date endTime;
    Date syncTime;
    
    /**
     * Nothing checks that startTime comes before endTime, and null dates are stored as given.
     */
    public CollageObj(int sId, String collageName, Date startTime, Date endTime, Date syncTime) {
        this.sId = sId;
        this.collageName = collageName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.syncTime = syncTime;
    }
    
    public int getsId() {
        return sId;
    }

    public String getCollageName() {
        return collageName;
    }
    
    public Date getStartTime() {
        return startTime;
    }
    
    public Date getEndTime() {
        return endTime;
    }
    
    public Date getSyncTime() {
        return syncTime;
    }
}
