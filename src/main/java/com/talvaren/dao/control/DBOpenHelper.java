/*
 * Opens the SQLite database under the name and version from ConstantFactory and creates its
 * fifteen tables from that class's statements.
 */
package com.talvaren.dao.control;

import static com.talvaren.dao.control.ConstantFactory.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建
 */
public class DBOpenHelper extends SQLiteOpenHelper 
{
	public DBOpenHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 创建数据库表
	 * 
	 * @param db
	 *            数据库对象
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		
		System.out.println("create");
		//创建表
		db.execSQL(ABOUT);
		db.execSQL(ACTIVITY);
		db.execSQL(CATEGORY);
		db.execSQL(CITY);
		db.execSQL(COLLEGE);
		db.execSQL(COMMENT);
		db.execSQL(DEFAULTCONFIG);
		db.execSQL(DETAIL);
		db.execSQL(LOCATION);
		db.execSQL(MYACTIVITY);
		db.execSQL(MYAPPOINTMENT);
		db.execSQL(STARTUP);
		db.execSQL(SUGGESTION);
		db.execSQL(SYNC);
		db.execSQL(MYINFO);
	}

	/**
	 * Drops only a table named person, which onCreate never creates, and then reruns onCreate;
	 * because each statement uses "if not exists", tables already present keep their old columns
	 * and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//更新表
		db.execSQL("DROP TABLE IF EXISTS person");
		onCreate(db);
	}
}
