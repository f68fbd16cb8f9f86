package com.talvaren.controller;

/**
 * 全局错误码
 *
 */
public enum ErrCode {
	/**
	 * RET_SUCCESS is the only success value. Every other constant names one specific failure.
	 */
	RET_SUCCESS,				//返回成功
	NETWORK_ERR,				//网络通讯错误
	CHECK_AUTHCODE_FAIL,		//校验验证码失败
	GET_STOCK_FAIL,				//活动初始化库存信息错误
	FAV_ACTIVITY_FAIL,			//收藏失败
	FAV_ACTVITIY_ACTIVITY_DELETED,//收藏的活动已经不存在
	FAV_CANCEL_FAIL,			//取消收藏错误
	ORDER_COLLEGE_ACTIVITY_DELETED,		//预约的活动已经不存在	
	ORDER_COLLEGE_COLLEGE_NOT_EXIST,	//预约的场次已经不存在
	ORDER_COLLAGE_FAIL,			//其他预约失败
	CANCEL_ORDER_FAIL,			//取消预约失败
	LOGIN_FAIL,					//登录失败
	GET_APPOINTID_FAIL,			//获取预约id失败
	REGISTER_CUSTOMER_EXIST,	//注册时该用户已经存在
	RESET_PWD_CUSTOMER_NOT_EXIST,//重置密码用户不存在
	RESET_PWD_FAIL,				//密码重置失败
	IGETHERE_CODE_WRONG,		//到场验证码错误
	COMMENT_ACTIVITY_MAY_DELETED,//当前活动已过时或者彻底被删除
	SUGGEST_FAIL,				//提交建议失败
	SET_DEBUGVER_FAIL,
	MODIFY_MYINFO_EMAIL_DUPLICATED,	//邮箱重复
	MODIFY_MYINFO_FAIL			//修改个人信息失败
}
