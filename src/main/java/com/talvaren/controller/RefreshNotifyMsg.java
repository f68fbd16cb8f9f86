/*
 * Timer task that checks the server's notice. When the notice's time differs from the stored one,
 * or nothing is stored, it saves the notice locally and broadcasts UPDATE_NOTIFY with the message
 * text under the NOTIFY_MSG extra. A one-permit semaphore keeps a run and stopRefresh apart.
 */
package com.talvaren.controller;

import android.content.Context;
import android.content.Intent;

import com.talvaren.controller.control.ControlInterface;
import com.talvaren.dao.NotifyOwn;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.webserver.ServerFactory;
import com.talvaren.webserver.bean.NotifyObj;

import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * 后台刷新通知消息
 * 
 */
public class RefreshNotifyMsg extends TimerTask {
    private boolean isRun;
    private Context context;
    
    private Semaphore mutex;
    
    /**
     * Key of the intent extra from which receivers of UPDATE_NOTIFY read the message text.
     */
    public static final String NOTIFY_MSG = "NOTIFY_MSG";
    
    public RefreshNotifyMsg(Context aContext) {
        context = aContext;
        this.isRun = false;
        this.mutex = new Semaphore(1);
    }

    public boolean isRefreshing() {
        return this.isRun;
    }

    @Override
    public void run() {

        try {
        	this.isRun = true;
        	
			try {
				mutex.acquire();
			} catch (final InterruptedException e) {
				e.printStackTrace();
				return;
			}
            
            NotifyObj svrObj = ServerFactory.getInstance().getNotifyMsg();
            NotifyOwn daoOwn = daoFactory.getInstance(null).getNotify();
            
            if ( svrObj==null&&daoOwn==null ){
            	return ;
            }
            // The notice time identifies the notice, so an equal time means the same notice and
            // nothing is saved or sent.
            if ( daoOwn==null||(svrObj!=null&&!svrObj.getTime().equals(daoOwn.getTime())) ) {
            	
                daoFactory.getInstance(null).setNotify(new NotifyOwn(svrObj.getTime(),svrObj.getNotifyMsg()));

	        	Intent intent = new Intent(ControlInterface.UPDATE_NOTIFY);
	        	intent.putExtra(RefreshNotifyMsg.NOTIFY_MSG, svrObj.getNotifyMsg());
	        	// A plain, non-sticky broadcast, so only receivers registered at this moment get
	        	// the message.
	        	context.sendBroadcast(intent);
            }
        } finally {
        	this.isRun = false;
 			mutex.release();
        }
    }
    
    public void stopRefresh(){
		try{
			mutex.acquire();
			super.cancel();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		finally{
			this.isRun = false;
			mutex.release();
		}

	}
}
