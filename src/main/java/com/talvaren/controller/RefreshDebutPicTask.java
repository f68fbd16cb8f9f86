/*
 * Timer task that syncs the startup pictures. It compares the server's version date with the
 * stored one, and when they differ or nothing is stored, it replaces the stored pictures with the
 * server list and records the new version. A one-permit semaphore keeps a run and stopRefresh
 * apart.
 */
package com.talvaren.controller;

import android.content.Context;

import com.talvaren.dao.StartUp;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.webserver.ServerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * 后台刷新启动图片
 * 
 */
public class RefreshDebutPicTask extends TimerTask {
    private boolean isRun;
    private Context context;
    
    private Semaphore mutex;

    public RefreshDebutPicTask(Context aContext) {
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
            
            Date svrVer = ServerFactory.getInstance().getDebutVer();
            Date daoVer = daoFactory.getInstance(null).getStartUpVer();
            
            // When neither side has a version, there is nothing to compare or load.
            if ( svrVer==null&&daoVer==null ){
            	return ;
            }
            // Reloads when nothing is stored locally, even if the server version is null, or when
            // both versions exist and differ. Equal versions skip the download.
            if ( daoVer==null||(svrVer!=null&&!svrVer.equals(daoVer)) ) {
            	ArrayList<String> picList = ServerFactory.getInstance().getDebutPic();
          
            	if ( picList!=null ){
            		// Old pictures are cleared only after a non-null list arrives, so a failed
            		// download keeps the current set.
            		daoFactory.getInstance(null).clearStartup();
                	
                	for(String pic : picList){
                		daoFactory.getInstance(null).addStartUp(new StartUp(pic));
                	}
                	
                	//记得更新版本号
                	daoFactory.getInstance(null).setStartUpVer(svrVer);
                }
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
