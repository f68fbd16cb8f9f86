package com.talvaren.webserver;

import com.talvaren.controller.SingleComment;
import com.talvaren.webserver.bean.ActivityObj;
import com.talvaren.webserver.bean.CollageObj;
import com.talvaren.webserver.bean.MyActivityObj;
import com.talvaren.webserver.bean.ProfileObj;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * @functional This interface will provide GetAuthCode...
 */
public interface ClientQueryServicesInterface {

	static int iGetCommentOnce = 10;

	/**
	 * GetAuthCode 获取短信验证码
	 * 
	 * @return AuthCode 验证码
	 * */
	public String GetAuthCode();

	/**
	 * Register 注册用户
	 * 
	 * @param phoneNum
	 *            用户手机号
	 * @param pwd
	 *            用户密码
	 * @param isMale
	 *            性别
	 * @param nickName
	 *            昵称（可为空）
	 * @param email
	 *            邮箱（可为空）
	 * @param AuthCode
	 *            验证码
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @return 0：表示注册成功 -1：表示内部错误 -3：表示短信失败 -4：表示验证码验证失败
	 * */
	public int Register(String phoneNum, String pwd, boolean isMale,
			String nickName, String email, String AuthCode) throws IOException,
			XmlPullParserException;

	/**
	 * Login 登陆
	 * 
	 * @param phoneNum
	 *            用户手机号
	 * @param pwd
	 *            用户密码
	 * @return ProfileObj 包含登录信息（为null则登录失败!）
	 * @throws IOException
	 * @throws XmlPullParserException
	 * */
	public ProfileObj Login(String phoneNum, String pwd) throws IOException,
			XmlPullParserException;

	/**
	 * ResetPassword 重置密码
	 * 
	 * @param phoneNum
	 *            手机号码
	 * @param authCode
	 *            验证码
	 * @param pwd
	 *            新密码
	 * @return 0：正常返回 -1：异常内部自有错误 -2:重置失败标志位确认失败 -3:短信失败 -4:验证码验证失败
	 * @throws IOException
	 * @throws XmlPullParserException
	 * */
	public int ResetPassword(String phoneNum, String authCode, String pwd)
			throws IOException, XmlPullParserException;

	/**
	 * GetStock 获取剩余票数
	 * 
	 * @param activityId
	 *            活动ID
	 * @throws IOException
	 * @throws XmlPullParserException
	 * */
	public int GetStock(int activityId) throws IOException,
			XmlPullParserException;

	/***
	 * GetColleges 获取校园信息列表，分别给出其id、名字、活起始时间
	 * 
	 * @param startFlag
	 *            0标识从头到尾，1标识获取下一页内容
	 * @return ArrayList<CollageObj> 大学列表
	 * @throws IOException
	 * @throws XmlPullParserException
	 * **/
	public List<CollageObj> GetColleges(int startFlag) throws IOException,
			XmlPullParserException;

	/***
	 * GetActivityCollegeVer 获取某活动地点时间等信息版本 ActivityId：活动本身ID
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	public Date GetActivityCollegeVer(int activityId) throws IOException,
			XmlPullParserException, ParseException;

	/***
	 * GetCollegeLocationVer 获取某校园地址列表的版本
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public Date GetCollegeLocationVer(int collegeId) throws IOException,
			XmlPullParserException;

	/***
	 * GetLocations 获取校园地址列表
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<String> GetLocations(int collegeId) throws IOException,
			XmlPullParserException;

	/***
	 * 获取城市列表的版本
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	public String getCityTimeVersion() throws IOException,
			XmlPullParserException, ParseException;

	/***
	 * 获取城市类别列表
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<String> GetAllCitys() throws IOException,
			XmlPullParserException;
	
	/***
	 * 获取活动类别列表的版本
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public Date getCategoryTimeVersion() throws IOException,
			XmlPullParserException;
	
	

	/***
	 * 获取活动类别列表
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<String> GetAllCategorys() throws IOException,
			XmlPullParserException;

	

	/***
	 * 预定校园
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public int OrderCollege(String phoneNum, int collegeId) throws IOException,
			XmlPullParserException;

	/***
	 * 获取单个活动信息
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public ActivityObj GetActivityInfo(int activityId) throws IOException,
			XmlPullParserException;

	/***
	 * 获取多个活动信息
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<ActivityObj> GetActivitys(boolean isLater,int activityId,
			String cityName, String category) throws IOException,
			XmlPullParserException;


	public static final int numOfGetActOnce = 10;
	
	/***
	 * GetAppointmentId 活动带回扫码活动ID
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public int GetAppointmentId(String phoneNum, int activityId)
			throws IOException, XmlPullParserException;

	/***
	 * FavActivity 活动某 存在返回0，其他的返回非0状态码
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public int FavActivity(String phoneNum, int activityId) throws IOException,
			XmlPullParserException;

	/***
	 * CancelFav 取消收藏活动 删除成功返回0，其他的返回非0状态码
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public int CancelFav(String phoneNum, int activityId) throws IOException,
			XmlPullParserException;

	public int IGetItHere(int activityId, String authCode) throws IOException,
			XmlPullParserException;

	/***
	 * CommentOnActivity 评价活动 成功返回0，其他的返回非0状态码
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public int CommentOnActivity(String phoneNum, String comment)
			throws IOException, XmlPullParserException;

	public List<SingleComment> GetComments(boolean isLater,int commentId, int activityId)
			throws IOException, XmlPullParserException;


	public int GetFavActivity(String phoneNum, int activityId)
			throws IOException, XmlPullParserException;

	/***
	 * GetMyActivity 获取某个用户的活动
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<MyActivityObj> GetMyActivity(String phoneNum)
			throws IOException, XmlPullParserException;

	/***
	 * CancelOrder 取消活动预约
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public int CancelOrder(String phoneNum, int collegeId) throws IOException,
			XmlPullParserException;

	/***
	 * Suggestion 意见反馈
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public int Suggestion(String phoneNum, String suggestContent,
			String callBackPhone) throws IOException, XmlPullParserException;

}
