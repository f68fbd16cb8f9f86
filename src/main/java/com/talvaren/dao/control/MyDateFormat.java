package com.talvaren.dao.control;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与数据库中文本的互转，格式与服务器的一致：yyyy-MM-dd HH:mm:ss
 */
public class MyDateFormat {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Returns null for a null date.
	 */
	public static String dateToString(Date aDate) {
		if (aDate == null)
			return null;
		return new SimpleDateFormat(PATTERN).format(aDate);
	}

	/**
	 * Returns null for null, "" or text that is not a date of that pattern.
	 */
	public static Date stringToDate(String aString) {
		if (aString == null || aString.equals(""))
			return null;
		try {
			return new SimpleDateFormat(PATTERN).parse(aString);
		} catch (ParseException e) {
			return null;
		}
	}
}
