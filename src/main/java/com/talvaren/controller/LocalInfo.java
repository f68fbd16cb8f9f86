/*
 * Keeps the signed-in user's local state: phone, profile, login flag, file directory, each
 * activity's status and the session booked for each activity. Statuses and bookings live in two
 * maps keyed by activity id. Lookups turn a missing key into a default, NoneStatus or 0, so
 * absence and the default mean the same thing. clearInfo empties the user data but leaves the
 * login flag and file path unchanged.
 */
package com.talvaren.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 本地的信息,可读写
 */
public class LocalInfo{

    private String phone;			//已经登录的用户手机
    private Profile profile;			//用户基本信息
    private boolean isLogin;				//记录登陆状态
    /**
     * Holds only statuses other than NoneStatus; see setStatus.
     */
    private HashMap<Integer,ActivityStatus> mapMyActivitys;		//用户对应的所有活动
    /**
     * Maps an activity id to its booked session id; there is one booking per activity, and a new
     * booking replaces the old one.
     */
    private HashMap<Integer,Integer> mapMyAppointCollage;	//用户所有预约的场次信息
    private String filePath;
    
    /**
     * Read-only pair of activity id and status that getAllIdStatuses builds; as an inner class,
     * each instance is tied to a LocalInfo.
     */
    public class ActivityIdStatus{
    	int activityId;
    	ActivityStatus status;
    	
    	public ActivityIdStatus(int activityId,ActivityStatus status){
    		this.activityId = activityId;
    		this.status = status;
    	}

    	public int getActivityId(){
			return activityId;
		}
    	
    	public ActivityStatus getStatus(){
    		return status;
    	}
    }
    
    public LocalInfo(){
    	this.phone = "";
    	this.profile = null;
    	this.isLogin = false;
    	this.mapMyActivitys = new HashMap<Integer,ActivityStatus>();
    	this.mapMyAppointCollage = new HashMap<Integer,Integer>();
    	this.filePath = null;
    }
    
    public String getFilePath(){
    	// Falls back to a fixed files path when generateFilePath has not supplied one from a
    	// Context.
    	if ( this.filePath==null ){
    		this.filePath="/data/data/com.talvaren/files";
    	}
    	
    	return this.filePath;
    }
    
    /**
     * Prefers the Context's files directory. With a null context, an existing path is kept; if
     * there is none, the fixed fallback is used. Always returns 0.
     */
    public int generateFilePath(Context context){
    	if ( context != null ){
        	this.filePath = context.getFilesDir().getAbsolutePath();
    	}
    	if ( this.filePath==null ){
    		this.filePath="/data/data/com.talvaren/files";
    	}
    	
    	return 0;
    }
    
    /**
     * 设置对应的手机号码	
     * @param aPhone
     */
    public void setPhone(String aPhone){
    	this.phone = aPhone;
    }
    
    /**
     * 将本地的对应预约，收藏等初始信息清空
     */
    public void clearInfo(){
    	this.profile = null;
    	// The phone becomes null here, whereas the constructor sets it to an empty string.
    	this.phone = null;
    	this.mapMyActivitys.clear();
    	this.mapMyAppointCollage.clear();
    }
    
    /**
     * 设置个人信息
     * @param aIsMale
     * @param aNickName
     * @param aEmail
     */
    public void setProfile(boolean aIsMale, String aNickName, String aEmail){
    	this.profile = new Profile(aIsMale, aNickName, aEmail);
    }
    public Profile getProfile(){
    	return this.profile;
    }
    
    /**
     * 查询对应活动所处的状态
     * @param aActivityId:活动id
     * @return
     */
    public ActivityStatus checkStatus(int aActivityId){
    	ActivityStatus status = this.mapMyActivitys.get(aActivityId);
    	if ( status==null ){
    		status=ActivityStatus.NoneStatus;
    	}
    	return status;
    }
    
    /**
     * 设置指定活动的最新状态
     * @param aActivityId
     * @param aStatus
     */
    public void setStatus(int aActivityId, ActivityStatus aStatus){
    	// Putting and then removing means a NoneStatus call clears any earlier status and adds no
    	// entry. For example, Faved followed by NoneStatus leaves the id absent, and checkStatus
    	// then returns NoneStatus.
    	mapMyActivitys.put(aActivityId, aStatus);
    	if ( ActivityStatus.NoneStatus==aStatus ){	//如果为未知状态，将对应的key删除
    		mapMyActivitys.remove(aActivityId);	
    	}
    }
    
    /**
     * 预约指定活动的指定场次
     * @param aActivityId
     * @param aCollegeId
     */
    public void setAppointCollege(int aActivityId,int aCollegeId){
    	this.mapMyAppointCollage.put(aActivityId, aCollegeId);
    }
    
    /**
     * 根据活动id，取消对应的预约
     * @param aActivityId
     */
    public void cancelAppointCollege(int aActivityId){
    	this.mapMyAppointCollage.remove(aActivityId);
    }
    
    /**
     * 根据活动id返回已经预约的场次，若返回0，则确保尚未预约
     * @param aActivityId
     * @return
     */
    public int getAppointCollege(int aActivityId){
    	// An activity with no booking returns 0, so a session id of 0 reads as not booked.
    	Integer collegeId = mapMyAppointCollage.get(aActivityId);
    	if ( collegeId==null ){
    		System.out.println("该活动未预约~！");
    		collegeId=0;
    	}
    	
    	return collegeId;
    }
    
    /**
     * 当前用户是否已经登陆
     * @return
     */
    public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

    /**
     * 返回当前连接上的手机
     * @return
     */
    public String getPhone(){
    	return this.phone;
    }
    
    /**
     * 获取所有的活动ID及状态
     * @return
     */
    public ArrayList<ActivityIdStatus> getAllIdStatuses(){
    	// Builds a fresh list in the HashMap's iteration order, which is not sorted by id.
    	ArrayList<ActivityIdStatus> arrayList = new ArrayList<ActivityIdStatus>();
    	Iterator<Map.Entry<Integer,ActivityStatus> > iter=mapMyActivitys.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer,ActivityStatus> entry = iter.next();
            arrayList.add(new ActivityIdStatus(entry.getKey(),entry.getValue()));
        }
    	
    	return arrayList;
    }

}
