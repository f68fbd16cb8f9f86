/*
 * Declares the data-access contract for the local database: version dates, startup pictures,
 * notification, cities, categories, activities with their details, locations and comments, the
 * user's own activities and profile, and default choices. Writes return an int, and reads return
 * an entity or an ArrayList of entities.
 */
package com.talvaren.dao.control;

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
 * Dao层交互接口
 * 
 */

public interface DaoInterface
{
	/**
	 * Interface fields are implicitly public static final, so code using these two counts inlines
	 * 4 and 5 when compiled.
	 */
	int numOfGetActOnce = 4;
	int numOfGetCommentOnce = 5;
	
    //DEFAULT
	public int setCityVer(Date curVer);
	public int setCategoryVer(Date curVer);
	public Date getCityVer();
	
	public Date getCategoryVer();
	
	public int setStartUpVer(Date curVer);
	public Date getStartUpVer();
	
	public void init();

	/**
	 * 起始页片段
	 */
	public ArrayList<StartUp> getStartUpPics();
	
	/**
	 * 获获取默认，广播获取、通知获取
	 */
	public NotifyOwn getNotify();
	
	public int setNotify(NotifyOwn notify);


	/**
	 * 城市activity 第一次获取 和上拉更新
	 */

	
	public ArrayList<City> getAllCities(final String likeString);
	
	/**
	 * 默认选项
	 */
	public String getDefaultCity();
	
	public String getDefaultCategory();
	
	//初始化或者修改
	public int setDefaultCategory(String name);
	public int setDefaultCity(String name);
	
	public int addStartUp(StartUp startup);

	public int addCity(City city);
	
	/**
	 * 清空表
	 */
	public int clearCity();
	
	/**
	 * The former and later variants take the same sid, category and city arguments, so which rows
	 * each returns rests entirely on the implementation.
	 */
	public ArrayList<ActivityOwn> getActivityFormer( int sid, String category,
			String city);
	
	public ArrayList<ActivityOwn> getActivityLater(int sid, String category,
			String city);
	
	
	/**
	 * 需要存储的信息： cityid
	 * category
	 * @see --poster BLOB not null,pic BLOB not null,
	 */
	public int addActivity(ActivityOwn activityOwn);

	/**
	 * 根据sid查询
	 */
	public boolean checkActivityId(int sid);
	
	
	/**
	 * 根据activityid查询
	 */
	public ActivityOwn getSpecificActivityOwn(int id);
	
	
	/**
	 * 根据ID删除
	 */
	public int removeActivity(int id);

	
	/**
	 * 注意获取后，activityid如何添加
	 */
	public ArrayList<Detail> getActivityDetail(int activityId);
	
	/**
	 * The schema gives a detail both a local id and a non-unique sid; getSpecificDetail takes the
	 * id, and clearActivityDetail takes an activity id.
	 */
	public int addActivityDetail(Detail detail);
	
	public Detail getSpecificDetail(int id);
	
	public int clearActivityDetail(int activityId);
	
	/**
	 * 根据ID删除
	 */
	public int removeMyActivity(int id);

	public int updateMyActivity(MyActivity myActivity);
	
	/**
	 * 初始获取考虑大小，来根据规定条目读取
	 * @param detailId
	 */
	public ArrayList<Location> getLocations(final int detailId);
	
	public int addLocation(Location location);
	
	public int clearLocation(int detailId);
	
	public ArrayList<MyActivity> getMyActivities(); 
	
	public int addMyActivitys(MyActivity myActivity);
	
	public int clearMyActivitys();
	
	/***********ACTIVITY_UPDATE**************/
	public int setLocationVer(int DetailId, Date ver);
	
	public int setCollegeVer(int activityId, Date ver);
	
	
	/**
	 * final on these String parameters is not part of the method signature, so implementations
	 * need not repeat it.
	 */
	public int endUpdateFlags(final String city, final String category);
	
	public int startUpdateFlags(final String city, final String category);
	
	public ArrayList<Comment> getCommentsFormer(int sid, int activityId);
	public ArrayList<Comment> getCommentsLater(int sid, int activityId);
	/**
	 * A row in the comment table needs comment text and time, which have no default.
	 */
	public int addComment(Comment comments);

	public int addDefaultConfig(DefaultConfig config);
	
	public MyInfo getMyInfo();
	
	public int setMyInfo(MyInfo info);
	
	public int addCategory(Category category);
	
	public ArrayList<Category> getAllCategories();
	
	public int clearCategory();
	
	
	public int clearStartup();
}
