/*
 * Writes appointment rows into the myappointment table through a DBOpenHelper created for each
 * DAO.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvaren.dao.control.DBOpenHelper;

public class MyAppointmentDao {

	private DBOpenHelper dbOpenHelper;
	
	public MyAppointmentDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Inserts unconditionally, so saving the same appointment twice yields two rows; the row id
	 * returned by insert is discarded.
	 */
	public void save(MyAppointment myAppointment){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		/*ContentValues类主要用于插入数据到数据库中*/
		ContentValues values = new ContentValues();
		values.put("detailid", myAppointment.getDetailid());
		values.put("customerid", myAppointment.getCustomerid());
		db.insert("myappointment", null, values);
		dbOpenHelper.close();
	}
}
