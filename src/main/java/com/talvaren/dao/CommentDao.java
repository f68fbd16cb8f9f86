/*
 * Builds its own DBOpenHelper from the given Context, for work on comment records.
 */
package com.talvaren.dao;

import android.content.Context;

import com.talvaren.dao.control.DBOpenHelper;

public class CommentDao {
	private final static String TAG = "CommentDao";
	private final static int numOfGetCommentOnce = 5;
	private DBOpenHelper dbOpenHelper;
	
	public CommentDao(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
}
