/*
 * Stores and reads detail rows, each a dated session linked to an activity by activityid. Dates go
 * in as text from MyDateFormat.dateToString and come back through stringToDate. Each method opens
 * its own connection and closes it before returning. addActivityDetail refuses a row whose six
 * values all match an existing one, and clearActivityDetail deletes every session of one activity.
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

import java.util.ArrayList;

public class DetailDao {
	private static final String TAG = "DetailDao";
	private DBOpenHelper dbOpenHelper;
	
	public DetailDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 添加活动详情
	 * @param detail
	 * @return 数据库中已有该记录，返回0，成功返回1
	 */
	public int addActivityDetail(Detail detail){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// A duplicate means all six values are equal, synctime included. The same session with
			// a newer sync time is inserted as a second row.
			c = db.rawQuery("select * from detail where sid = ? and activityid = ? and college = ? and starttime = ? and endtime = ? and synctime = ?",
					new String[]{String.valueOf(detail.getSid()), String.valueOf(detail.getActivityid()), detail.getCollege(), 
					MyDateFormat.dateToString(detail.getStarttime()), MyDateFormat.dateToString(detail.getEndtime()), MyDateFormat.dateToString(detail.getSynctime())});
			if(c.moveToNext()){
				Log.v(TAG, "addActivityDetail:添加失败，数据库中已有此记录");
				return 0;
			}else{
				ContentValues values = new ContentValues();
				values.put("sid", detail.getSid());
				values.put("activityid", detail.getActivityid());
				values.put("college", detail.getCollege());
				values.put("starttime", MyDateFormat.dateToString(detail.getStarttime()));
				values.put("endtime", MyDateFormat.dateToString(detail.getEndtime()));
				values.put("synctime", MyDateFormat.dateToString(detail.getSynctime()));
				db.insert("detail", null, values);
				return 1;
			}
		} catch (Exception e) {
			Log.e(TAG, "addCity: SQLException");
			return 0;
		}finally{
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}
	
	// 获得对应活动的detail信息
	public ArrayList<Detail> getActivityDetail(int aActivityId){
		// An activity with no stored sessions gives an empty list.
		ArrayList<Detail> details = new ArrayList<Detail>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor c = db.rawQuery("select * from detail where activityid = ?", new String[]{String.valueOf(aActivityId)});
		Detail detail = null;
		while(c.moveToNext()){
			// Columns are read by position: 1 to 6 in the order sid, activityid, college,
			// starttime, endtime, synctime, and column 0 is skipped. Changing the table's column
			// order breaks this mapping.
			int sid = c.getInt(1);
			int activityid = c.getInt(2);
			String college = c.getString(3);
			String starttime = c.getString(4);
			String endtime = c.getString(5);
			String synctime = c.getString(6);
			detail = new Detail(sid, activityid, college, MyDateFormat.stringToDate(starttime), MyDateFormat.stringToDate(endtime), MyDateFormat.stringToDate(synctime));
			details.add(detail);
		}
		c.close();
		db.close();
		return details;
	}
	
	/**
	 * 清空某活动对应的detail表
	 * @param aActivityId
	 * @return 有记录并已删除返回1，无记录或异常返回0
	 */
	public int clearActivityDetail(int aActivityId){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			c = db.rawQuery("select * from detail where activityid = ?", new String[]{String.valueOf(aActivityId)});
			// The select only checks whether any row exists. With no rows the method returns 0
			// without deleting, so 0 means either nothing to delete or an error.
			if(c.moveToNext()){
				db.execSQL("delete from detail where activityid = ?", new Object[]{aActivityId});
			}else{
				Log.e(TAG, "clearActivityDetail:数据库中无aActivityId记录");
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "clearActivityDetail: SQLException");
			return 0;
		}finally{
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return 1;
	}
	
	
}
