/*
 * Writes a Customer into the customer table as one new row holding its five fields.
 */
package com.talvaren.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvaren.dao.control.DBOpenHelper;

public class CustomerDAO {
	private DBOpenHelper dbOpenHelper;
	
	
	public CustomerDAO(Context context) {
		super();
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public void save(Customer customer){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("phone", customer.getPhone());
		values.put("sex", customer.getSex());
		values.put("pw", customer.getPw());
		values.put("qname", customer.getQname());
		values.put("email", customer.getEmail());
		// Unlike the other DAOs, save does no lookup first, so each call adds a row unless a table
		// constraint refuses it.
		db.insert("customer", null, values);
		dbOpenHelper.close();
	}
	
	
}
