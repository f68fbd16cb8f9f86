/*
 * Declares the app's server operations: account tasks (auth code, register, login, profile edit,
 * password reset), activity and college browsing, version dates for the city, category and
 * startup-picture lists, user actions on activities (favourite, order, comment, scan check-in) and
 * feedback. Most actions return a RetCode status, and queries return beans, lists, Dates or
 * Strings. Paged calls take an isLater flag and a starting id.
 */
package com.talvaren.webserver;

import com.talvaren.controller.RetCode;
import com.talvaren.controller.SingleComment;
import com.talvaren.webserver.bean.ActivityObj;
import com.talvaren.webserver.bean.CollageObj;
import com.talvaren.webserver.bean.ImageInfo;
import com.talvaren.webserver.bean.MyActivityObj;
import com.talvaren.webserver.bean.NotifyObj;
import com.talvaren.webserver.bean.ProfileObj;

import java.util.ArrayList;
import java.util.Date;

public interface serverInterface {
	public String getAuthCode(String phoneNum);

	public RetCode register(String phoneNum, String pwd, boolean isMale, String nickName, String eMail);

	public ProfileObj login(String phoneNum, String pwd);
	
	public RetCode modifyMyInfo(String phoneNum, boolean isMale, String nickName, String eMail);

	public RetCode resetPwd(String phoneNum, String pwd);

	public RetCode checkAuthCode(String phoneNum, String authCode);
	
	public ArrayList<Integer> getActivityIds(String city, String category); //获取活动ID列表
	public int getStock(int activityId); //获取剩余票数
	public Date getActivityCollageVer(int activityId); //获取活动地点版本	
	
	public Date getCollageLocationVer(int collegeId); //获取活动地点版本
	public ArrayList<String> getLocations(int collegeId); //获取活动地点
	
	public Date getCityVer();  //城市列表
	public ArrayList<String> getAllCitys();
	public Date getCategoryVer(); //类别列表
	public ArrayList<String> getAllCategorys();
	
	
	/***
	 * 		getActivityInfo 获取单活动信息 
	 * 		activityId: 是活动的ID，这会区别于活动的预约Id，本接口使用不能使用预约ID作为参数:
	 * 		返回：单活动信息包括单活动的介绍同城市，类别等（图片另外通过接口获取！）
	 */
	public ActivityObj getActivityInfo(int activityId);
	
	/**
	 * Returns an ImageInfo for the activity; this is a separate call from getActivityInfo.
	 */
	public ImageInfo getActivityImages(int activityId);
	
	/***
	 * 		getActivitys 获取多个活动信息 
	 * 		cityName、category 可为活动的内容类型 不为NULL时筛选活动
	 * */
	public ArrayList<ActivityObj> getActivitys(boolean isLater,int activityId, String cityName, String category);			
	/**
	 * Interface fields are implicitly public static final. This one has the same value, 10, as
	 * numOfGetActOnce in ClientQueryServicesInterface.
	 */
	static final int numOfGetActOnce = 10;
	
	/**
	 * A constant String that any implementing class can use without qualification.
	 */
	public static final String NETWORK_FAIL = "getProtocalFail";
	
	/**
	 * getDebutVer returns a Date, while setDebutVer below returns a RetCode status.
	 */
	public Date getDebutVer();
	public ArrayList<String> getDebutPic();
	/***
	 * 		getMyActivity 根据手机号获取用户历史操作
	 *        userPhone手机号码用户唯一标识                
	 * */
	public ArrayList<MyActivityObj> getMyActivity(String userPhone);

	
	/***
	 * GetAppointmentId 扫码带回活动ID
	 */
	public int getAppointmentId(String phoneNum,int activityId);

	/***
	 * FavActivity 活动某 存在返回0，其他的返回非0状态码
	 */
	public RetCode favActivity(String phoneNum,int activityId);

	/***
	 * CancelFav 取消收藏活动 删除成功返回0，其他的返回非0状态码
	 */
	public RetCode cancelFav(String phoneNum,int activityId);
	
	/**
	 * Takes a phone number, a detail id and a staff code, where the ClientQueryServicesInterface
	 * counterpart takes an activity id and an auth code.
	 */
	public RetCode iGetItHere(String phoneNum,int detailId,String staffCode);
	
	public RetCode commentOnActivity(String qName,String opinion,int activityId);
	
	public ArrayList<SingleComment> getComments(boolean isLater,int commentId,int activityId);
		
	/**
	 * Same value, 10, as iGetCommentOnce in ClientQueryServicesInterface.
	 */
	static final int iGetCommentOnce = 10;

	/***
	 * getCollages 获取校园信息列表，分别给出其id、名字、活起始时间
	 * 
	 * @param fromWhere
	 *            0标识从头到尾，1标识获取下一页内容
	 * @return ArrayList<CollageObj> 大学列表
	 * **/
	public ArrayList<CollageObj> getCollages(int fromWhere);
	
	/**
	 * suggestion 意见反馈
	 */
	public RetCode suggestion(String phoneNum, String suggestContent,
			String callBackPhone);

	/***
	 * cancelOrder 取消活动预约
	 */
	public RetCode cancelOrder(String phoneNum, int collageId);
	
	/***
	 * orderCollage 预定校园
	 */
	public RetCode orderCollage(String phoneNum, int collegeId);
	
	/**
	 * getHotLine, getAppVersion and getProtocol each return a single String with no arguments.
	 */
	public String getHotLine();
	public String getAppVersion();
	public String getProtocol();
	public RetCode setDebutVer();
	
	/**
	 * Returns one NotifyObj.
	 */
	public NotifyObj getNotifyMsg();
}
