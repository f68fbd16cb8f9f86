/*
 * Saves user feedback into the suggestion table, skipping it when a row with the same text, time
 * and contact already exists.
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

public class SuggestionDao {
	private static final String TAG = "SuggestionDao";
	private DBOpenHelper dbOpenHelper;
	
	public SuggestionDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	//添加意见，保存成功返回1，已有相同意见或操作失败返回0
	public int addSuggestion(Suggestion suggestion){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// The time goes through MyDateFormat.dateToString both for this lookup and for the
			// insert, so duplicates are compared on the stored string form; two Dates that format
			// to the same string count as the same suggestion.
			cursor = db.rawQuery("select * from suggestion where suggestion = ? and time = ? and contact = ?",
					new String[]{suggestion.getSuggestion(),MyDateFormat.dateToString(suggestion.getTime()),suggestion.getContact()});
			if (cursor.moveToNext()) {
				Log.v(TAG,"addSuggestion:添加失败，数据库中已有此记录");
				return 0;
			} else {
				ContentValues values = new ContentValues();
				values.put("suggestion", suggestion.getSuggestion());
				values.put("time", MyDateFormat.dateToString(suggestion.getTime()));
				values.put("contact", suggestion.getContact());
				db.insert("suggestion", null, values);
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG,"addSuggestion: SQLException");
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
}
