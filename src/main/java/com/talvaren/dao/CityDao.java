/*
 * Adds cities to the city table, storing each name with its label and refusing a name that is
 * already present.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.control.DBOpenHelper;

public class CityDao {
	private final static String TAG = "CityDao";
	private DBOpenHelper dbOpenHelper;
	
	public CityDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public int addCity(City city){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			c = db.rawQuery("select name from city where name = ?", new String[]{city.getName()});
			// Uniqueness is by name alone. A second city with the same name but another label is
			// rejected with 0, and the first label stays.
			if(c.moveToNext()){
				Log.v(TAG, "添加失败，数据库中已有此记录");
				return 0;
			}else{
				ContentValues values = new ContentValues();
				values.put("name", city.getName());
				values.put("label", city.getLabel());
				db.insert("city", null, values);
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "addCity: SQLException");
			return 0;
		}finally{
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}
}
