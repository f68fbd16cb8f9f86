/*
 * Stores and reads search-location records in the location table, each a location string paired
 * with a detail id. Every method opens the database through the shared DBOpenHelper, runs its
 * statements and closes the cursor and database before returning normally, so nothing stays open
 * between calls. The add and clear methods first run a select, and its result decides whether they
 * write anything or return 0.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.control.DBOpenHelper;

import java.util.ArrayList;

public class LocationDao {
	private static final String TAG = "LocationDao";
	private DBOpenHelper dbOpenHelper;

	public LocationDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	//添加搜索记录，成功返回1，已有相同记录或操作失败返回0
	public int addLocation(Location location) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// The pair is inserted only when this lookup finds no row with both the same location
			// and the same detail id; a match on just one of the two still allows the insert.
			cursor = db.rawQuery("select * from location where location = ? and detailid = ?",
					new String[] {location.getLocation(),String.valueOf(location.getDetailid())});
			if (cursor.moveToNext()) {
				Log.v(TAG,"addLocation:添加失败，数据库中已有此记录");
				return 0;
			} else {
				ContentValues values = new ContentValues();
				values.put("location", location.getLocation());
				values.put("detailid", location.getDetailid());
				db.insert("location", null, values);
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG,"addLocation: SQLException");
			return 0;
		} finally {
			// Runs on every path, including the early returns inside try, so the cursor and
			// database are always closed.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	//清空对应detailId记录，清空成功返回1，操作失败返回0
	public int clearLocation(int aDetailId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// This lookup decides the result: with no rows for aDetailId nothing is deleted and 0
			// is returned.
			cursor = db.rawQuery("select * from location where detailid = ?",
					new String[] {String.valueOf(aDetailId)});
			if (cursor.moveToNext()) {
				db.execSQL("delete from location where detailid = ?",
						new Object[] {aDetailId});
				return 1;
			} else {
				Log.e(TAG,"clearLocation:数据库中无aDetailId记录");
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG,"clearLocation: SQLException");
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	//按detailId获得搜索记录（可以为空）
	public ArrayList<Location> getLocations(int aDetailId) {
		ArrayList<Location> locations = new ArrayList<Location>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from location where detailid = ?",
				new String[] {String.valueOf(aDetailId)});
		while (cursor.moveToNext()) {
			// Column indexes 1 and 2 come from select *, so this relies on location and detailid
			// being the table's second and third columns.
			String location = cursor.getString(1);
			int detailid = cursor.getInt(2);
			Location tmpLoc = new Location(location, detailid);
			locations.add(tmpLoc);
		}
		cursor.close();
		db.close();
		return locations;
	}
	
}
