/*
 * Serves as the single controller the app calls for activities, categories, cities, collage
 * schedules, comments, accounts and background refreshes. Most reads compare a version date from
 * serverImplement with the one kept by DaoInterfaceImpl, then either serve the local copy or fetch
 * from the server and rewrite the store. Account and order actions call the server first; only on
 * a success code do they update the LocalControl singleton and the persisted MyActivity rows. Four
 * Timer/task pairs are created lazily by the start methods and torn down by the matching stop
 * methods. The constructor needs a non-null Context.
 */
package com.talvaren.controller.control;

import android.content.Context;

import com.talvaren.controller.ActivityBaseInfo;
import com.talvaren.controller.ActivityStatus;
import com.talvaren.controller.Collage;
import com.talvaren.controller.DiscountActivity;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.LocalInfo;
import com.talvaren.controller.Profile;
import com.talvaren.controller.RefreshActivityTask;
import com.talvaren.controller.RefreshCommentTask;
import com.talvaren.controller.RefreshDebutPicTask;
import com.talvaren.controller.RefreshNotifyMsg;
import com.talvaren.controller.RetCode;
import com.talvaren.controller.SingleComment;
import com.talvaren.dao.ActivityOwn;
import com.talvaren.dao.Category;
import com.talvaren.dao.City;
import com.talvaren.dao.Comment;
import com.talvaren.dao.Detail;
import com.talvaren.dao.Location;
import com.talvaren.dao.MyActivity;
import com.talvaren.dao.MyInfo;
import com.talvaren.dao.StartUp;
import com.talvaren.dao.control.DaoInterfaceImpl;
import com.talvaren.dao.control.daoFactory;
import com.talvaren.webserver.bean.ActivityObj;
import com.talvaren.webserver.bean.CollageObj;
import com.talvaren.webserver.bean.MyActivityObj;
import com.talvaren.webserver.bean.ProfileObj;
import com.talvaren.webserver.serverImplement;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class YEController implements ControlInterface{
	
	/**
	 * Main context, handed to the activity, notify and debut refresh tasks; the constructor and
	 * setContext never leave it null.
	 */
	Context yeContext;
	
	/**
	 * Optional context for comments; null means getCommentContext falls back to yeContext.
	 */
	Context commentContext;
	
	/**
	 * Local store obtained from daoFactory in the constructor; every cache read and write goes
	 * through it.
	 */
	private DaoInterfaceImpl daoInstance;
	
	/**
	 * Server client used for version dates, fetches and account calls; one instance per
	 * controller.
	 */
	private serverImplement serverControl;

	private static final int REFRESH_ACTIVITY_PERIOD_MIN = 30;
	
	/**
	 * Current one-shot activity refresh. getAllActivitys reads its refreshing flag to return null
	 * instead of starting a second server fetch.
	 */
	RefreshActivityTask myActivityTask;
	
	private static final int REFRESH_COMMENT_PERIOD_MIN = 15;
	/**
	 * Converted to milliseconds when scheduled: 15 * 60 * 1000 = 900,000 ms.
	 */
	RefreshCommentTask myCommentTask;
	
	/**
	 * Cast to int after multiplying: 1440 * 60 * 1000 = 86,400,000 ms, one day, which fits in an
	 * int.
	 */
	private static final double REFRESH_NOTIFY_PERIOD_MIN = 1440;
	RefreshNotifyMsg myNotifyTask;
	
	/**
	 * Multiplied in int arithmetic to 86,400,000 ms, well below Integer.MAX_VALUE.
	 */
	private static final int REFRESH_DEBUT_PERIOD_MIN = 1440;
	RefreshDebutPicTask myDebutTask;
	
	/**
	 * Each timer stays null until its start method runs; the stop methods cancel it and set it
	 * back to null, because a cancelled Timer throws IllegalStateException on any later schedule.
	 */
	Timer activityTimer;
	Timer commentTimer;
	Timer notifyTimer;
	Timer debutTimer;

	@Override
	public void setContext(Context aContext) {
		// A null argument is ignored, so the previous context is kept.
		if (aContext != null){
			yeContext = aContext;
		}
	}
	
	@Override
	public void setCommentContext(Context aContext){
		// Null is accepted here and restores the fallback to yeContext.
		commentContext = aContext;
	}
	
	@Override
	public Context getCommentContext(){
		return (commentContext != null) ? commentContext : yeContext;
	}

	
	/**
	 * Delegates setup to the store and always returns 0.
	 */
	public int init() {
		daoInstance.init();
		return 0;
	}

	public String getHotLine(){
		return serverControl.getHotLine();
	}
	
	/**
	 * Rejects a null context itself before daoFactory sees it.
	 */
	public YEController(Context context) throws NullPointerException {
		if (context == null) {
			throw new NullPointerException();
		} else {
			yeContext = context;
		}
		commentContext = null;
		
		// The store instance comes from the factory keyed on this context; the server client is
		// built fresh.
		daoInstance = daoFactory.getInstance(context);
		serverControl = new serverImplement();
		
		// No task or timer exists until a start method creates one.
		myActivityTask = null;
		myCommentTask = null;
		myNotifyTask = null;
		myDebutTask = null;
		
		activityTimer = null;
		commentTimer = null;
		notifyTimer = null;
		debutTimer = null;
	}

	/**
	 * 获取用户选择过的城市，或者默认的城市名称
	 * 异常返回北京
	 * 
	 * **/
	public String getDefaultCity(){
		
		// A null or empty stored value yields DEFAULT_CITY from ControlInterface.
		String defaultCity = daoInstance.getDefaultCity();
		
		if (defaultCity == null || defaultCity.equals("")){
			defaultCity = DEFAULT_CITY;
		}
		
		return defaultCity;
	}
	
	/**
	 * 设置默认城市，参考getDefaultCity
	 * 
	 * **/
	public void setDefaultCity(String aCity){
		
		// Null is not stored; an empty string is stored, and getDefaultCity then reads it as
		// DEFAULT_CITY.
		if (aCity != null){
			daoInstance.setDefaultCity(aCity);
		}
	}
	
	/**
	 * 获取用户选择过的极限类型，或者默认的极限类型
	 * 异常返回惠选发布
	 * 
	 * **/
	public String getDefaultCategory(){
		
		// Same fallback as getDefaultCity: null or empty gives DEFAULT_CATEGORY.
		String defaultCategory = daoInstance.getDefaultCategory();
		
		if (defaultCategory == null || defaultCategory.equals("")){
			defaultCategory = DEFAULT_CATEGORY;
		}
		
		return defaultCategory;
	}
	
	/**
	 * 设置默认极限类型，参考getDefaultCategory
	 * 
	 * **/
	public void setDefaultCategory(String aCategory){
		
		// Null is not stored; any other string, empty included, is.
		if (aCategory != null){
			daoInstance.setDefaultCategory(aCategory);
		}
	}
	
	/**
	 * 获取本地所有活动，由于活动的数量过多 因此分批获取
	 *     这个方法主要是从本地获取，如果本地没有数据 则从服务器端获取
	 *  因此这个方法有可能较长时间才能返回
	 *  
	 *  @param是否向后，非向前刷新
	 *  @param针对第一次进入的情况 这个参数是没用的
	 *  @return返回获取到的唯一ID来表示一个活动 不一定返回全部的信息 异常或者没有数据返回空
	 *  
	 * **/
	public ArrayList<ActivityBaseInfo> getAllActivitys(boolean aIsLater, int aActivityId, String aCity, String aCategory){
		
		// Three outcomes: null while a background refresh runs with nothing local, or for an
		// earlier page with nothing local; otherwise a list that may be empty.
		ArrayList<ActivityBaseInfo> arrayList = new ArrayList<ActivityBaseInfo>();
		
		ArrayList<ActivityOwn> arrayDaoActivity;
		
		// aIsLater picks rows after aActivityId, otherwise rows before it, filtered by category
		// and city.
		if (aIsLater){
			arrayDaoActivity = daoInstance.getActivityLater(aActivityId, aCategory, aCity);
		}else{
			arrayDaoActivity = daoInstance.getActivityFormer(aActivityId, aCategory, aCity);
		}
		
		// While the activity task is refreshing and the store has nothing, the result is null so
		// the caller waits for that task instead of fetching again.
		if (myActivityTask != null && myActivityTask.isRefreshing() &&
				(arrayDaoActivity == null || arrayDaoActivity.size() == 0)){
			arrayList = null;
		}else{
			
			if (arrayDaoActivity == null || arrayDaoActivity.size() == 0){
				
				//向前刷新，本地已经没有了，结束算了
				if (!aIsLater){
					return null;
				}
				
				// Only the later direction ever reaches the server.
				ArrayList<ActivityObj> activityObjs = serverControl.getActivitys(
						aIsLater, aActivityId, aCity, aCategory);
				
				if (activityObjs != null){
					
					for (ActivityObj a : activityObjs){
						
						// Each server row is cached with sync time Date(0), so a later
						// getDiscountDetail sees a version mismatch and refetches unless the
						// server version is also epoch 0.
						ActivityOwn activityOwn = new ActivityOwn(a.getSId(), a.getActivityName(), a.getStock(), 
								a.getIntroduction(), a.getCity(), a.getType(),
								a.getPosterPath(), a.getPicPath(), new Date(0));
						daoInstance.addActivity(activityOwn);
						
						ActivityBaseInfo baseInfo = new ActivityBaseInfo(a.getSId(), a.getActivityName(), a.getIntroduction());
						baseInfo.setPicPath(a.getPicPath());
						baseInfo.setPosterPath(a.getPosterPath());
						arrayList.add(baseInfo);
					}
				}
				
			}else{
				
				for (ActivityOwn a : arrayDaoActivity){
					
					ActivityBaseInfo tempAct = new ActivityBaseInfo(a.getSid(), a.getName(), a.getIntroduction());
					tempAct.setPicPath(a.getPic());
					tempAct.setPosterPath(a.getPoster());
					arrayList.add(tempAct);
				}
			}
			
			// Statuses are attached only when logged in; otherwise each item keeps
			// ActivityBaseInfo's own default status.
			if (LocalControl.getInstance().isLogin()){
				for (ActivityBaseInfo a : arrayList){
					a.setActivityStatus(LocalControl.getInstance().checkStatus(a.getId()));
				}
			}
			
			if (arrayList.size() != 0){
				arrayList.trimToSize();
			}
		}
		
		// An empty list here means the server returned null or nothing, which differs from the
		// null returned above.
		return arrayList;
	}
	
	/**
	 * 获取极限日常支持的活动，及其分类，首先尝试从服务器获取，异常或者版本未更新则从本地获取
	 * 
	 * @return	以分类名称表示的活动极限分类， 不一定全部返回 异常或者没有数据返回空
	 * 
	 * **/
	public ArrayList<String> getCategory(){
		
		// Returns null only when neither version is known, or when the fetch fails and there is no
		// cache.
		ArrayList<String> arrayList = new ArrayList<String>();
		
		Date svrVer = serverControl.getCategoryVer();
		Date daoVer = daoInstance.getCategoryVer();
		
		// Without any version there is nothing to trust, so no fetch is tried.
		if (daoVer == null && svrVer == null){
			return null;
		}
		
		// The cache wins when it has a version and the server's is unknown or equal. Example: both
		// dates equal gives the cache; local null and server set gives a fetch.
		if (daoVer != null && (svrVer == null || daoVer.equals(svrVer))){
			ArrayList<Category> arrayCategory = daoInstance.getAllCategories();
			for (Category a : arrayCategory){
				arrayList.add(a.getName());
			}
		}else{
			
			// If this fetch returns null, the cached list is used when there is one.
			arrayList = serverControl.getAllCategorys();
			
			if (arrayList != null){
				
				// Rows are cleared and reinserted before the version is written, so the new
				// version is stored only once the list is complete.
				daoInstance.clearCategory();
				for (String a : arrayList){
					daoInstance.addCategory(new Category(a));
				}
				
				daoInstance.setCategoryVer(svrVer);
			}else if (daoVer != null){
				arrayList = new ArrayList<String>();
				for (Category a : daoInstance.getAllCategories()){
					arrayList.add(a.getName());
				}
			}
		}
		
		// arrayList can be null here after a failed fetch with no cache.
		if (arrayList != null && arrayList.size() != 0){
			arrayList.trimToSize();
		}
		
		return arrayList;
	}
	
	/**
	 * aLikeString is passed to the store's city query, so the filter applies to the cached rows.
	 */
	public ArrayList<String> getAllCitys(String aLikeString){
		
		ArrayList<String> array = new ArrayList<String>();
		
		Date svrVerDate = serverControl.getCityVer();
		Date daoVerDate = daoInstance.getCityVer();
		
		// With neither version known, the result is null.
		if (daoVerDate != null || svrVerDate != null){
			// Refetch when nothing is cached or the server reports a different version; an unknown
			// server version keeps the cache.
			if (daoVerDate == null || 
					(svrVerDate != null && !daoVerDate.equals(svrVerDate))){
				ArrayList<String> svrCitys = serverControl.getAllCitys();
				
				if (svrCitys != null){
					
					daoInstance.clearCity();
					for (String a : svrCitys){
						// Each server name is stored with an empty second field.
						daoInstance.addCity(new City(a, ""));
					}
					
					// The version is written only after a successful fetch; on failure the old
					// rows and old version stay.
					daoInstance.setCityVer(svrVerDate);
				}
			}
			
			// Always read back from the store, so the result after a fetch is the freshly written
			// rows filtered by aLikeString.
			ArrayList<City> cities = daoInstance.getAllCities(aLikeString);
			
			if (cities != null){
				for (City a : cities){
					array.add(a.getName());
				}
				
				if (array.size() != 0){
					array.trimToSize();
				}
				
				return array;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取惠选活动详细的数据，一个活动即一个团期
	 * 
	 * @return 若成功返回惠选活动详细数据，否则返回空。
	 * **/
	public DiscountActivity getDiscountDetail(int aActivityId){
		
		// Stays null unless a full server fetch succeeds; null then falls through to the cached
		// path below.
		DiscountActivity dis = null;
		
		ActivityOwn daoActivityOwn = daoInstance.getSpecificActivityOwn(aActivityId);
		
		Date svrDiscountVer = serverControl.getActivityCollageVer(aActivityId);
		
		// Nothing cached and no server version means there is nothing to build.
		if (svrDiscountVer == null && daoActivityOwn == null){
			return null;
		}
		
		//如果stockver有更新 那么server的ver应该是可以获取到的 使用服务器返回版本不为null 去判断
		if (daoActivityOwn == null || 
				(svrDiscountVer != null && !svrDiscountVer.equals(daoActivityOwn.getSynctime()))){
			// Reached when nothing is cached or the server version differs from the cached sync
			// time.
			ActivityObj svrActivity = serverControl.getActivityInfo(aActivityId);

			if (svrActivity != null){
				
				dis = new DiscountActivity(
						svrActivity.getSId(), svrActivity.getActivityName(), svrActivity.getIntroduction());
				dis.setPicPath(svrActivity.getPicPath());
				dis.setPosterPath(svrActivity.getPosterPath());
				dis.setActivityStatus(LocalControl.getInstance().checkStatus(aActivityId));
				
				ArrayList<CollageObj> svrCollages = serverControl.getCollages(aActivityId);
				
				if (svrCollages != null){
					
					// Old details are cleared only once the new collage list has arrived.
					daoInstance.clearActivityDetail(aActivityId);
					
					for (CollageObj a : svrCollages){
						
						dis.addCollage(new Collage(a.getsId(), a.getCollageName(), a.getStartTime(), a.getEndTime()));
						
						Detail detail = new Detail(a.getsId(), aActivityId, 
								a.getCollageName(), a.getStartTime(), a.getEndTime());
						
						// Details get sync time Date(0), so getActivityCollageSpots compares the
						// server location version against epoch 0 and fetches locations unless
						// they match.
						detail.setSynctime(new Date(0));
						
						daoInstance.addActivityDetail(detail);
					}
					
					dis.addCollageEnd();
						
					// Cached with stock 0 and the server version as sync time, so the next call
					// with the same server version takes the cached path.
					ActivityOwn tempActivityOwn = new ActivityOwn(svrActivity.getSId(), svrActivity.getActivityName(), 0,
							svrActivity.getIntroduction(), svrActivity.getCity(), 
							svrActivity.getType(), svrActivity.getPosterPath(), svrActivity.getPicPath());
					
					tempActivityOwn.setSynctime(svrDiscountVer);
					
					// Remove then add replaces the cached row for this id.
					daoInstance.removeActivity(aActivityId);
					daoInstance.addActivity(tempActivityOwn);
						
				} else {
					// Without collages the server result is dropped and the cached copy is used,
					// if any.
					dis = null;
				}
			}
		}
		
		// Also reached when versions match, so this is the normal cached path.
		if (dis == null){
			if (daoActivityOwn == null){
				return null;
			}
			
			dis = new DiscountActivity(daoActivityOwn.getSid(), daoActivityOwn.getName(), daoActivityOwn.getIntroduction());
			dis.setActivityStatus(LocalControl.getInstance().checkStatus(aActivityId));
			dis.setPicPath(daoActivityOwn.getPic());
			dis.setPosterPath(daoActivityOwn.getPoster());
			// Collages come from the store rows written by an earlier fetch.
			ArrayList<Collage> daoColleges = getActivityCollage(aActivityId);
			if (daoColleges != null){
				for (Collage a : daoColleges){
					dis.addCollage(a);
				}
			}
		}
		
		// Stock is fetched live from the server on every path, cached or not.
		dis.setStock(this.serverControl.getStock(aActivityId));
		
		return dis;
	}
	
	/**
	 * Each call is a server request; nothing is cached.
	 */
	public int getStock(int aActivityId){
		return serverControl.getStock(aActivityId);
	}
	
	/**
	 * Reads only LocalControl; no store or server access.
	 */
	public ActivityStatus getActivityStatus(int aActivityId){
		
		return LocalControl.getInstance().checkStatus(aActivityId);
	}
	
	/**
	 * Reads the appointed collage kept by LocalControl, set by discountOrder, loadLoginStatus or
	 * login.
	 */
	public int getDiscountAppointCollageId(int aActivityId){
		
		return LocalControl.getInstance().getAppointCollege(aActivityId);
	}
	
	public ErrCode discountOrder(int aActivityId, int aCollegeId){
		// The phone comes from LocalControl, so a login or loadLoginStatus must have set it.
		final RetCode ret = serverControl.orderCollage(LocalControl.getInstance().getPhone(), aCollegeId);
		
		ErrCode code = null;
		
		// Only success changes local state: status Ordered, the appointed collage, and the
		// persisted row with its collage id.
		if (RetCode.RTN_SUCCESS == ret){
			LocalControl.getInstance().setStatus(aActivityId, ActivityStatus.Ordered);
			LocalControl.getInstance().setAppointCollege(aActivityId, aCollegeId);
			
			daoInstance.updateMyActivity(new MyActivity(aActivityId, 
					ActivityStatus.Ordered, aCollegeId));

			code = ErrCode.RET_SUCCESS;
		}else if (RetCode.ACTIVITY_FLAG_FALSE == ret){
			code = ErrCode.ORDER_COLLEGE_ACTIVITY_DELETED;
		}else if (RetCode.QUERY_IS_NULL == ret){
			code = ErrCode.ORDER_COLLEGE_COLLEGE_NOT_EXIST;
		}else{
			// Any other code, null included, is reported as a network error.
			code = ErrCode.NETWORK_ERR;
		}

		return code;
	}
	
	public ErrCode discountCancelOrder(int aActivityId, int aCollageId){
		final RetCode ret = serverControl.cancelOrder(LocalControl.getInstance().getPhone(), aCollageId);
		
		ErrCode code = null;
		
		if (RetCode.RTN_SUCCESS == ret){
			// Cancelling an order returns the activity to Faved, not to no status.
			LocalControl.getInstance().setStatus(aActivityId, ActivityStatus.Faved);
			LocalControl.getInstance().cancelAppointCollege(aActivityId);
			
			daoInstance.updateMyActivity(new MyActivity(aActivityId, 
					ActivityStatus.Faved));

			code = ErrCode.RET_SUCCESS;
		}else if (RetCode.QUERY_IS_NULL == ret){
			code = ErrCode.CANCEL_ORDER_FAIL;
		}else{
			code = ErrCode.NETWORK_ERR;
		}

		return code;
	}
	
	/**
	 * 收藏活动
	 * 
	 * ***/
	public ErrCode discountAddFav(int aActivityId){
		final RetCode ret = serverControl.favActivity(LocalControl.getInstance().getPhone(), aActivityId);
		
		ErrCode code = null;
		
		// ALREADY_DONE counts as success, so local state catches up with a favourite the server
		// already holds.
		if (RetCode.RTN_SUCCESS == ret || RetCode.ALREADY_DONE == ret){
			LocalControl.getInstance().setStatus(aActivityId, ActivityStatus.Faved);
			
			// Favouriting adds a row, while order changes update an existing one.
			daoInstance.addMyActivitys(new MyActivity(aActivityId, ActivityStatus.Faved));

			code = ErrCode.RET_SUCCESS;
		}else if (RetCode.ACTIVITY_FLAG_FALSE == ret){
			code = ErrCode.FAV_ACTVITIY_ACTIVITY_DELETED;
		}else if (RetCode.QUERY_IS_NULL == ret){
			code = ErrCode.FAV_ACTIVITY_FAIL;
		}else{
			code = ErrCode.NETWORK_ERR;
		}

		return code;
	}
	
	/**
	 * 取消收藏活动
	 * 
	 * ***/
	public ErrCode discountCancelFav(int aActivityId){
		final RetCode ret = serverControl.cancelFav(LocalControl.getInstance().getPhone(), aActivityId);
		
		ErrCode code = null;
		
		// ALREADY_DONE is also success here; the status becomes NoneStatus and the row is deleted.
		if (RetCode.RTN_SUCCESS == ret || RetCode.ALREADY_DONE == ret){
			LocalControl.getInstance().setStatus(aActivityId, ActivityStatus.NoneStatus);
			daoInstance.removeMyActivity(aActivityId);
			code = ErrCode.RET_SUCCESS;
		}else if (RetCode.QUERY_IS_NULL == ret){
			code = ErrCode.FAV_CANCEL_FAIL;
		}else{
			code = ErrCode.NETWORK_ERR;
		}

		return code;
	}

	/**
	 * Reads only the store: null when the store returns null, an empty list when it has no
	 * details.
	 */
	public ArrayList<Collage> getActivityCollage(int aActivityId){
		
		ArrayList<Collage> arrayResult = new ArrayList<Collage>();
		
		ArrayList<Detail> arrayCollages = daoInstance.getActivityDetail(aActivityId);

		if (arrayCollages != null){
			for (Detail a:arrayCollages){
				arrayResult.add(new Collage(a.getSid(), a.getCollege(), a.getStarttime(), a.getEndtime()));
			}
		}else{
			return null;
		}
		
		return arrayResult;
	}
	/**
	 * 获取指定团期的领取地点列表，字符串表示
	 * 
	 * @param aCollageId 团期在数据库中的唯一ID
	 * @return 返回获取到的地点列表 异常或者没有数据返回 
	 * **/
	public ArrayList<String> getActivityCollageSpots(int aCollageId){
		
		// Returns an empty list when the locations are known to be empty, and null when they could
		// not be determined.
		ArrayList<String> arrayRet = new ArrayList<String>();
		
		Date svrVer = serverControl.getCollageLocationVer(aCollageId);
		// A missing server version is only logged; the cache may still answer.
		if (svrVer == null){
			System.out.println("获取后台的领取地点版本失败");
		}
		
		Detail collegeDetail = daoInstance.getSpecificDetail(aCollageId);
		
		if (collegeDetail == null && svrVer == null){
			return null;
		}
		
		// Cache is used when a detail row exists and the server version is unknown or equals its
		// sync time.
		if (collegeDetail != null && (svrVer == null || svrVer.equals(collegeDetail.getSynctime()))){
			ArrayList<Location> daoLocations = daoInstance.getLocations(aCollageId);
			if (daoLocations != null){
				if (daoLocations.size() != 0){
					for (Location a : daoLocations){
						arrayRet.add(a.getLocation());
					}
				}
			}
		}else{
			// Server path: no detail row, or a version mismatch such as the Date(0) set by
			// getDiscountDetail.
			ArrayList<String> arraySvrLocations = serverControl.getLocations(aCollageId);
			if (arraySvrLocations == null){
				System.out.println("获取后台的领取地点内容失败");
			}else{
				
				// An empty server list records the version and clears cached locations, then
				// returns an empty list so matching versions later read the empty cache.
				if (arraySvrLocations.size() == 0){
					daoInstance.setLocationVer(aCollageId, svrVer);
					daoInstance.clearLocation(aCollageId);
					return arrayRet;
				}
				
				// Non-empty server locations are only copied into the result here.
				for (String a : arraySvrLocations){
					arrayRet.add(a);
				}
			}
		}
		
		// An empty result becomes null unless the cached version matches the server's. Example: a
		// failed fetch gives null; a cache hit with no locations gives an empty list.
		if (arrayRet.size() == 0 && (svrVer == null || collegeDetail == null ||
				!svrVer.equals(collegeDetail.getSynctime()))){
			arrayRet = null;
		}
		
		return arrayRet;
	}

	/**
	 * 加载过往登录信息，未登录可能导致异常
	 * @return 正常则返回true，失败返回false
	 * **/
	public boolean loadLoginStatus(){
		
		// Rebuilds LocalControl from the store only; no server call.
		boolean isSuccess = true;
		
		MyInfo myInfo = daoInstance.getMyInfo();
		
		// Without stored info LocalControl is left as it was.
		if (myInfo == null){
			isSuccess = false;
		}else{
			
			ArrayList<MyActivity> myActivitys = daoInstance.getMyActivities();
			if (myActivitys == null){
				myActivitys = new ArrayList<MyActivity>();
			}
			for (MyActivity a : myActivitys){
				LocalControl.getInstance().setStatus(a.getActivityId(), a.getStatus());
				if (ActivityStatus.Ordered == a.getStatus()){
					int collegeId = a.getDetailId();
					// A collage id of 0 is not restored as an appointment.
					if (collegeId != 0){
						LocalControl.getInstance().setAppointCollege(a.getActivityId(), collegeId);
					}
				}
			}
			LocalControl.getInstance().setPhone(myInfo.getPhone());
			// Sex 1 maps to male, matching how login stores it.
			LocalControl.getInstance().setProfile(myInfo.getSex() == 1, 
					myInfo.getQname(), myInfo.getEmail());
			// The login flag is set after the statuses and profile are restored.
			LocalControl.getInstance().setLogin(true);
		}
		
		return isSuccess;
	}
	
	public ErrCode login(final String aTel, final String aPwd){
		
		// Cleared before the request, so any failure leaves LocalControl without the previous
		// user's data.
		LocalControl.getInstance().clearInfo();
		
		ProfileObj profileObj = serverControl.login(aTel, aPwd);
		
		ErrCode code = null;
		
		if (profileObj == null){
			code = ErrCode.NETWORK_ERR;
		}else if (profileObj.getErrCode() != 0){
			code = ErrCode.LOGIN_FAIL;
		}else {

			// MyInfo is persisted before the activity list is fetched, so it stays stored even
			// when that fetch fails and NETWORK_ERR is returned.
			MyInfo myInfo = new MyInfo(aTel, profileObj.getNickName(),
					profileObj.isMale() ? 1 : 0, profileObj.geteMail(), 1);
			
			daoInstance.setMyInfo(myInfo);
			
			ArrayList<MyActivityObj> svrMyActivitys = serverControl.getMyActivity(aTel);
			
			if (svrMyActivitys == null){
				System.out.println("获取我的活动失败，或者没有任何我的活动的消息");
				code = ErrCode.NETWORK_ERR;
			}else{
				for (MyActivityObj a : svrMyActivitys){
					
					LocalControl.getInstance().setStatus(a.getsId(), a.getStatus());
					
					if (ActivityStatus.Ordered == a.getStatus()){
						
						// One extra server call per ordered activity; only a positive id is
						// recorded locally and persisted.
						int collegeId = serverControl.getAppointmentId(aTel, a.getsId());
						
						if (collegeId > 0){
							
							LocalControl.getInstance().setAppointCollege(a.getsId(), collegeId);
							
							daoInstance.updateMyActivity(new MyActivity(a.getsId(), 
									ActivityStatus.Ordered, collegeId));
						}
						
					}else{
						
						daoInstance.updateMyActivity(new MyActivity(a.getsId(), a.getStatus()));
					}
				}
				
				// Phone, profile and the login flag are set only after the whole activity list is
				// processed.
				LocalControl.getInstance().setPhone(aTel);
				LocalControl.getInstance().setProfile(profileObj.isMale(), profileObj.getNickName(), profileObj.geteMail());
				LocalControl.getInstance().setLogin(true);

				code = ErrCode.RET_SUCCESS;
			}
		}
		
		return code;
	}
	
	public String getAuthCode(String aTel){
		return serverControl.getAuthCode(aTel);
	}
	
	public ErrCode checkAuthCode(String aTel, String aCode){
		RetCode ret = serverControl.checkAuthCode(aTel, aCode);
		
		// Success maps to success, an auth code mismatch to CHECK_AUTHCODE_FAIL, and anything else
		// to NETWORK_ERR.
		return (RetCode.RTN_SUCCESS == ret) ? ErrCode.RET_SUCCESS : 
			(RetCode.CMP_AUTHCODE_FAIL == ret) ? ErrCode.CHECK_AUTHCODE_FAIL : ErrCode.NETWORK_ERR; 
	}
	
	/**
	 * 注册新用户
	 * ***/
	public ErrCode register(String aTel, String aPwd, boolean aIsMale, String aNickName, String aEmail){
		
		final RetCode ret = serverControl.register(aTel, aPwd, aIsMale, aNickName, aEmail);
		
		// A duplicate customer maps to REGISTER_CUSTOMER_EXIST; any other failure maps to
		// NETWORK_ERR.
		return (RetCode.RTN_SUCCESS == ret) ? ErrCode.RET_SUCCESS : 
			(RetCode.CUSTOMER_INFO_DUPLICATE == ret) ? ErrCode.REGISTER_CUSTOMER_EXIST : ErrCode.NETWORK_ERR; 

	}
	
	/**
	 * 重置密码
	 * ***/
	public ErrCode resetPwd(String aTel, String aPwd){
		
		RetCode ret = serverControl.resetPwd(aTel, aPwd);
		
		// QUERY_IS_NULL means the customer was not found; other failures map to NETWORK_ERR.
		return (RetCode.RTN_SUCCESS == ret) ? ErrCode.RET_SUCCESS : 
			(RetCode.QUERY_IS_NULL == ret) ? ErrCode.RESET_PWD_CUSTOMER_NOT_EXIST : ErrCode.NETWORK_ERR; 
	}
	
	/**
	 * 惠选活动已领取
	 * **/
	public ErrCode iGetHereDiscount(String aTel, int aActivityId, int aDetailId, String aStaffCode){
		// Uses the aTel argument rather than the LocalControl phone, and sends the detail id, not
		// the activity id.
		RetCode ret = this.serverControl.iGetItHere(aTel, aDetailId, aStaffCode);
		
		ErrCode code = null;
		
		if (RetCode.RTN_SUCCESS == ret){
			// On success the activity moves to Received both in LocalControl and in the store.
			LocalControl.getInstance().setStatus(aActivityId, ActivityStatus.Received);
			
			daoInstance.updateMyActivity(new MyActivity(aActivityId, 
					ActivityStatus.Received));
			
			code = ErrCode.RET_SUCCESS;
		}else if(RetCode.CMP_ACTIVITYCODE_FAIL == ret){
			code = ErrCode.IGETHERE_CODE_WRONG;
		}else{
			code = ErrCode.NETWORK_ERR;
		}
		
		return code;
	}
	
	public Profile getProfile(){
		return LocalControl.getInstance().getProfile();
	}
	
	public ErrCode modifyMyInfo(boolean aIsMale, String aNickName, String aEmail){
		final RetCode ret = this.serverControl.modifyMyInfo(LocalControl.getInstance().getPhone(), aIsMale, aNickName, aEmail);
		// The local profile changes only when the server accepts the update.
		if (RetCode.RTN_SUCCESS == ret){
			LocalControl.getInstance().setProfile(aIsMale, aNickName, aEmail);
		}
		return (RetCode.RTN_SUCCESS == ret) ? ErrCode.RET_SUCCESS : 
			(RetCode.EMAIL_DUPLICATE == ret) ? ErrCode.MODIFY_MYINFO_EMAIL_DUPLICATED : ErrCode.NETWORK_ERR; 
	}
	
	/**
	 * 登陆成功后，缓存我的最新的活动，这里返回值无意义
	 * **/
	public int BufferMineAfterLogin(String aPhone){
		
		// Refreshes LocalControl statuses only; nothing is persisted, and the return value is
		// always 0.
		ArrayList<MyActivityObj> svrObjs = serverControl.getMyActivity(aPhone);
		
		if (svrObjs != null){
			for (MyActivityObj a : svrObjs){
				LocalControl.getInstance().setStatus(a.getsId(), a.getStatus());
			}
		}
		
		return 0;
	}
	
	/**
	 * Builds from LocalControl statuses equal to aStatus, so it depends on a prior login or
	 * loadLoginStatus.
	 */
	public ArrayList<ActivityBaseInfo> getMyActivitys(ActivityStatus aStatus){

		ArrayList<ActivityBaseInfo> arrayList = new ArrayList<ActivityBaseInfo>();
		
		ArrayList<LocalInfo.ActivityIdStatus> myActivityIdStatuses = LocalControl.getInstance().getAllIdStatuses();
		
		for (LocalInfo.ActivityIdStatus a : myActivityIdStatuses){
			if (aStatus == a.getStatus()){
				ActivityOwn ownTemp = daoInstance.getSpecificActivityOwn(a.getActivityId());
				
				if (ownTemp != null){
					ActivityBaseInfo tempBaseInfo = new ActivityBaseInfo(ownTemp.getSid(), ownTemp.getName(), ownTemp.getIntroduction());
					tempBaseInfo.setActivityStatus(a.getStatus());
					tempBaseInfo.setPicPath(ownTemp.getPic());
					tempBaseInfo.setPosterPath(ownTemp.getPoster());
					arrayList.add(tempBaseInfo);
				} else {
					// An activity missing from the store goes through getDiscountDetail, which may
					// call the server and cache it.
					DiscountActivity disTmp = getDiscountDetail(a.getActivityId());
					if (disTmp != null){
						ActivityBaseInfo tempBaseInfo = new ActivityBaseInfo(disTmp.getId(), disTmp.GetActivityName(), disTmp.GetActivitySummary());
						tempBaseInfo.setActivityStatus(a.getStatus());
						tempBaseInfo.setPicPath(disTmp.getPicPath());
						tempBaseInfo.setPosterPath(disTmp.getPosterPath());
						arrayList.add(tempBaseInfo);
					}
				}
			}
		}
		
		if (arrayList.size() != 0){
			arrayList.trimToSize();
		}
		
		return arrayList;
	}
	
	public ErrCode commentOnActivity(int aActivityId, String aComment, String aQName){
		// The server call takes the name, the text and then the activity id.
		RetCode ret = serverControl.commentOnActivity(aQName, aComment, aActivityId);
		// Any code other than success or NETWORK_ERR is reported as the activity possibly being
		// deleted.
		return (RetCode.RTN_SUCCESS == ret) ? ErrCode.RET_SUCCESS : 
			(RetCode.NETWORK_ERR == ret) ? ErrCode.NETWORK_ERR : ErrCode.COMMENT_ACTIVITY_MAY_DELETED;
	}
	/**
	 * 从数据库或者服务器上获取评论的内容
	 * **/
	public ArrayList<SingleComment> getCommentsOnActivity(boolean aIsLater, int aCommentId, int aActivityId){
		
		// Same shape as getAllActivitys: null while the comment task refreshes with nothing local,
		// or for an earlier page with nothing local.
		ArrayList<SingleComment> list = null; 
		
		ArrayList<Comment> arrayDao;
		
		if (aIsLater){
			arrayDao = daoInstance.getCommentsLater(aCommentId, aActivityId);
		}else{
			arrayDao = daoInstance.getCommentsFormer(aCommentId, aActivityId);
		}
		
		// 正在后台刷新且本地没有数据时返回空
		if (!(myCommentTask != null && myCommentTask.isRefreshing() &&
				(arrayDao == null || arrayDao.size() == 0))){
			
			if (arrayDao == null || arrayDao.size() == 0){
				//向前刷新，本地已经没有了，结束算了
				if (!aIsLater){
					return null;
				}
				
				ArrayList<SingleComment> arrayResult = 
						serverControl.getComments(aIsLater, aCommentId, aActivityId);
				
				if (arrayResult != null){
					// Server comments are cached under aActivityId, so the next call in either
					// direction can read them locally.
					for (SingleComment a : arrayResult){
						daoInstance.addComment(new Comment(a.getId(), aActivityId,
								a.getQname(), a.getOpinion(), a.getTime()));
					}
				}
				list = arrayResult;
			}else{
				ArrayList<SingleComment> arrayResult = new ArrayList<SingleComment>();
				
				for (Comment a : arrayDao){
					// The stored phone field fills the name slot of SingleComment.
					arrayResult.add(new SingleComment(a.getSid(), a.getPhone(), a.getComment(), a.getTime()));
				}
				list = arrayResult;
			}
		}
		
		return list;
	}
	
	/**
	 * 获取用户登录后 后台下载下来的启动画面图片，失败则返回空
	 * @return 如果现在还没有图片可以下载的，则返回空, 如果有则返回位置
	 * ***/
	public ArrayList<String> getDebutPic(){
		
		// Reads only the store; this method never calls the server.
		ArrayList<StartUp> arrayTmp = daoInstance.getStartUpPics();
		
		if (arrayTmp == null || arrayTmp.size() == 0){
			return null;
		}else{
			ArrayList<String> list = new ArrayList<String>();
			for (StartUp a : arrayTmp){
				list.add(a.getPic());
			}
			return list;
		}
	}
	
	/**
	 * 获取协议内容
	 * 
	 * **/
	public String getProtocol(){
		return serverControl.getProtocol();
	}
	
	/**
	 * 登出，不管有没有异常都能登出
	 * 
	 * **/
	public void logOut(){
		// A blank MyInfo overwrites the stored one and the activity rows are cleared, so no server
		// reply is needed.
		daoInstance.setMyInfo(new MyInfo(null, null, 0, null, 0));
		daoInstance.clearMyActivitys();
		
		LocalControl.getInstance().clearInfo();
		LocalControl.getInstance().setLogin(false);
	}
	
	/**
	 * 在一个后台进程中处理 从网络刷新数据
	 * 
	 * @return 代码的值和含义分别如下：
	 * 		0：	刷新任务成功启动
	 * 		-1：	参数有误，Id小于0
	 * 		1：	调度参数有误
	 * 		2：	非法的任务状态
	 * 			
	 * **/
	public int startRefreshActivitys(final boolean aIsLater, final int aBoundId){
		
		// A negative bound is rejected before any timer is created.
		if (aBoundId < 0){
			return -1;
		}
		
		if (activityTimer == null){
			activityTimer = new Timer();
		}
		
		// A running task is kept and the arguments of this call are ignored. A finished one-shot
		// task cannot be scheduled again, so a new one is built from this call's arguments.
		if (myActivityTask == null || !myActivityTask.isRefreshing()){
			myActivityTask = new RefreshActivityTask(yeContext, aIsLater, aBoundId);
		}
		
		// A task kept because it is still refreshing is not scheduled again, and the call still
		// returns 0.
		if (!myActivityTask.isRefreshing()){
			try{
				// Runs once immediately, not periodically.
				activityTimer.schedule(myActivityTask, 0);
			}catch (final IllegalArgumentException e){
				e.printStackTrace();
				// Codes 1 and 2 are Timer's IllegalArgumentException and IllegalStateException;
				// the latter also comes from a cancelled timer.
				return 1;
			}catch(final IllegalStateException e){
				e.printStackTrace();
				return 2;
			}
			
		}
		
		return 0;
	}
	
	/**
	 * False when no task exists; otherwise the task's own refreshing flag.
	 */
	public boolean isStart(){
		return (myActivityTask == null ? false : myActivityTask.isRefreshing());
	}
	
	public boolean isCommentStart(){
		return (myCommentTask == null ? false : myCommentTask.isRefreshing());
	}
	
	/**
	 * 停止活动极限的刷新
	 * **/
	public void stopRefreshActivitys(){
		
		// The task is stopped and dropped, then the timer is cancelled and dropped, so the next
		// start builds both anew.
		if (myActivityTask != null){
			myActivityTask.stopRefresh();
			myActivityTask = null;
		}
		
		if (activityTimer != null){
			activityTimer.cancel();
			activityTimer = null;
		}
	}
	
	/**
	 * 每15分钟刷新当前活动的评论列表
	 * @return 0：	刷新任务成功启动
	 * 		1：	调度参数有误
	 * 		2：	非法的任务状态
	 * **/
	public int startRefreshComments(final int aActivityId){

		// startId is the sid of the first row getCommentsFormer(0, ...) returns, or 0 when there
		// are none.
		ArrayList<Comment> arrayDaoComments = daoInstance.getCommentsFormer(0, aActivityId);
		
		int startId = 0;
		
		if (arrayDaoComments != null && arrayDaoComments.size() != 0){
			startId = arrayDaoComments.get(0).getSid();
		}
		
		if (commentTimer == null){
			commentTimer = new Timer();
		}
		
		// A held task is reused as is, so this call's startId and aActivityId apply only when none
		// is held; stopRefreshComments clears it.
		if (myCommentTask == null){
			myCommentTask = new RefreshCommentTask(startId, aActivityId);
		}
		
		// If the held task was scheduled before, Timer throws IllegalStateException, which maps to
		// 2.
		if (!myCommentTask.isRefreshing()){
			try{
				// First run immediately, then every 900,000 ms.
				commentTimer.scheduleAtFixedRate(myCommentTask, 0, 
						REFRESH_COMMENT_PERIOD_MIN * 60 * 1000);
			}catch(final IllegalArgumentException e){
				e.printStackTrace();
				return 1;
			}catch(final IllegalStateException e){
				e.printStackTrace();
				return 2;
			}
		}
		
		return 0;
	}
	
	public void stopRefreshComments(){
		// Both are cleared before this returns, so a start call made right after builds new ones;
		// only stopping the old ones runs on a separate thread.
		final RefreshCommentTask task = myCommentTask;
		final Timer timer = commentTimer;
		myCommentTask = null;
		commentTimer = null;
		// Stopping the task and cancelling the timer run on a new thread, not the caller's.
		new Thread(){

			public void run(){
				if (task != null){
					task.stopRefresh();
				}
				
				if (timer != null){
					timer.cancel();
				}
			}
		}.start();
	}
	
	/**
	 * 每天进行一次轮询，查询有没有新的消息
	 * @return 0：	刷新任务成功启动
	 * 		1：	调度参数有误
	 * 		2：	非法的任务状态
	 * **/
	public int startWaitForNotify(){
		
		// The notify task is kept until stopWaitForNotify, so repeated calls reuse it.
		if (notifyTimer == null){
			notifyTimer = new Timer();
		}
		
		if (myNotifyTask == null){
			myNotifyTask = new RefreshNotifyMsg(yeContext);
		}
		
		if (!myNotifyTask.isRefreshing()){
			try{
				// First run immediately, then every 86,400,000 ms, one day.
				notifyTimer.scheduleAtFixedRate(myNotifyTask, 0, 
						(int) (REFRESH_NOTIFY_PERIOD_MIN * 60 * 1000));
			}catch(final IllegalArgumentException e){
				e.printStackTrace();
				return 1;
			}catch(final IllegalStateException e){
				e.printStackTrace();
				return 2;
			}
		}
		
		return 0;
	}
	
	/**
	 * 没事不要关闭啊
	 * 
	 * @return 0：	停止成功
	 * **/
	public int stopWaitForNotify(){
		
		// Always returns 0, whether or not anything was running.
		if (myNotifyTask != null){
			myNotifyTask.stopRefresh();
			myNotifyTask = null;
		}
		
		if (notifyTimer != null){
			notifyTimer.cancel();
			notifyTimer = null;
		}
		
		return 0;
	}
	
	
	/**
	 * 每天下载一次启动画面图片
	 * @return 0：	刷新任务成功启动
	 * 		1：	调度参数有误
	 * 		2：	非法的任务状态
	 * **/
	public int startRefreshDebut(){
		
		// Same lazy creation as the notify timer; a held task is reused.
		if (debutTimer == null){
			debutTimer = new Timer();
		}
		
		if (myDebutTask == null){
			myDebutTask = new RefreshDebutPicTask(yeContext);
		}
		
		if (!myDebutTask.isRefreshing()){
			try{
				// First run immediately, then once a day; the int product is 86,400,000.
				debutTimer.scheduleAtFixedRate(myDebutTask, 0, 
						REFRESH_DEBUT_PERIOD_MIN * 60 * 1000);
			}catch(final IllegalArgumentException e){
				e.printStackTrace();
				return 1;
			}catch(final IllegalStateException e){
				e.printStackTrace();
				return 2;
			}
		}
		
		return 0;
	}
	
	/**
	 * 
	 * @return 0：	停止成功
	 * **/
	public int stopRefreshDebut(){
		
		// Both fields are reset to null so startRefreshDebut can build a fresh timer and task.
		if (myDebutTask != null){
			myDebutTask.stopRefresh();
			myDebutTask = null;
		}
		
		if (debutTimer != null){
			debutTimer.cancel();
			debutTimer = null;
		}
		
		return 0;
	}
	
	public void StartUpdate(){
	}
	
	/**
	 * Asks the server each call; nothing is cached.
	 */
	public String getAppVersion(){
		return serverControl.getAppVersion();
	}
	
	public ErrCode suggestion(String aSuggest, String aContact){
		// Any failure, a network one included, is reported as SUGGEST_FAIL.
		final RetCode ret = this.serverControl.suggestion(LocalControl.getInstance().getPhone(), aSuggest, aContact);
		return (RetCode.RTN_SUCCESS == ret) ? ErrCode.RET_SUCCESS : ErrCode.SUGGEST_FAIL; 
	}
}
