/*
 * Adds college names to the college table, inserting a name only if no row already holds it.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.control.DBOpenHelper;

public class CollegeDao {
	private final static String TAG = "CollegeDao";
	private DBOpenHelper dbOpenHelper;
	
	public CollegeDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public int addCollege(College college){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// The name is bound as a parameter, so quotes inside it need no escaping.
			c = db.rawQuery("select * from college where name = ?", new String[]{college.getName()});
			if(c.moveToNext()){
				Log.v(TAG, "添加失败，数据库中已有此记录");
				return 0;
			}else{
				ContentValues values = new ContentValues();
				values.put("name", college.getName());
				db.insert("college", null, values);
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "addCollege: SQLException");
			return 0;
		}finally{
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}
}
