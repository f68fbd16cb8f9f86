/*
 * Timer task that refreshes activities. It loads the city and category lists, fetches the server's
 * activity ids for the defaults, and marks which ids local storage already has. It then picks up
 * to REFRESH_ACTIVITY_NUM_AT_ONCE ids relative to boundId and fetches the details of each. A
 * one-permit semaphore keeps a run and stopRefresh from overlapping, and every run that holds the
 * permit ends with a sticky UPDATE_MAIN broadcast.
 */
package com.talvaren.controller;

import android.content.Context;
import android.content.Intent;

import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.webserver.ServerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

public class RefreshActivityTask extends TimerTask{

	private int boundId;
	/**
	 * When true, unstored ids above boundId are picked. When false, ids below boundId are picked,
	 * or unstored ids when boundId is 0.
	 */
	private boolean isLater;
	private boolean isRun;

	private Context context;
	private Semaphore mutex;

	/**
	 * 构造函数
	 * @param aContext
	 */
	public RefreshActivityTask(Context aContext,boolean aIsLater,int aBoundId){
		this.context = aContext;
		this.isRun = false;
		this.mutex = new Semaphore(1);
		this.isLater = aIsLater;
		this.boundId = aBoundId;
	}
	
	@Override
	public void run() {

		try {
			mutex.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return ;
		}
		try {
			this.isRun = true;
			
			CtrlFactory.getInstance(null).getAllCitys("");
			CtrlFactory.getInstance(null).getCategory();
			String city = CtrlFactory.getInstance(null).getDefaultCity();
			String category = CtrlFactory.getInstance(null).getDefaultCategory();
	
			ArrayList<Integer> activityIds = ServerFactory.getInstance().getActivityIds(city,category);

			//如果服务器没有对应的活动，则直接结束刷新
			if ( activityIds==null ){
				// Returning here still runs the finally block, so the permit is released and
				// UPDATE_MAIN is sent.
				return ;
			}
			
			ArrayList<Integer> filteredIds = new ArrayList<Integer>();
			
			int counter=0;
			
			//初始化，所有服务器列表默认为存在
			SortedMap<Integer,Boolean> idMap = new TreeMap<Integer,Boolean>();
	        for (Integer id : activityIds) {
	        	idMap.put(id, true);
			}
			
			// The local existence checks are enclosed by start and end calls for the same city and
			// category.
			daoFactory.getInstance(null).startUpdateFlags(city, category);

			//在本地存储中检查是否已经存在
			Iterator<Map.Entry<Integer,Boolean> > mapIter= idMap.entrySet().iterator();
			while (mapIter.hasNext()) {
				
			    Map.Entry<Integer,Boolean> entry = mapIter.next();
				if ( daoFactory.getInstance(null).checkActivityId(entry.getKey()) ){
					//本地已经存在了，就不再加入本地数据库了
					entry.setValue(false);
				}
			}

			daoFactory.getInstance(null).endUpdateFlags(city, category);
			
			//选取4个以内的活动进行更新
			if ( this.isLater ){
				Iterator<Map.Entry<Integer,Boolean> > mapIterTmp= idMap.entrySet().iterator();
				
				while (mapIterTmp.hasNext()) {
				    Map.Entry<Integer,Boolean> entry = mapIterTmp.next();
				    // Keeps unstored ids above boundId in ascending order with no trimming; the
				    // fetch loop below caps how many are used.
				    if (entry.getValue()==true && entry.getKey()>boundId){
				    	filteredIds.add(entry.getKey());
				    }
				}
				
			}else if ( boundId!=0 ){
				Iterator<Map.Entry<Integer,Boolean> > mapIterTmp= idMap.entrySet().iterator();
				
				while (mapIterTmp.hasNext()) {
				    Map.Entry<Integer,Boolean> entry = mapIterTmp.next();
				    if (entry.getKey()<boundId){
				    	filteredIds.add(entry.getKey());
				    }
				}
				
				// Removing from index 0 drops the smallest ids and keeps those closest below
				// boundId. For example, with a cap of 4, ids 3, 5, 7, 9, 11 under a bound of 12
				// become 5, 7, 9, 11.
				while(filteredIds.size()>ControlInterface.REFRESH_ACTIVITY_NUM_AT_ONCE){
					filteredIds.remove(0);
				}
				
				Iterator<Integer> listIter= filteredIds.iterator();

				while(listIter.hasNext()){
					Integer id = listIter.next();
					// Stored ids are dropped only after trimming, so fewer ids than the cap may
					// remain.
					if ( idMap.get(id)==false ){
						listIter.remove();
					}
				}
			}else{//如果不附加任何主id来校验，则更新本地尚未存储的活动
				Iterator<Map.Entry<Integer,Boolean> > mapIterTmp= idMap.entrySet().iterator();
				while (mapIterTmp.hasNext()) {
				    Map.Entry<Integer,Boolean> entry = mapIterTmp.next();
				    if ( entry.getValue()==true ){
				    	filteredIds.add(entry.getKey());
				    }
				}
				
				// Keeps the largest unstored ids.
				while(filteredIds.size()>ControlInterface.REFRESH_ACTIVITY_NUM_AT_ONCE){
					filteredIds.remove(0);
				}
			}
			
			if ( this.isLater ){
				for (int i=0;i<filteredIds.size()&&counter<ControlInterface.REFRESH_ACTIVITY_NUM_AT_ONCE;i++,counter++) {
					CtrlFactory.getInstance(null).getDiscountDetail(filteredIds.get(i));
				}
			}else{
				// Runs that are not later fetch from the largest id down, so the highest ids load
				// first.
				for (int i=filteredIds.size()-1;i>=0&&counter<ControlInterface.REFRESH_ACTIVITY_NUM_AT_ONCE;i--,counter++) {
					CtrlFactory.getInstance(null).getDiscountDetail(filteredIds.get(i));
				}
			}
		}
		finally{
			// Runs on every exit path once the permit is held. A sticky broadcast also reaches
			// receivers that register later.
			mutex.release();
			this.isRun = false;
        	Intent intent = new Intent(ControlInterface.UPDATE_MAIN);
        	context.sendStickyBroadcast(intent);
		}
	}
	
	public void stopRefresh(){
		try{
			// Waits for any running refresh to finish before cancelling, so cancelling never cuts
			// a run short.
			mutex.acquireUninterruptibly();
			super.cancel();
		}
		finally{
			this.isRun = false;
			mutex.release();
		}
	}

	public boolean isRefreshing(){
		return this.isRun;
	}

}
