/*
 * Holds the SQLite database name and version, the table names, and one CREATE TABLE statement per
 * table, each built by concatenating a table name into its column definitions. DBOpenHelper
 * imports these statically and runs every statement in onCreate. Each statement uses "if not
 * exists", so running it against an existing database leaves that table as it is.
 */
package com.talvaren.dao.control;

/**
 * 数据类型的一些定义
 *
 */
public class ConstantFactory 
{
	/**
	 * SQLiteOpenHelper receives this number; if it is larger than the version stored in an
	 * existing database file, onUpgrade runs instead of onCreate.
	 */
	public static final int DATABASE_VERSION =1;
	public static final String DATABASE_NAME="ye_db";

	public static final String QUANGUO="全国";
	
	/**
	 * Each name is concatenated into its CREATE statement below, so changing a name here changes
	 * the table that gets created.
	 */
	public static final String STARTUP_NAME="startup";
	public static final String ABOUT_NAME="about";
	public static final String ACTIVITY_NAME="activity";
	public static final String CATEGORY_NAME="category";
	public static final String DEFAULTCONFIG_NAME="defaultconfig";
	public static final String MYINFO_NAME="myinfo";
	public static final String COLLEGE_NAME="college";
	public static final String DETAIL_NAME="detail";
	public static final String LOCATION_NAME="location";
	public static final String MYACTIVITY_NAME="myactivity";
	public static final String MYAPPOINTMENT_NAME="myappointment";
	public static final String CITY_NAME="city";
	public static final String COMMENT_NAME="comment";
	public static final String SUGGESTION_NAME="suggestion";
	public static final String SYNC_NAME="sync";
	
	/**
	 * For example, this gives "create table if not exists startup(id integer primary key
	 * autoincrement unique not null,pic text not null);", with no space before the parenthesis,
	 * which SQLite accepts.
	 */
	public static final String STARTUP="create table if not exists "+STARTUP_NAME+
			"(id integer primary key autoincrement unique not null,"
			+ "pic text not null);" ;
	public static final String ABOUT="create table if not exists "+ABOUT_NAME+
			"(version text not null default '',"
			+ "phone text not null default '',"
			+ "notify text);";
	/**
	 * id is assigned locally by autoincrement, while sid is supplied by the caller and is unique,
	 * so inserting a second row with an existing sid fails on the constraint. poster and pic are
	 * not-null BLOBs, so every insert must supply both.
	 */
	public static final String ACTIVITY="create table if not exists "+ACTIVITY_NAME+
			"(id integer primary key autoincrement unique not null,"
					+ "sid integer unique not null,"
					+ "name text not null default '',"
					+ "stock integer default null, "
					+ "introduction text not null default '',"
					+ "cityid integer not null,"
					+ "categoryid integer not null, "
					+ "poster BLOB not null,"
					+ "pic BLOB not null,"
					+ "synctime datetime not null,"
					+ "activeflag integer not null default 1);";
	/**
	 * Names are unique, so inserting a duplicate category name fails.
	 */
	public static final String CATEGORY="create table if not exists "+CATEGORY_NAME+
			"(id integer primary key autoincrement unique not null,"
			+ "name text unique not null default '');";
	public static final String CITY="create table if not exists "+CITY_NAME+
			"(id integer primary key autoincrement unique not null,"
			+ "name text unique not null default '',"
			+ "label text not null default '');";
	public static final String COLLEGE="create table if not exists "+
			COLLEGE_NAME+
			"(id integer primary key autoincrement unique not null,"
			+ "name text unique not null default '');";
	/**
	 * Unlike activity, sid here is not unique, and no foreign key ties activityid to an activity
	 * row.
	 */
	public static final String DETAIL="create table if not exists "+
			DETAIL_NAME+
			"(id integer primary key autoincrement unique not null,"
					+ "sid integer not null,"
					+ "activityid integer not null,"
					+ "college text not null default '', "
					+ "starttime datetime not null,"
					+ "endtime datetime not null,"
					+ "synctime datetime not null);";
	public static final String LOCATION="create table if not exists "+
			LOCATION_NAME+
			"(id integer primary key autoincrement unique not null,"
			+ "location texts default null,"
			+ "detailid integer not null);";
	/**
	 * activityid is unique, so this table holds at most one row per activity.
	 */
	public static final String MYACTIVITY="create table if not exists "+
				MYACTIVITY_NAME+
				"(id integer primary key autoincrement unique not null,"
				+ "activityid integer unique not null,"
				+ "detailid integer not null,"
				+ "type integer not null);";
	public static final String MYAPPOINTMENT="create table if not exists "+
				MYAPPOINTMENT_NAME+
				"(id integer primary key autoincrement unique not null,"
				+ "customerid integer not null,"
				+ "detailid integer not null);";
	public static final String SUGGESTION="create table if not exists "+
			SUGGESTION_NAME+
			"(suggestion text not null,"
			+ "time datetime not null, contact text default null);";
	public static final String COMMENT="create table if not exists "+
			COMMENT_NAME+
			"(id integer primary key autoincrement unique not null,"
			+ "sid integer not null,"
			+ "activityid integer not null,"
			+ "phone text not null default '', "
			+ "comment text not null,"
			+ "time datetime not null);";
	/**
	 * sex and islogin are not null and have no default, so every insert must give both.
	 */
	public static final String MYINFO="create table if not exists "+
				MYINFO_NAME+"(phone text not null default '',"
				+ "qname text not null default '',"
				+ "sex integer not null,"
				+ "email text default '',"
				+ "islogin integer not null"
				+ ");";
	public static final String DEFAULTCONFIG="create table if not exists "+
				DEFAULTCONFIG_NAME+"(cityname text not null default '',"
				+ "categoryname text not null default ''"
				+ ");";
	/**
	 * Each timestamp defaults to an empty string rather than a date, so a row inserted without
	 * values holds '' in all four columns.
	 */
	public static final String SYNC="create table if not exists "+SYNC_NAME+
				"(citytime datetime not null default '',"
				+ "categorytime datetime not null default '', "
				+ "starttime datetime not null default '',"
				+ "notifytime datetime not null default ''"
				+ ");";
	public static final int islogin=1;
}
