/*
 * Holds one activity's identifier, name, introduction, city and type, all fixed by the
 * constructor. It also holds a stock count, a sync time and two image paths, which start unset and
 * are filled in later through their setters.
 */
package com.talvaren.webserver.bean;

import java.util.Date;

public class ActivityObj {
    private int sId;
    private String activityName;
    private String introduction;
    private String city;
    private String type;
    private int stock; // 库存
    private Date synctime;
    private String picPath;
    private String posterPath; 
    
    /**
     * Only the five descriptive fields are set here. Stock stays 0, and synctime, picPath and
     * posterPath stay null until their setters are called.
     */
    public ActivityObj(int sId, String activityName, String introduction, String city, String type) {
        this.sId = sId;
        this.activityName = activityName;
        this.introduction = introduction;
        this.city = city;
        this.type = type;
    }
    
    public int getSId() {
        return sId;
    }
    
    public String getActivityName() {
        return activityName;
    }
    
    public String getIntroduction() {
        return introduction;
    }
    
    public String getCity() {
        return city;
    }
    
    public String getType() {
        return type;
    }
    
    /**
     * Any int is accepted, including zero and negative values; no range check is made.
     */
    public void setStock(int stock) {
        this.stock = stock;
    }
    
    public int getStock() {
        return stock;
    }
    
    public void setSynctime(Date synctime) {
        this.synctime = synctime;
    }
    
    /**
     * Returns the stored Date object itself, so changing it through this reference changes this
     * activity's sync time.
     */
    public Date getSynctime() {
        return synctime;
    }

    /**
     * @return the picPath
     */
    public String getPicPath() {
        return picPath;
    }

    /**
     * @param picPath the picPath to set
     */
    public void setPicPath(String picPath) {
        // Stores the string as given, null included; nothing checks that the path exists.
        this.picPath = picPath;
    }

    /**
     * @return the posterPath
     */
    public String getPosterPath() {
        return posterPath;
    }

    /**
     * @param posterPath the posterPath to set
     */
    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

}
