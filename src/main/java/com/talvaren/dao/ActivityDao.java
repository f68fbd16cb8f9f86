/*
 * Wraps a DBOpenHelper for activity records, built from the Context passed to the constructor.
 */
package com.talvaren.dao;

import android.content.Context;

import com.talvaren.dao.control.DBOpenHelper;

public class ActivityDao {
	private final static String TAG = "ActivityDao";
	private final static int numOfGetActOnce = 5;	//每次最多从数据库中获取的活动数
	private DBOpenHelper dbOpenHelper;
	
	public ActivityDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
}
