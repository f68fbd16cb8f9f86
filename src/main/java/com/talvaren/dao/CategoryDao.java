/*
 * Reads, adds and clears rows of the category table, and each method opens and closes its own
 * database connection. addCategory skips names that already exist, and clearCategory empties the
 * whole table.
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

public class CategoryDao {
	private final static String TAG = "CategoryDao";
	private DBOpenHelper dbOpenHelper;
	
	public CategoryDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Wraps each stored name in a Category, in the order SQLite returns the rows. An empty table
	 * gives an empty list, not null, and database errors pass to the caller.
	 */
	public ArrayList<Category> getAllCategories(){
		ArrayList<Category> allCategories = new ArrayList<Category>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from category", null);
		String name = null;
		while (cursor.moveToNext()){
			name = cursor.getString(0);
			Category tmpCategory = new Category(name);
			allCategories.add(tmpCategory);
		}
		cursor.close();
		db.close();
		return allCategories;
	}
	
	public int addCategory(Category category){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			cursor = db.rawQuery("select name from category where name = ?", new String[]{category.getName()});
			// If a row with the same name is already present, nothing is inserted and the method
			// returns 0.
			if(cursor.moveToNext()){
				Log.v(TAG, "addCategory:添加失败，数据库中已有此记录");
				return 0;
			}else{
				ContentValues values = new ContentValues();
				values.put("name", category.getName());
				db.insert("category", null, values);
				return 1;
			}
		} catch (Exception e) {
			Log.e(TAG, "addCategory: SQLException");
			return 0;
		}finally{
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * 清空category表
	 * @return 成功返回1，异常返回0
	 */
	public int clearCategory(){
		SQLiteDatabase db = null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// With no WHERE clause this removes every row. If it throws, finally still closes the
			// connection before 0 is returned.
			db.execSQL("delete from category");
		} catch (SQLException e) {
			Log.e(TAG, "clearCategory: SQLException");
			return 0;
		}finally{
			if (db != null)
				db.close();
		}
		return 1;
	}
	
}
