/*
 * Keeps version timestamps for city, category and activity-list data in the sync table, turning
 * each Date into a string with MyDateFormat on write and back into a Date on read. The getters
 * read the first row their query returns, while setCityVer and setCategoryVer update every
 * existing row or insert one row when the table is empty, so after the first set both setters work
 * on that one row. Each method opens and closes its own database connection.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.control.DBOpenHelper;
import com.talvaren.dao.control.MyDateFormat;

import java.util.Date;

public class SyncDao {
	private static final String TAG = "SyncDao";
	private DBOpenHelper dbOpenHelper;
	
	public SyncDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	//添加动态数据版本号，成功返回1，已有相同版本号或失败返回0
	public int addSync(Sync sync){
		SQLiteDatabase db = null;
		Cursor cursor = null; 
		try {
			db = dbOpenHelper.getWritableDatabase();
			// A new row is added only when no row has all three stamps equal to these; a row that
			// differs in any one stamp is inserted alongside the existing ones.
			cursor = db.rawQuery("select * from sync where citytime = ? and categorytime = ? and starttime = ?",
					new String[]{MyDateFormat.dateToString(sync.getCitytime()), MyDateFormat.dateToString(sync.getCategorytime()),MyDateFormat.dateToString(sync.getStarttime())});
			if (cursor.moveToNext()) {
				Log.v(TAG,"addSync:添加失败，数据库中已有此记录");
				return 0;
			} else {
				ContentValues values = new ContentValues();
				values.put("citytime", MyDateFormat.dateToString(sync.getCitytime()));
				values.put("categorytime",MyDateFormat.dateToString(sync.getCategorytime()));
				values.put("starttime", MyDateFormat.dateToString(sync.getStarttime()));
				db.insert("sync", null, values);				
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG,"addSync: SQLException");
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	//获得城市数据版本号
	public Date getCityVer(){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// There is no ORDER BY or WHERE, so with several rows the value comes from whichever row
		// SQLite returns first; with no rows cityVer stays null and that null is passed to
		// stringToDate.
		Cursor cursor = db.rawQuery("select citytime from sync",null);
		String cityVer = null;
		if (cursor.moveToNext()) {
			cityVer = cursor.getString(0);
		} else {
			Log.e(TAG,"getCityVer: sync数据库中无记录");
		}
		cursor.close();
		db.close();
		return MyDateFormat.stringToDate(cityVer);
	}
	
	//获得类型数据版本号
	public Date getCategoryVer(){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select categorytime from sync",null);
		String categoryVer = null;
		if (cursor.moveToNext()) {
			categoryVer = cursor.getString(0);
		} else {
			Log.e(TAG,"getCategoryVer: sync数据库中无记录");
		}
		cursor.close();
		db.close();
		return MyDateFormat.stringToDate(categoryVer);
	}
	
	//获得活动列表数据版本号
	public Date getStarttimeVer(){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select starttime from sync",null);
		String starttimeVer = null;
		if (cursor.moveToNext()) {
			starttimeVer = cursor.getString(0);
		} else {
			Log.e(TAG,"getStarttimeVer: sync数据库中无记录");
		}
		cursor.close();
		db.close();
		return MyDateFormat.stringToDate(starttimeVer);
	}
	
	//刷新城市数据版本号，成功返回1，插入记录返回2，操作错误返回0
	public int setCityVer(Date citytime) {
		// Formatting happens before the try block, so an exception thrown here is not turned into
		// a 0 result.
		String citytimeString = MyDateFormat.dateToString(citytime);
		SQLiteDatabase db = null; 
		Cursor cursor = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from sync",null);
			if (cursor.moveToNext()) {
				// The update has no WHERE clause, so it rewrites citytime on every row. Example:
				// on an empty table setCityVer(d) inserts a row holding only citytime and returns
				// 2; a later setCategoryVer(e) finds that row, updates it and returns 1, and
				// getCityVer then parses the string stored for d.
				db.execSQL("update sync set citytime = ?",
						new Object[]{citytimeString});
				return 1;
			} else {
				ContentValues values = new ContentValues();
				values.put("citytime", citytimeString);
				db.insert("sync", null, values);
				return 2;
			}			
		} catch (SQLException e) {
			Log.e(TAG,"setCityVer: SQLException");
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	//刷新类型数据版本号，成功返回1，插入记录返回2，操作错误返回0
	public int setCategoryVer(Date categorytime) {
		String categorytimeString = MyDateFormat.dateToString(categorytime);
		SQLiteDatabase db = null; 
		Cursor cursor = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from sync",null);
			if (cursor.moveToNext()) {
				db.execSQL("update sync set categorytime = ?",
						new Object[]{categorytimeString});
				return 1;
			} else {
				ContentValues values = new ContentValues();
				// The inserted row holds only categorytime; the other columns get whatever default
				// the table defines for them.
				values.put("categorytime", categorytimeString);
				db.insert("sync", null, values);
				return 2;
			}			
		} catch (SQLException e) {
			Log.e(TAG,"setCityVer: SQLException");
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
}
