/*
 * Declares the contract the UI uses to reach the controller. It offers queries for activities,
 * comments, cities, categories and profile data, and account actions (register, login, reset
 * password, modify info) that report through ErrCode. It also covers ordering, favourites and
 * feedback calls. Its constants are shared with other classes: UPDATE_NOTIFY is the action
 * bainaReceiver listens for, and the default city and category seed the stored defaults. A group
 * of start and stop methods controls the background refresh and notify work.
 */
package com.talvaren.controller.control;

import android.content.Context;

import com.talvaren.controller.ActivityBaseInfo;
import com.talvaren.controller.ActivityStatus;
import com.talvaren.controller.DiscountActivity;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.Profile;
import com.talvaren.controller.SingleComment;

import java.util.ArrayList;

public interface ControlInterface {
	public final static String UPDATE_MAIN = "updateMain";
	public final static String UPDATE_COMMENT = "updateComment";
	public final static String UPDATE_ABOUT = "updateAbout";
	/**
	 * Unlike the other UPDATE_ actions, this one has a "baina." prefix. It must match the string
	 * bainaReceiver compares against in onReceive.
	 */
	public final static String UPDATE_NOTIFY = "baina.updateNotify";
	public final static String DEFAULT_CITY = "北京";
	public final static String DEFAULT_CATEGORY = "惠选发布";
	public final static String NULL_STRING = "";
	public final static int REFRESH_ACTIVITY_NUM_AT_ONCE = 4;	// 每次刷新时获得的活动数
	public final static String SEX_MALE = "male";
	public final static String SEX_FEMALE = "female";
	//设置控制器的上下文
	public void setContext(Context   ctx);
	public void setCommentContext(Context ctx);
	public Context getCommentContext();
	//启动时初始化
	public int   init();
	/*Controller与UI的刷新接口*/
	//主页主动刷新
	public ArrayList<ActivityBaseInfo> getAllActivitys(boolean isLater,int activityId,String cityname,String categoryname);
	public int getStock(int sid);
	public int BufferMineAfterLogin(String phone);
	//评论页面主动刷新
	public ArrayList<SingleComment> getCommentsOnActivity(boolean isLater,int commentId,int activityId);
	//获得活动状态
	public ActivityStatus getActivityStatus(int aSid);
	public ArrayList<String> getActivityCollageSpots(int sid);
	public ArrayList<String> getAllCitys(String provinceName);
	//手机注册
	public ErrCode register(String phone,String pwd,boolean sex,String qname,String email);
	//手机登录
	public ErrCode login(String phone,String pwd);
	
	public Profile getProfile();
	//重置密码
	public ErrCode resetPwd(String phone,String newPwd);
	//修改用户信息
	public ErrCode modifyMyInfo(boolean oriSex,String oriQname,String oriEmail);
	//获得验证码
	public String getAuthCode(String phone);
	//检查验证码
	public ErrCode checkAuthCode(String phone,String authCode);
	//订购
	public ErrCode discountOrder(int discountId,int oriCollageId);
	//取消订购
	public ErrCode discountCancelOrder(int discountId,int collageId);
	//设置默认城市
	public void setDefaultCity(String cityName);
	//检查是否可以提交评论
	public boolean isCommentStart();
	//获得所有的活动种类
	public ArrayList<String> getCategory();
	//获得默认的活动种类
	public String getDefaultCategory();
	//设置活动种类
	public void setDefaultCategory(String category);
	//获得默认的地域信息
	public String getDefaultCity();
	//获得首页广告图片信息
	public ArrayList<String> getDebutPic();
	/*Controller与UI的人机交互接口*/
	public ErrCode commentOnActivity(int sid,String content,String qname);
	//提意见
	public ErrCode suggestion(String suggest,String contact);
	//获得折扣的详细信息
	public DiscountActivity getDiscountDetail(int discountId);
	public int getDiscountAppointCollageId(int discountId);
	public ErrCode iGetHereDiscount(String phone,int activityId,int detailId,String staffCode);
	public ErrCode discountAddFav(int discountId);
	public ErrCode discountCancelFav(int discountId);
	public void StartUpdate();

	public void logOut();
	/*
	 * 获取相关公司资料
	 */
	public String getProtocol();
	public String getHotLine();
	public boolean loadLoginStatus();
	public String getAppVersion();

	//启动控制器进程

	public int    startWaitForNotify();
	public int    startRefreshActivitys(boolean isLater, int boundId);
	public int    startRefreshComments(int activityId);
	public int    startRefreshDebut();



	//停止控制器进程
	public int    stopWaitForNotify();
	public void   stopRefreshActivitys();
	public void   stopRefreshComments();
	public int    stopRefreshDebut();

	// 查询我的活动
	public ArrayList<ActivityBaseInfo> getMyActivitys(ActivityStatus filter);
	public boolean isStart(); 
}
