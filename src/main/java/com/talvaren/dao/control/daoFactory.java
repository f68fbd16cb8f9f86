package com.talvaren.dao.control;

import android.content.Context;

/**
 * 
 * Dao层的外部访问接口 单例
 *
 */
public class daoFactory
{
	private static DaoInterfaceImpl dao = null;

	/**
	 * 功能：取得DaoInterfaceImpl的实例.<br>
	 * 
	 * @param context
	 *            类型：Context
	 * @return 类型：DaoInterfaceImpl
	 */
	public static DaoInterfaceImpl getInstance(Context context)
	{
		// Only the context from the first call is used. Later calls get the same instance and
		// their context is ignored.
		if (dao == null)
			dao = new DaoInterfaceImpl(context);
		return dao;
	}
}
