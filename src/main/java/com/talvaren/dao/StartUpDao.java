/*
 * Records startup picture entries in the startup table, one pic value per row, through its own
 * DBOpenHelper.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.control.DBOpenHelper;

public class StartUpDao {
	private static final String TAG = "StartUpDao";
	private DBOpenHelper dbOpenHelper;
	
	public StartUpDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Inserts without checking for an existing row with the same pic, unlike addStartUp below, so
	 * repeated calls can store duplicates.
	 */
	public void save(StartUp startUp){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pic", startUp.getPic());
		db.insert("startup", null, values);
		dbOpenHelper.close();
	}
	
	//添加图片记录，有新图片返回1，已有相同图片或操作失败返回0
	public int addStartUp(StartUp startUp){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// The existing-pic lookup decides the result; both branches return inside try, and
			// finally closes the cursor and database on either path.
			cursor = db.rawQuery("select * from startup where pic = ?",
					new String[] {startUp.getPic()});
			if (cursor.moveToNext()) {
				Log.v(TAG,"添加失败，数据库中已有此记录");
				return 0;
			} else {
				ContentValues values = new ContentValues();
				values.put("pic", startUp.getPic());
				db.insert("startup", null, values);
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG,"addStartUp: SQLException");
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
}
