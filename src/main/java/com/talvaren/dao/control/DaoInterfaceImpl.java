/*
 * Stores and reads the app's local SQLite data behind the DaoInterface contract: cities,
 * categories, activities with their detail and location rows, comments, start-up pictures, a
 * notice, the user's own record and saved activities. Every method except closeDatabase is
 * synchronized on this object and asks the single DBOpenHelper for a fresh handle, and on its
 * normal path it closes the cursor and the handle before returning. Most writers first run a
 * select to choose between an insert, an update or an early return, and they report int codes: 0
 * done, 1 duplicate or nothing to remove, -1 SQLException, -9 a lookup row not found. Dates cross
 * the boundary as strings through MyDateFormat. The sync, defaultconfig, about and myinfo tables
 * are read as single-row tables by taking their first row.
 */
package com.talvaren.dao.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvaren.dao.ActivityOwn;
import com.talvaren.dao.Category;
import com.talvaren.dao.City;
import com.talvaren.dao.Comment;
import com.talvaren.dao.DefaultConfig;
import com.talvaren.dao.Detail;
import com.talvaren.dao.Location;
import com.talvaren.dao.MyActivity;
import com.talvaren.dao.MyInfo;
import com.talvaren.dao.NotifyOwn;
import com.talvaren.dao.StartUp;

import java.util.ArrayList;
import java.util.Date;

/**
 * The page sizes numOfGetActOnce and numOfGetCommentOnce are not declared in this class, which has
 * no superclass besides Object, so they are inherited from DaoInterface or an interface it
 * extends.
 */
public class DaoInterfaceImpl implements DaoInterface {
	
