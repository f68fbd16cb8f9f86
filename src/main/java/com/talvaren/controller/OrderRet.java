package com.talvaren.controller;

/*
 * 预约场次返回结果
 */
enum OrderRet {
	/**
	 * The enum is package-private, so only code in com.talvaren.controller can use it.
	 */
	ORDER_OK,			//预约成功
	ORDER_NETWORK_ERR,	//网络故障导致失败
	ORDER_ALREADY_EXIST //不能够重复预约已经预约过的同一场次
}
