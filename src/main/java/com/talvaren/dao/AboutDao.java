/*
 * Stores (version, phone) pairs in the about table, inserting a pair only when that exact pair is
 * not already present.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.control.DBOpenHelper;

public class AboutDao {
	private final static String TAG = "AboutDao";
	private DBOpenHelper dbOpenHelper;
	
	public AboutDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public int addAbout(About about){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// The lookup before the insert keeps each pair unique. A second call with the same
			// version and phone logs a message and returns 0.
			c = db.rawQuery("select * from about where version = ? and phone = ?", new String[]{about.getVersion(), about.getPhone()});
			if(c.moveToNext()){
				Log.v(TAG, "添加失败，数据库中已有此记录");
				return 0;
			}else{
				ContentValues values = new ContentValues();
				values.put("version", about.getVersion());
				values.put("phone", about.getPhone());
				db.insert("about", null, values);
				return 1;
			}
		} catch (Exception e) {
			Log.e(TAG, "addAbout: SQLException");
			return 0;
		}finally{
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}
}
