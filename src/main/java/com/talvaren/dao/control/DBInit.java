/*
 * Creates the database ahead of use: init opens a writable database through DBOpenHelper, which
 * runs onCreate on first open, then closes it and swallows any exception.
 */
package com.talvaren.dao.control;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库初始化
 */
public class DBInit 
{
	/**
	 * 定义数据库
	 */
	private DBOpenHelper dbOpenHelper;
	
	public DBInit(Context context)
	{
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public void init()
	{
		try
		{			
			System.out.println("init");
			// 构建数据库
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			// 释放数据库
			db.close();
		} catch (Exception ex)
		{
		}
	}
}