	/////////////////////////字段声明/////////////////////////
	private static final String TAG = "DaoInterfaceImpl";
	/**
	 * The only instance state. It is asked for a new handle in each method rather than holding one
	 * open connection, so ordering between calls rests on the synchronized methods.
	 */
	private DBOpenHelper dbOpenHelper;
	
	
	/////////////////////////构造方法/////////////////////////
	public DaoInterfaceImpl(Context aContext) throws NullPointerException {
		if (aContext == null) {
			throw new NullPointerException();
		}
		dbOpenHelper = new DBOpenHelper(aContext);
	}
	
	
	/////////////////////////公共方法/////////////////////////
	@Override
	public synchronized void init() {
		try
		{
			//获取一个可写的SQLiteDatabase
			System.out.println("init");
			SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
			sqd.close();
		}
		catch(Exception e){
			;
		}
	}
	
	
	/**
	 * Shared cleanup used by nearly every method. Each argument may be null, which lets callers
	 * pass a cursor that was never assigned because the query before it did not run. It is not
	 * synchronized and closes exactly what it is given.
	 */
	public void closeDatabase(Cursor cursor, SQLiteDatabase sqd) {
		if(cursor != null)
			cursor.close();
		if(sqd != null)
			sqd.close();
	}

	
	/**
	 * 将city表中的数据统统取出，不包括“全国”。
	 * @return ArrayList<City>
	 */
	@Override
	public synchronized ArrayList<City> getAllCities( String aLikeString ) {
		City city;
		ArrayList<City> cities = new ArrayList<City>();
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		String name, label;
		if( aLikeString != null ) {
			cursor = sqd.rawQuery("select * from city where name like ? and name != ?", 
						new String[]{"%" + aLikeString + "%", ConstantFactory.QUANGUO});
			// Each row becomes a City built from the name and label columns only.
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("name"));
				label = cursor.getString(cursor.getColumnIndex("label"));
				city = new City(name, label);
				cities.add(city);
			}
		}
		else {
			cursor = sqd.rawQuery("select * from city where name != ?", 
						new String[]{ConstantFactory.QUANGUO});
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("name"));
				label = cursor.getString(cursor.getColumnIndex("label"));
				city = new City(name, label);
				cities.add(city);
			}
		}		
		// Runs once after either branch and closes the cursor of whichever query ran.
		closeDatabase(cursor, sqd);
		return cities;
	}
	

	/**
	 * 将category表中的数据全取出
	 * @return ArrayList<Category>
	 */
	@Override
	public synchronized ArrayList<Category> getAllCategories() {
		Category tmpCategory;
		ArrayList<Category> categories = new ArrayList<Category>();
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select name from category", null);
		String name = null;
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("name"));
			tmpCategory = new Category(name);
			categories.add(tmpCategory);
		}
		closeDatabase(cursor, sqd);
		return categories;
	}
	
	
	@Override
	public synchronized Date getCityVer() {
		Date version = null;
		String citytime;
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select citytime from sync", null);
		if (cursor.moveToNext()) {
			citytime = cursor.getString(cursor.getColumnIndex("citytime"));
			// The string is copied out first, so the cursor and handle are released before
			// parsing.
			closeDatabase(cursor, sqd);
			if( !citytime.equals("") ) {
				version = MyDateFormat.stringToDate( citytime );
			}
		} else {
			Log.e(TAG, "getCityVer: sync数据库中无记录");
			closeDatabase(cursor, sqd);
		}
		return version;
	}
	
	
	@Override
	public synchronized Date getCategoryVer() {
		Date version = null;
		String categorytime;
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select categorytime from sync", null);
		if (cursor.moveToNext()) {
			categorytime = cursor.getString(cursor.getColumnIndex("categorytime"));
			closeDatabase(cursor, sqd);
			System.out.println(categorytime);
			if( !categorytime.equals("") ) {
				version = MyDateFormat.stringToDate( categorytime );
			}
		} else {
			Log.e(TAG, "getCategoryVer: sync数据库中无记录");
			closeDatabase(cursor, sqd);
		}
		return version;
	}
	
	
	@Override
	public synchronized Date getStartUpVer() {
		Date version = null;
		String starttime;
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select starttime from sync", null);
		if (cursor.moveToNext()) {
			starttime = cursor.getString(cursor.getColumnIndex("starttime"));
			closeDatabase(cursor, sqd);
			if( !starttime.equals("") ) {
				version = MyDateFormat.stringToDate( starttime );
			}
		} else {
			Log.e(TAG, "getStartUpVer: sync数据库中无记录");
			closeDatabase(cursor, sqd);
		}
		return version;
	}
	
	
	@Override
	public synchronized int setCityVer(Date aCityVer) {
		// The date is formatted before a handle is opened, so if formatting throws, nothing is
		// open yet.
		String citytimeString = MyDateFormat.dateToString( aCityVer );
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from sync", null);
			// moveToFirst only tests whether sync has a row; the row's contents are not read.
			if( cursor.moveToFirst() ) {
				sqd.execSQL("update sync set citytime = ?",
						new Object[] {citytimeString});
				return 0;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("citytime", citytimeString);
				sqd.insert("sync", null, contentValues);
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setCityVer: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized int setCategoryVer(Date aCategoryVer) {
		String categorytimeString = MyDateFormat.dateToString( aCategoryVer );
		System.out.println("categorytimeString:" + categorytimeString);
		
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from sync", null);
			if( cursor.moveToFirst() ) {
				sqd.execSQL("update sync set categorytime = ?",
						new Object[] {categorytimeString});
				return 0;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("categorytime", categorytimeString);
				sqd.insert("sync", null, contentValues);
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setCityVer: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized int setStartUpVer(Date aStarttimeVer) {
		String starttimeString = MyDateFormat.dateToString( aStarttimeVer );
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from sync", null);
			if( cursor.moveToFirst() ) {
				sqd.execSQL("update sync set starttime = ?",
						new Object[] {starttimeString});
				return 0;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("starttime", starttimeString);
				sqd.insert("sync", null, contentValues);
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setStarttimeVer: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}

	
	/**
	 * 为city表添加元组
	 * 
	 * @return int 执行结果：
	 * 		 0 成功
	 * 		-1 异常
	 * 		 1 失败，数据库中已有此记录
	 */
	@Override
	public synchronized int addCity(City aCity) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();	
			
			cursor = sqd.rawQuery("select name from city where name = ?", 
					new String[]{aCity.getName()});
			if( cursor.moveToFirst()) {
				Log.v(TAG, "添加失败，数据库中已有此记录");
				return 1;
			}
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", aCity.getName());
			contentValues.put("label", aCity.getLabel());
			// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, and that
			// result is not read here. The 0 below therefore reflects only that no SQLException
			// reached the catch.
			sqd.insert("city", null, contentValues);
			return 0;
		} catch (SQLException e) {
			Log.e(TAG, "addCity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	/**
	 * 为category表添加元组
	 * 
	 * @return int 执行结果：
	 * 		 0 成功
	 * 		-1 异常
	 * 		 1 失败，数据库中已有此记录
	 */
	@Override
	public synchronized int addCategory(Category aCategory) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			
			cursor = sqd.rawQuery("select name from category where name = ?", 
					new String[]{aCategory.getName()});
			if( cursor.moveToFirst()) {
				Log.v(TAG, "addCategory:添加失败，数据库中已有此记录");
				return 1;
			}
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", aCategory.getName());
			sqd.insert("category", null, contentValues);
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "addCategory: SQLException");
			return -1;
		}  finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized int clearCity() {
		SQLiteDatabase sqd = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();	
			sqd.execSQL("delete from city");
			return 0;
		} catch (SQLException e) {
			Log.e(TAG, "clearCity: SQLException");
			return -1;
		} finally {
			if( sqd != null )
				sqd.close();
		}
	}
	
	
	@Override
	public synchronized int clearCategory() {
		SQLiteDatabase sqd = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			sqd.execSQL("delete from category");
			return 0;
		} catch (SQLException e) {
			Log.e(TAG, "clearCategory: SQLException");
			return -1;
		} finally {
			if( sqd != null )
				sqd.close();
		}
	}
	
	
	@Override
	public synchronized int addActivity(ActivityOwn aActivity) {
		// -1 serves as the not-found marker for both ids, tested just before the -9 return.
		int categoryid = -1, cityid = -1;
		
		// This first handle serves the two id lookups. On the -9 path it is closed right there;
		// afterwards the variable is given a writable handle.
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		String cityname = aActivity.getCityname();
		String categoryname = aActivity.getCategoryname();
		Cursor cursor = null;
		
		cursor = sqd.rawQuery("select id from category where name = ?", 
				new String[]{categoryname});
		if( cursor.moveToNext() ) {
			categoryid = cursor.getInt(cursor.getColumnIndex("id"));
		} else {
			Log.e(TAG, "category表中无此记录");
		}
		// Each lookup cursor is closed before the next query reuses the variable.
		cursor.close();
		
		cursor = sqd.rawQuery("select id from city where name = ?", 
				new String[]{cityname});
		if( cursor.moveToNext() ) {
			cityid = cursor.getInt(cursor.getColumnIndex("id"));
		} else {
			Log.e(TAG, "city表中无此记录");
		}
		cursor.close();
		
		System.out.println("categoryid:" + categoryid);
		System.out.println("cityid:" + cityid);
		
		// Example: if the category name resolves to id 3 but the city name is unknown, cityid
		// stays -1 and the method returns -9 without writing anything.
		if( categoryid == -1 || cityid == -1) {
			sqd.close();
			return -9;
		}
		
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			
			// synctime is compared in its MyDateFormat string form, the same form written below,
			// so a match needs both dates to format to identical text.
			cursor = sqd.rawQuery(
					"select * from activity where " +
						"sid = ? and name = ? and stock = ? and introduction = ?" +
						" and cityid = ? and categoryid = ?" +
						" and poster = ? and pic = ? and " +
						"synctime = ?", 
					new String[]{String.valueOf(aActivity.getSid()), aActivity.getName(), String.valueOf(aActivity.getStock()),
						aActivity.getIntroduction(), String.valueOf(cityid), String.valueOf(categoryid), 
						aActivity.getPoster(), aActivity.getPic(), 
						MyDateFormat.dateToString(aActivity.getSynctime())});
			if( cursor.moveToNext() ) {
				Log.v(TAG, "addActivity:添加失败，数据库中已有此记录");
				return 1;
			}
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("sid", aActivity.getSid());
			contentValues.put("name", aActivity.getName() );
			contentValues.put("stock", aActivity.getStock());
			contentValues.put("introduction", aActivity.getIntroduction());
			contentValues.put("cityid", cityid);
			contentValues.put("categoryid", categoryid);
			contentValues.put("poster", aActivity.getPoster());
			contentValues.put("pic", aActivity.getPic());
			contentValues.put("synctime", MyDateFormat.dateToString(aActivity.getSynctime()));
			sqd.insert("activity", null, contentValues);
			
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "addActivity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized int removeActivity(int aSid) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from activity where sid = ?", 
					new String[]{String.valueOf(aSid)});
			if( cursor.moveToNext() ) {
				sqd.execSQL("delete from activity where sid = ?",
						new Object[] {aSid});
				return 0;
			} else {
				Log.e(TAG, "removeActivity:数据库中无aSid记录");
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "removeActivity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	/**
	 * 根据activityid检查合法性，将对应行的activeflag置1
	 * 
	 * @param aActivityId id
	 * @return boolean 结果：
	 * 		true  行存在
	 * 		false 行不存在或异常
	 */
	@Override
	public synchronized boolean checkActivityId(int aActivityId) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from activity where sid = ?", 
					new String[]{String.valueOf(aActivityId)});
			if( cursor.moveToFirst() ) {
				sqd.execSQL("update activity set activeflag = 1 where " +
									"sid = ?",
						new Object[] {aActivityId});
				return true;
			} else {
				Log.e(TAG, "checkActivityId: 数据库中无记录");
				return false;
			}
		} catch (SQLException e) {
			Log.e(TAG, "checkActivityId: SQLException");
			return false;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	/**
	 * 将指定城市（及全国）和类别下的活动的activeflag置0
	 * 
	 * @param aCity 城市名
	 * @param aCategory 类别名
	 * @return int 结果：
	 * 		-1 异常
	 * 		 0 成功
	 */
	@Override
	public synchronized int startUpdateFlags(String aCity, String aCategory) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			sqd.execSQL("update activity set activeflag = 0 where " +
					"cityid in (select id from city where name = ?" +
					" or name = '全国') and categoryid in" +
						" (select id from category where name = ?)",
					new Object[] {aCity, aCategory});
		} catch (SQLException e) {
			Log.e(TAG, "startUpdateFlags: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
		return 0;
	}
	
	
	@Override
	public synchronized int endUpdateFlags(String aCity, String aCategory) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			sqd.execSQL("delete from activity where id in " +
					"(select activity.id from activity, city, category " +
					"where activity.cityid = city.id and " +
						"activity.categoryid = category.id and " +
						"(city.name = ? or city.name = '全国') and " +
						"category.name = ? and " +
						"activity.activeflag = ?)",
					new Object[] {aCity, aCategory, String.valueOf(0)});
		} catch (SQLException e) {
			Log.e(TAG, "endUpdateFlags: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
		return 0;
	}
	
	
	@Override
	public synchronized ActivityOwn getSpecificActivityOwn(int aActivityId) {
		ActivityOwn activityOwn = null;
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		
		cursor = sqd.rawQuery("select * from activity where sid = ?", 
				new String[]{String.valueOf(aActivityId)});
		if( cursor.moveToFirst() )
		{
			System.out.println("cursor.moveToFirst()");
			int sid = cursor.getInt(cursor.getColumnIndexOrThrow("sid"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			int stock = cursor.getInt(cursor.getColumnIndexOrThrow("stock"));
			String introduction = cursor.getString(cursor.getColumnIndexOrThrow("introduction")); 
			int cityid = cursor.getInt(cursor.getColumnIndexOrThrow("cityid")); 
			int categoryid = cursor.getInt(cursor.getColumnIndexOrThrow("categoryid")); 
			String poster = cursor.getString(cursor.getColumnIndexOrThrow("poster"));
			String pic = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
			String synctime = cursor.getString(cursor.getColumnIndexOrThrow("synctime"));
			
			// Every column value is already copied into locals, so the cursor can be closed and
			// the variable reused for the city query.
			cursor.close();
			cursor = null;
			cursor = sqd.rawQuery("select name from city where id = ?", 
					new String[]{String.valueOf(cityid)});
			if( cursor.moveToFirst() ) {
				String cityname = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				cursor.close();
				cursor = null;
				cursor = sqd.rawQuery("select name from category where id = ?", 
						new String[]{String.valueOf(categoryid)});
				if( cursor.moveToFirst() ) {
					String categoryname = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					activityOwn = new ActivityOwn(sid, name, stock, introduction, cityname,
							categoryname, poster, pic,
							MyDateFormat.stringToDate( synctime ));
				} else {
					System.out.println("数据库中无此记录");
					closeDatabase(cursor, sqd);
					return null;
				}
			} else {
				System.out.println("数据库中无此记录");
				closeDatabase(cursor, sqd);
				return null;
			}
		} else {
			// activityOwn stays null here, and the shared close below handles this path.
			System.err.println("activity 无此id记录");
		}
		
		closeDatabase(cursor, sqd);
		return activityOwn;
	}

	
	@Override
	public synchronized int setCollegeVer(int aActivityId, Date aVer) {
		String aVerString = MyDateFormat.dateToString( aVer );
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from activity where sid = ?", 
					new String[]{String.valueOf(aActivityId)});
			if( cursor.moveToNext() ) {
				sqd.execSQL("update activity set synctime = ? where sid = ?",
						new Object[] {aVerString, aActivityId});
				return 0;
			} else {
				Log.e(TAG, "setCollegeVer: 数据库中无记录");
				return -9;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setCollegeVer: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized ArrayList<ActivityOwn> getActivityFormer(int aSid, 
			String aCategoryName, String aCityName) {
		
		// Fetched before this method opens its own handle; getQuanGuoId opens and closes its own
		// handle. The call re-enters this object's monitor, which Java allows for the same thread.
		int quanGuoId = getQuanGuoId();
		
		Cursor cursor;
		ArrayList<ActivityOwn> activities = new ArrayList<ActivityOwn>();
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		
		int categoryid = -1, cityid = -1;
		cursor = sqd.rawQuery("select id from category where name = ?", 
				new String[]{aCategoryName});
		if( cursor.moveToNext() ) {
			categoryid = cursor.getInt(cursor.getColumnIndex("id"));
		} else {
			Log.e(TAG, "category表中无此记录");
		}
		cursor.close();
		
		cursor = sqd.rawQuery("select id from city where name = ?", 
				new String[]{aCityName});
		if( cursor.moveToNext() ) {
			cityid = cursor.getInt(cursor.getColumnIndex("id"));
		} else {
			Log.e(TAG, "city表中无此记录");
		}
		cursor.close();
		
		// Returns an empty list when the category is unknown, or when the city is unknown and no
		// nationwide row exists (-9). If only the city is unknown, the query still runs with
		// cityid -1 beside the nationwide id, so it lists rows stored under either of those ids.
		if(categoryid == -1 || (cityid == -1 && quanGuoId == -9) ) {
			closeDatabase(cursor, sqd);
			return activities;
		}
		
		// 0 means no position yet: this branch binds no sid and starts from the highest one.
		if( aSid == 0 ) {
			cursor = sqd.rawQuery("select * from activity " +
							"where categoryid = ? and (cityid = ? or cityid = ?) " +
							"order by sid desc limit ?", 
						new String[]{String.valueOf( categoryid ), 
							String.valueOf( cityid ), String.valueOf(quanGuoId), 
							String.valueOf(numOfGetActOnce)});
		} else {
			cursor = sqd.rawQuery("select * from activity " +
							"where categoryid = ? and (cityid = ? or cityid = ?) " +
							"and sid < ? order by sid desc limit ?", 
						new String[]{String.valueOf( categoryid ), 
							String.valueOf( cityid ), String.valueOf(quanGuoId),
							String.valueOf(aSid), String.valueOf(numOfGetActOnce)});
		}
		
		while( cursor.moveToNext() ) {
			int sid = cursor.getInt(cursor.getColumnIndex("sid"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int stock = cursor.getInt(cursor.getColumnIndex("stock"));
			String introduction = cursor.getString(cursor.getColumnIndex("introduction"));
			// The returned objects take the caller's aCityName and aCategoryName rather than names
			// looked up from these ids. An activity found through the nationwide id is therefore
			// labelled with the requested city.
			cityid = cursor.getInt(cursor.getColumnIndex("cityid"));
			categoryid = cursor.getInt(cursor.getColumnIndex("categoryid"));
			String poster = cursor.getString(cursor.getColumnIndex("poster"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
			
			ActivityOwn temp = new ActivityOwn(sid, name, stock, introduction, 
				aCityName, 
				aCategoryName, poster, pic, MyDateFormat.stringToDate(synctime));
			activities.add(temp);
		}
		
		closeDatabase(cursor, sqd);
		return activities;
	}

	
	@Override
	public synchronized ArrayList<ActivityOwn> getActivityLater(
			int aSid, String aCategoryName, String aCityName) {
			
			int quanGuoId = getQuanGuoId();
			
			Cursor cursor;
			ArrayList<ActivityOwn> activities = new ArrayList<ActivityOwn>();
			SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
			
			int categoryid = -1, cityid = -1;
			cursor = sqd.rawQuery("select id from category where name = ?", 
					new String[]{aCategoryName});
			if( cursor.moveToNext() ) {
				// Reading by position 0 works because the query selects only the id column.
				categoryid = cursor.getInt(0);
			} else {
				Log.e(TAG, "category表中无此记录");
			}
			cursor.close();
			
			cursor = sqd.rawQuery("select id from city where name = ?", 
					new String[]{aCityName});
			if( cursor.moveToNext() ) {
				cityid = cursor.getInt(0);
			} else {
				Log.e(TAG, "city表中无此记录");
			}
			cursor.close();
			
			Log.v( TAG, "categoryid = " +  categoryid );
			Log.v( TAG, "cityid = " +  cityid );
			
			// Same guard as in getActivityFormer: an unknown category, or an unknown city with no
			// nationwide row, yields an empty list before the page query runs.
			if( categoryid == -1 || (cityid == -1 && quanGuoId == -9) ) {
				closeDatabase(cursor, sqd);
				return activities;
			}
			
			// Ascending order together with the limit keeps the sids nearest above aSid, which a
			// descending query with the same limit would not.
			cursor = sqd.rawQuery("select * from activity " +
							"where categoryid = ? and (cityid = ? or cityid = ?) " +
							"and sid > ? order by sid asc limit ?", 
						new String[]{String.valueOf( categoryid ), 
							String.valueOf( cityid ), String.valueOf(quanGuoId),
							String.valueOf(aSid), String.valueOf(numOfGetActOnce)});
			
			while( cursor.moveToNext() ) {
				int sid = cursor.getInt(cursor.getColumnIndex("sid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				int stock = cursor.getInt(cursor.getColumnIndex("stock"));
				String introduction = cursor.getString(cursor.getColumnIndex("introduction"));
				cityid = cursor.getInt(cursor.getColumnIndex("cityid"));
				categoryid = cursor.getInt(cursor.getColumnIndex("categoryid"));
				String poster = cursor.getString(cursor.getColumnIndex("poster"));
				String pic = cursor.getString(cursor.getColumnIndex("pic"));
				String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
				
				ActivityOwn temp = new ActivityOwn(sid, name, stock, introduction, 
					aCityName, 
					aCategoryName, poster, pic, MyDateFormat.stringToDate(synctime));
				activities.add(temp);
			}
			
			closeDatabase(cursor, sqd);
			return activities;
	}

		
	@Override
	public synchronized String getDefaultCity() {
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select cityname from " +
				"defaultconfig", null);
		String cityname = null;
		if (cursor.moveToNext()) {
			cityname = cursor.getString(cursor.getColumnIndex("cityname"));
			if( cityname.equals("") ) {
				Log.e(TAG, "getDefaultCity: cityname.equals(\"\")");
				cityname = null;
			}
		} else {
			Log.e(TAG, "getDefaultCity: defaultconfig数据库中无记录");
		}
		
		closeDatabase(cursor, sqd);
		return cityname;
	}


	@Override
	public synchronized String getDefaultCategory() {
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select categoryname from " +
				"defaultconfig", null);
		String categoryname = null;
		if (cursor.moveToNext()) {
			categoryname = cursor.getString(cursor.getColumnIndex("categoryname"));
			if( categoryname.equals("") ) {
				Log.e(TAG, "getDefaultCategory: categoryname.equals(\"\")");
				categoryname = null;
			}
		} else {
			Log.e(TAG, "getDefaultCategory: defaultconfig数据库中无记录");
		}
		closeDatabase(cursor, sqd);
		return categoryname;
	}
	
	
	@Override
	public synchronized int setDefaultCity(String cityname) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from defaultconfig", null);
			if( cursor.moveToNext() ) {
				sqd.execSQL("update defaultconfig set cityname = ?",
						new Object[] {cityname });
				return 0;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("cityname", cityname);
				sqd.insert("defaultconfig", null, contentValues);
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setDefaultCity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}

	
	@Override
	public synchronized int setDefaultCategory(String categoryname) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();	
			cursor = sqd.rawQuery("select * from defaultconfig", null);
			if( cursor.moveToNext() ) {
				sqd.execSQL("update defaultconfig set categoryname = ?",
						new Object[] {categoryname});
				return 0;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("categoryname", categoryname);
				sqd.insert("defaultconfig", null, contentValues);
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setDefaultCity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	/**
	 * 为defaultConfig加元组
	 * 
	 * @return int 执行结果：
	 * 		 0 成功
	 * 		-1 异常
	 * 		 1 失败，数据库中已有此记录
	 */
	@Override
	public synchronized int addDefaultConfig(DefaultConfig aDefaultConfig) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();	
			cursor = sqd.rawQuery("select * from defaultconfig where " +
					"cityname = ? and categoryname = ?", 
					new String[]{aDefaultConfig.getCityName(), 
					aDefaultConfig.getCategoryname()});
			if( cursor.moveToNext()) {
				Log.v(TAG, "addDefaultConfig:添加失败，数据库中已有此记录");
				return 1;
			}
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("cityname", aDefaultConfig.getCityName());
			contentValues.put("categoryname", aDefaultConfig.getCategoryname());
			sqd.insert("defaultconfig", null, contentValues);
			
			return 0;
		} catch (SQLException e) {
			Log.e(TAG, "addDefaultConfig: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	/**
	 * 为detail表添加元组
	 * 
	 * @return int 执行结果：
	 * 		 0 成功
	 * 		-1 异常
	 * 		 1 失败，数据库中已有此记录
	 */
	@Override
	public synchronized int addActivityDetail(Detail aDetail) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			
			cursor = sqd.rawQuery("select * from detail where " +
			"sid = ? and activityid = ? and college = ? and" +
			" starttime = ? and endtime = ? and synctime = ?", 
					new String[]{String.valueOf(aDetail.getSid()), String.valueOf(aDetail.getActivityid()),
					aDetail.getCollege(), MyDateFormat.dateToString(aDetail.getStarttime()), 
					MyDateFormat.dateToString(aDetail.getEndtime()), 
					MyDateFormat.dateToString(aDetail.getSynctime())});
			if( cursor.moveToNext()) {
				Log.v(TAG, "addActivityDetail:添加失败，数据库中已有此记录");
				return 1;
			}
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("sid", aDetail.getSid());
			contentValues.put("activityid", aDetail.getActivityid());
			contentValues.put("college", aDetail.getCollege());
			contentValues.put("starttime", 
					MyDateFormat.dateToString(aDetail.getStarttime()));
			contentValues.put("endtime", 
					MyDateFormat.dateToString(aDetail.getEndtime()));
			contentValues.put("synctime", 
					MyDateFormat.dateToString(aDetail.getSynctime()));
			sqd.insert("detail", null, contentValues);
			
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "addCity: SQLException");
			return -1;
		}  finally {
			closeDatabase(cursor, sqd);
		}
	}
	

	@Override
	public synchronized int setLocationVer(int aCollegeId, Date aVer) {
		String aVerString = MyDateFormat.dateToString( aVer );
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from detail where sid = ?", 
					new String[]{String.valueOf(aCollegeId)});
			if( cursor.moveToNext() ) {
				sqd.execSQL("update detail set synctime = ? where " +
									"sid = ?",
						new Object[] {aVerString, aCollegeId});
				return 0;
			} else {
				Log.e(TAG, "setLocationVer: 数据库中无记录");
				return -9;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setLocationVer: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized ArrayList<Detail> getActivityDetail(int aActivityId) {
		ArrayList<Detail> details = new ArrayList<Detail>();
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		Cursor cursor;
		cursor = sqd.rawQuery("select * from detail where activityid = ? order by endtime asc", 
				new String[]{String.valueOf(aActivityId)});
		while( cursor.moveToNext() ) {
			int sid = cursor.getInt(cursor.getColumnIndex("sid"));
			int activityid = cursor.getInt(cursor.getColumnIndex("activityid"));
			String college = cursor.getString(cursor.getColumnIndex("college"));
			String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
			String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
			String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
			
			Detail temp = new Detail(sid, activityid, college, MyDateFormat.stringToDate(starttime), 
					MyDateFormat.stringToDate(endtime), MyDateFormat.stringToDate(synctime));
			details.add(temp);
		}
		
		closeDatabase(cursor, sqd);
		return details;
	}


	@Override
	public synchronized Detail getSpecificDetail(int aDetailId) {
		Detail detail = null;
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		Cursor cursor;
		cursor = sqd.rawQuery("select * from detail where sid = ?", 
				new String[]{String.valueOf(aDetailId)});
		while( cursor.moveToNext() ) {
			int sid = cursor.getInt(cursor.getColumnIndex("sid"));
			int activityid = cursor.getInt(cursor.getColumnIndex("activityid"));
			String college = cursor.getString(cursor.getColumnIndex("college"));
			String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
			String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
			String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
			
			detail = new Detail(sid, activityid, college, MyDateFormat.stringToDate(starttime), 
					MyDateFormat.stringToDate(endtime), MyDateFormat.stringToDate(synctime));
		}
		
		closeDatabase(cursor, sqd);
		return detail;
	}


	@Override
	public synchronized int clearActivityDetail(int aActivityId) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from detail where activityid = ?", 
					new String[]{String.valueOf(aActivityId)});
			// The select exists only to choose between 0 and 1; the delete itself would succeed on
			// an empty match too.
			if( cursor.moveToNext() ) {
				sqd.execSQL("delete from detail where " +
						"activityid = ?",
						new Object[] {aActivityId });
				return 0;
			} else {
				Log.e(TAG, "clearActivityDetail:数据库中无aActivityId记录");
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "clearActivityDetail: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized int addLocation(Location aLocation) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from location where " +
					"location = ? and detailid = ?", 
					new String[]{aLocation.getLocation(), 
					String.valueOf(aLocation.getDetailid())});
			if(cursor.moveToNext()) {
				Log.v(TAG, "addLocation:添加失败，数据库中已有此记录");
				return 1;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("location", aLocation.getLocation());
			contentValues.put("detailid", aLocation.getDetailid());
			sqd.insert("location", null, contentValues);
		} catch (SQLException e) {
			Log.e(TAG, "addLocation: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
		return 0;
	}
	
	
	@Override
	public synchronized int clearLocation(int aDetailId) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from location where detailid = ?", 
					new String[]{String.valueOf(aDetailId)});
			if( cursor.moveToNext() ) {
				sqd.execSQL("delete from location where " +
						"detailid = ?",
						new Object[] {aDetailId });
				return 0;
			} else {
				Log.e(TAG, "clearLocation:数据库中无aDetailId记录");
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "clearLocation: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized ArrayList<Location> getLocations(int aDetailId) {
		ArrayList<Location> locations = new ArrayList<Location>();
		Location tmpLoc;
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		Cursor cursor;
		cursor = sqd.rawQuery("select * from location where detailid = ?", 
				new String[]{String.valueOf(aDetailId)});
		String location;
		int detailid;
		while (cursor.moveToNext()) {
			location = cursor.getString(1);
			detailid = cursor.getInt(2);
			tmpLoc = new Location(location, detailid);
			locations.add(tmpLoc);
		}
		
		closeDatabase(cursor, sqd);
		return locations;
	}
	
	
	@Override
	public synchronized int addComment(Comment aComment) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from comment where sid = ? and " +
					"activityid = ? and phone = ? and " +
					"comment = ? and time = ?", 
					new String[]{String.valueOf(aComment.getSid()),
					String.valueOf(aComment.getActivityid()),
					aComment.getPhone(), aComment.getComment(), 
					MyDateFormat.dateToString(aComment.getTime())});
			if(cursor.moveToNext()) {
				Log.v(TAG, "addComment:添加失败，数据库中已有此记录");
				return 1;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("sid", aComment.getSid());
			contentValues.put("activityid", aComment.getActivityid());
			contentValues.put("phone", aComment.getPhone());
			contentValues.put("comment", aComment.getComment());
			contentValues.put("time", MyDateFormat.dateToString(aComment.getTime()));
			sqd.insert("comment", null, contentValues);
		} catch (SQLException e) {
			Log.e(TAG, "addComment: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
		return 0;
	}
	
	
	@Override
	public synchronized ArrayList<Comment> getCommentsFormer(
			int aSid, int aActivityId) {
		
		ArrayList<Comment> comments = new ArrayList<Comment>();
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		Cursor cursor;
		if( aSid == 0 ) {
			cursor = sqd.rawQuery("select * from comment where activityid = ? " +
							"order by sid desc limit ?", 
						new String[]{String.valueOf( aActivityId ), String.valueOf(numOfGetCommentOnce)});
		} else {
			cursor = sqd.rawQuery("select * from comment where activityid = ? " +
							"and sid < ? order by sid desc limit ?", 
						new String[]{String.valueOf( aActivityId ), String.valueOf(aSid), String.valueOf(numOfGetCommentOnce)});
		}
		int sid, activityid;
		String phone, comment, time;
		Comment tmpcomment;
		while( cursor.moveToNext() ) {
			sid = cursor.getInt(cursor.getColumnIndex("sid"));
			activityid = cursor.getInt(cursor.getColumnIndex("activityid"));
			phone  = cursor.getString(cursor.getColumnIndex("phone"));
			comment  = cursor.getString(cursor.getColumnIndex("comment"));
			time  = cursor.getString(cursor.getColumnIndex("time"));
			
			tmpcomment = new Comment(sid, activityid, phone, comment, MyDateFormat.stringToDate(time));
			comments.add(tmpcomment);
		}
		
		closeDatabase(cursor, sqd);
		return comments;
	}
	
	
	@Override
	public synchronized ArrayList<Comment> getCommentsLater(int aSid,
			int aActivityId) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		Cursor cursor;
		cursor = sqd.rawQuery("select * from comment where activityid = ? " +
					"and sid > ? order by sid asc limit ?", 
					new String[]{String.valueOf( aActivityId ), 
						String.valueOf( aSid ), String.valueOf(numOfGetCommentOnce)});

		int sid, activityid;
		String phone, comment, time;
		Comment tmpcomment;
		while( cursor.moveToNext() ) {
			sid = cursor.getInt(cursor.getColumnIndex("sid"));
			activityid = cursor.getInt(cursor.getColumnIndex("activityid"));
			phone  = cursor.getString(cursor.getColumnIndex("phone"));
			comment  = cursor.getString(cursor.getColumnIndex("comment"));
			time  = cursor.getString(cursor.getColumnIndex("time"));
			
			tmpcomment = new Comment(sid, activityid, phone, comment, MyDateFormat.stringToDate(time));
			comments.add(tmpcomment);
		}
		
		closeDatabase(cursor, sqd);
		return comments;
	}


	@Override
	public synchronized int addStartUp(StartUp aStartUp) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from startup where " +
					"pic = ?", 
					new String[]{aStartUp.getPic()});
			if(cursor.moveToNext()) {
				Log.v(TAG, "addLocation:添加失败，数据库中已有此记录");
				return 1;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("pic", aStartUp.getPic());
			sqd.insert("startup", null, contentValues);
		} catch (SQLException e) {
			Log.e(TAG, "addStartUp: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
		return 0;
	}


	@Override
	public synchronized int clearStartup() {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from startup", null);
			if( cursor.moveToFirst() ) {
				sqd.execSQL("delete from startup");
				return 0;
			} else {
				Log.e(TAG, "clearStartup: 数据库中无记录，不需清空");
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "clearStartup: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}


	@Override
	public synchronized NotifyOwn getNotify() {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select notify from about", null);
			if( cursor.moveToFirst() ) {
				String notify = cursor.getString(cursor.getColumnIndex("notify"));
				// The first cursor is closed by hand because the variable is about to be
				// overwritten and the finally block sees only the latest cursor.
				cursor.close();
				cursor = sqd.rawQuery("select notifytime from sync", null);
				if( cursor.moveToFirst() ) {
					String time = cursor.getString(cursor.getColumnIndex("notifytime"));
					Date notifytime = MyDateFormat.stringToDate(time);
					return new NotifyOwn(notifytime, notify);
				} else {
					Log.e(TAG, "getNotify: sync表中无记录");
					return null;
				}
			} else {
				Log.e(TAG, "getNotify: about表中无记录");
				return null;
			}
		} catch (SQLException e) {
			Log.e(TAG, "clearStartup: SQLException");
			return null;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized int setNotify(NotifyOwn aNotify) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			
			cursor = sqd.rawQuery("select * from about", null);
			if( cursor.moveToFirst() ) {
				sqd.execSQL("update about set notify = ?", 
						new Object[]{aNotify.getNotifyMsg()});
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("notify", aNotify.getNotifyMsg());
				sqd.insert("about", null, contentValues);
			}
			// Closed before the second select so that the variable, and the finally block, refer
			// to the sync cursor.
			cursor.close();
			cursor = sqd.rawQuery("select * from sync", null);
			if( cursor.moveToFirst() ) {
				sqd.execSQL("update sync set notifytime = ?", 
						new Object[]{MyDateFormat.dateToString(aNotify.getTime())});
				return 0;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("notifytime", MyDateFormat.dateToString(aNotify.getTime()));
				sqd.insert("sync", null, contentValues);
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "setNotify: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}
	
	
	@Override
	public synchronized MyInfo getMyInfo() {
		MyInfo myInfo = null;
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select * from myinfo", null);
		if( cursor.moveToNext() ) {
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String qname = cursor.getString(cursor.getColumnIndex("qname"));
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			String email = cursor.getString(cursor.getColumnIndex("email"));
			int islogin = cursor.getInt(cursor.getColumnIndex("islogin"));
			myInfo = new MyInfo(phone, qname, sex, email, islogin);
		} else {
			Log.e(TAG, "getMyInfo: myinfo数据库中无记录");
		}
		closeDatabase(cursor, sqd);
		return myInfo;
	}


	@Override
	public synchronized int setMyInfo(MyInfo aMyInfo) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		if(aMyInfo.getIslogin() == ConstantFactory.islogin) {
			try {
				sqd = dbOpenHelper.getWritableDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put("phone", aMyInfo.getPhone());
				contentValues.put("qname", aMyInfo.getQname());
				contentValues.put("sex", aMyInfo.getSex());
				contentValues.put("email", aMyInfo.getEmail());
				contentValues.put("islogin", ConstantFactory.islogin);
				sqd.insert("myinfo", null, contentValues);
				return 0;
			} catch (SQLException e) {
				Log.e(TAG, "setMyInfo: SQLException");
				return -1;
			} finally {
				closeDatabase(cursor, sqd);
			}
		} else {
			try {
				sqd = dbOpenHelper.getWritableDatabase();
				cursor = sqd.rawQuery("select * from myinfo", null);
				if( cursor.moveToFirst() ) {
					sqd.execSQL("delete from myinfo");
					return 0;
				} else {
					Log.e(TAG, "setMyInfo: 数据库中无记录，不需清空");
					return 1;
				}
			} catch (SQLException e) {
				Log.e(TAG, "setMyInfo: SQLException");
				return -1;
			} finally {
				closeDatabase(cursor, sqd);
			}
		}
	}
	
	
	/**
	 * Empties activity and returns 0, or returns 1 without writing when the table is already
	 * empty.
	 */
	public synchronized int clearActivity() {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from activity", null);
			if( cursor.moveToFirst() ) {
				sqd.execSQL("delete from activity");
				return 0;
			} else {
				Log.e(TAG, "clearActivity: 数据库中无记录，不需清空");
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "clearActivity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}	
	
	
	@Override
	public synchronized ArrayList<StartUp> getStartUpPics() {
		StartUp startUp;
		ArrayList<StartUp> startups = new ArrayList<StartUp>();
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select * from startup", null);
		while(cursor.moveToNext()) {
			String picPath = cursor.getString(cursor.getColumnIndex("pic"));
			startUp = new StartUp(picPath);
			startups.add(startUp);
		}
		closeDatabase(cursor, sqd);
		return startups;
	}
	

	@Override
	public synchronized int clearMyActivitys() {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from myactivity", null);
			if( cursor.moveToFirst() ) {
				sqd.execSQL("delete from myactivity");
				return 0;
			} else {
				Log.e(TAG, "clearMyActivitys: 数据库中无记录，不需清空");
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "clearMyActivitys: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}


	@Override
	public synchronized int addMyActivitys(MyActivity aMyActivity) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from myactivity where " +
				"activityid = ? and detailid = ? and type = ?", 
				new String[]{String.valueOf( aMyActivity.getActivityId() ), 
					String.valueOf( aMyActivity.getDetailId() ), 
					String.valueOf( aMyActivity.getType() )});
			if(cursor.moveToNext()) {
				Log.v(TAG, "addMyActivitys:添加失败，数据库中已有此记录");
				return 1;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("activityid", aMyActivity.getActivityId());
			contentValues.put("detailid", aMyActivity.getDetailId());
			contentValues.put("type", aMyActivity.getType());
			sqd.insert("myactivity", null, contentValues);
		} catch (SQLException e) {
			Log.e(TAG, "addMyActivitys: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
		return 0;
	}

	
	@Override
	public synchronized int updateMyActivity(MyActivity aMyActivity) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();	
			cursor = sqd.rawQuery("select * from myactivity where activityid = ?", 
					new String[]{String.valueOf(aMyActivity.getActivityId())});
			if( cursor.moveToFirst() ) {
				sqd.execSQL("update myactivity set detailid = ?, " +
						"type = ? where activityid = ?",
						new Object[] {aMyActivity.getDetailId(), 
						aMyActivity.getType(), aMyActivity.getActivityId()});
				return 0;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("activityid", aMyActivity.getActivityId());
				contentValues.put("detailid", aMyActivity.getDetailId());
				contentValues.put("type", aMyActivity.getType());
				sqd.insert("myactivity", null, contentValues);
				return 0;
			}
		} catch (SQLException e) {
			Log.e(TAG, "updateMyActivity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
	}

	
	@Override
	public synchronized int removeMyActivity(int aActivityId) {
		SQLiteDatabase sqd = null;
		Cursor cursor = null;
		try {
			sqd = dbOpenHelper.getWritableDatabase();
			cursor = sqd.rawQuery("select * from myactivity where activityid = ?",
					new String[]{String.valueOf(aActivityId)});
			if( cursor.moveToFirst() ) {
				sqd.execSQL("delete from myactivity where activityid = ?",
						new Object[]{aActivityId});
				return 0;
			} else {
				Log.e("TAG", "myactivity表中无此记录，不需删除");
				return 1;
			}
		} catch (SQLException e) {
			Log.e(TAG, "removeMyActivity: SQLException");
			return -1;
		} finally {
			closeDatabase(cursor, sqd);
		}
				
	}


	@Override
	public synchronized ArrayList<MyActivity> getMyActivities() {
		ArrayList<MyActivity> myActivities = new ArrayList<MyActivity>();
		SQLiteDatabase sqd = dbOpenHelper.getReadableDatabase();
		Cursor cursor = sqd.rawQuery("select * from myactivity", null);
		while( cursor.moveToNext() ) {
			int activityid = cursor.getInt(cursor.getColumnIndex("activityid"));
			int detailid = cursor.getInt(cursor.getColumnIndex("detailid"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			MyActivity myActivity = new MyActivity(activityid, type, detailid);
			myActivities.add(myActivity);
		}
		closeDatabase(cursor, sqd);
		return myActivities;
	}
	
	
	/**
	 * Looks up the id of the city named ConstantFactory.QUANGUO and returns -9 when there is no
	 * such row; getActivityFormer and getActivityLater test for that -9. It opens and closes its
	 * own handle, and both paging methods call it before opening theirs.
	 */
	public synchronized int getQuanGuoId() {
		int quanGuoId = -9;
		SQLiteDatabase sqd = dbOpenHelper.getWritableDatabase();
		Cursor cursor = sqd.rawQuery("select id from city where name = ?", 
				new String[]{ConstantFactory.QUANGUO});
		if( cursor.moveToFirst() ) {
			quanGuoId = cursor.getInt(cursor.getColumnIndex("id"));		
		}
		closeDatabase(cursor, sqd);
		return quanGuoId;
	}
}
