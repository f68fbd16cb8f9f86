/*
 * Holds one notification, made up of its time and its message text, both set in the constructor.
 */
package com.talvaren.webserver.bean;

import java.util.Date;

public class NotifyObj {
    Date time;
    String notifyMsg;

    public NotifyObj( Date time, String notifyMsg){
        this.time = time;
        this.notifyMsg = notifyMsg;
    }

    /**
     * Returns the stored Date itself, so changing it changes this notification's time.
     */
    public Date getTime(){
        return time;
    }

    public String getNotifyMsg(){
        return notifyMsg;
    }
}
