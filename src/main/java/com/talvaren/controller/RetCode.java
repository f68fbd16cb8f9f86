package com.talvaren.controller;

/*
 * 与业务相关的具体返回结果，不再泛化为 FAIL or SUCCESS
 */
public enum RetCode {
	NETWORK_ERR,				//网络故障
	SOAP_FAULT,					//SOAP调用错误
	/**
	 * RTN_SUCCESS is the single success value. ALREADY_DONE marks an action that was already
	 * performed.
	 */
	RTN_SUCCESS,				//返回成功,BAINA_NEW_REGISTER,BAINA_AUTH_SUCCESS
	ALREADY_DONE,				//已经做过的，别人的无关操作不会导致Flag翻转
	INTER_ERROR,				//其他过程错误
	ACTIVITY_FLAG_FALSE,		//校验时活动isNew不为Y或者启动时间未到或者已经结束
	SMS_FAIL,					//短信服务提供商问题导致发送失败
    CMP_AUTHCODE_FAIL,			//验证码比较失败
    CMP_ACTIVITYCODE_FAIL,		//比较活动code或者活动ID对于的时间问题时错误
    LOGIN_FAIL,					//登陆失败
    CUSTOMER_INFO_DUPLICATE,	//修改个人信息时手机号码重复
    EMAIL_DUPLICATE,			//注册信息时邮箱重复
    QUERY_IS_NULL,				//返回结果集合为空
    UNKNOWN_EXCEPTION			//未知错误
}
