/*
 * Saves default city-and-category pairs to the defaultconfig table, skipping any pair that is
 * already stored.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.control.DBOpenHelper;

public class DefaultConfigDao {
	private final static String TAG = "DefaultConfigDao";
	private DBOpenHelper dbOpenHelper;
	
	public DefaultConfigDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 添加默认配置信息
	 * @param defaultConfig
	 * @return 返回1表示添加成功，返回0表示添加失败，因为数据库中已有该记录
	 */
	public int addDefaultConfig(DefaultConfig defaultConfig){
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			db = dbOpenHelper.getWritableDatabase();
			// A match needs both columns to be equal. City A with category X and city A with
			// category Y are both kept, so one city can have several rows.
			c = db.rawQuery("select * from defaultconfig where cityname = ? and categoryname = ?",
					new String[]{defaultConfig.getCityName(), defaultConfig.getCategoryname()});
			if(c.moveToNext()){
				Log.v(TAG, "addDefaultConfig:添加失败，数据库中已有此记录");
				return 0;
			}else{
				ContentValues values = new ContentValues();
				values.put("cityname", defaultConfig.getCityName());
				values.put("categoryname", defaultConfig.getCategoryname());
				db.insert("defaultconfig", null, values);
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "addDefaultConfig: SQLException");
			return 0;
		}finally{
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}
}
