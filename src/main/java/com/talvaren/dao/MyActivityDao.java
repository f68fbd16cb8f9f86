/*
 * Only creates a DBOpenHelper from the given context and keeps it; there are no other operations.
 */
package com.talvaren.dao;

import android.content.Context;

import com.talvaren.dao.control.DBOpenHelper;

public class MyActivityDao {
	private DBOpenHelper dbOpenHelper;

	public MyActivityDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
}
