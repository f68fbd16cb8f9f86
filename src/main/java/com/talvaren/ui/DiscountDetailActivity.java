/*
 * Shows the detail screen for one discount activity, whose id comes in the intent. Each time the
 * screen resumes, a background thread loads the activity and its spots, then posts runnableUi to
 * the main thread. runnableUi fills in the name, summary, stock, poster and spot list, and picks
 * which bottom panel is visible. While a load or a favourite request is running, every action
 * button is disabled and the progress bar is shown; the main-thread callback enables them again.
 * The favourite toggle runs on its own thread and reports back through mHandler message codes,
 * while the other buttons open login, spot choice, booking, comment and get-on-spot screens,
 * passing ACTIVITY_ID and spot data.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ActivityStatus;
import com.talvaren.controller.Collage;
import com.talvaren.controller.DiscountActivity;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiscountDetailActivity extends Activity {
	/**
	 * Request codes passed to startActivityForResult when this screen opens the spot choice,
	 * get-on-spot, booking view and comment screens.
	 */
	public static final int REQUEST_CHOOSE_SPOT = 1;
	public static final int REQUEST_LOGIN = 2;
	public static final int REQUEST_GET = 3;
	public static final int REQUEST_VIEW = 4;
	public static final int UPDATE_UI = 5;
	public static final int REQUEST_COMMENT = 6;//添加评论返回
	/**
	 * Screen size in pixels, filled from the display metrics in onCreate; the static adaptive
	 * method reads width, so it must not run before onCreate.
	 */
	private static int width;
	private static int height;
	private static String TAG = "DiscountDetail";
	
	private static String sdCardString=Environment.getExternalStorageDirectory().toString();
	/**
	 * Controller built from this activity; it is called from the background threads below and also
	 * once from runnableUi on the main thread.
	 */
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private int activityId;
	private int collageId;
	/**
	 * Last stock count shown; set only when a load returns an activity.
	 */
	private int stcknum;
	private int collageSize;
	private DiscountActivity discountActivity;
	private TextView tv_discount_name,tv_introduce,tv_content_error,tv_stockNum;
	private ImageView imageView_poster;
	private Date activityEndDate;
	private Date systemDate;
	private Button bt_save, bt_book,bt_submitcomment,bt_discount_detail_viewbook;
	private Button bt_discount_detail_get;
	private ImageButton ib_back,ib_comment;
	private RelativeLayout layout_content;
	private LinearLayout activitySpotLayout;
	private RelativeLayout relative_bottom_detail, relative_booked_detail,
			relative_getted_detail, relative_finish_detail;
	private ArrayList<Collage> collageArrayList;
	private ScrollView scrollview_detail;
	private RelativeLayout discount_poster_bg,posterbgRelativeLayout;
	private ProgressBar progressBar;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the loading thread
	 * run on the UI thread.
	 */
	private Handler handler = null;
	private RelativeLayout discount_detail_info,discount_spot;
	
	/**
	 * Status of the last loaded activity; if a reload returns null, the previous value stays and
	 * still decides the panels.
	 */
	private ActivityStatus  status;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_detail_info);
		handler = new Handler();
		
		//获取手机屏幕的尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics must be read before any poster is decoded, because adaptive scales against
        // width.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

		// Defaults to -1 when the extra is missing; the value is passed unchanged to the
		// controller and to every screen opened from here.
		activityId = getIntent().getIntExtra("ACTIVITY_ID", -1);//获取从上一个界面传过来的ACTIVITY的ID
		
		// 当后台获取数据时，显示进度条
		this.discount_poster_bg=(RelativeLayout)findViewById(R.id.discount_poster_bg);
		this.tv_discount_name=(TextView)findViewById(R.id.tv_discount_name);
		this.imageView_poster=(ImageView)findViewById(R.id.imageView_poster);
		this.tv_content_error=(TextView)findViewById(R.id.tv_content_error);
		this.layout_content=(RelativeLayout)findViewById(R.id.layout_content);
		scrollview_detail = (ScrollView) findViewById(R.id.scrollview_detail);
		posterbgRelativeLayout= (RelativeLayout) findViewById(R.id.discount_poster_bg);
		progressBar = (ProgressBar) findViewById(R.id.discount_progressbar);
		progressBar.setIndeterminate(false);

		// 对各个组成元素进行初始化
		this.tv_introduce = (TextView) findViewById(R.id.tv_discount_detail_introduce);
		this.tv_stockNum = (TextView) findViewById(R.id.tv_stocknum);
		this.activitySpotLayout = (LinearLayout) findViewById(R.id.layout_discount_detail_spot);
		discount_detail_info = (RelativeLayout) findViewById(R.id.discount_detail_info);
		discount_spot = (RelativeLayout) findViewById(R.id.discount_spot);

		relative_bottom_detail = (RelativeLayout) findViewById(R.id.relative_bottom_detail);
		relative_booked_detail = (RelativeLayout) findViewById(R.id.relative_booked_detail);
		relative_getted_detail = (RelativeLayout) findViewById(R.id.relative_getted_detail);
		posterbgRelativeLayout= (RelativeLayout) findViewById(R.id.discount_poster_bg);
		relative_finish_detail = (RelativeLayout) findViewById(R.id.relative_finish_detail);
		bt_save = (Button) findViewById(R.id.bt_discount_detail_save);
		// Every action button starts disabled and is enabled only by runnableUi after the first
		// load, so no click can use fields that are still unset.
		bt_save.setEnabled(false);

		// 添加按钮的监听器
		// 对收藏按钮初始化
		bt_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 增加用户收藏其中活动
				// 判断是否登录增加收藏历--->判断页面上面按钮内容是否是“收藏”
				if (bt_save.getText().toString().equals("收藏")) {
					if (LocalControl.getInstance().isLogin()) {
						// Lock all actions and show progress until mHandler receives the result;
						// mHandler enables them again for every message code.
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
						bt_save.setEnabled(false);
						ib_back.setEnabled(false);
						ib_comment.setEnabled(false);
						bt_submitcomment.setEnabled(false);
						bt_book.setEnabled(false);
						bt_discount_detail_viewbook.setEnabled(false);
						bt_discount_detail_get.setEnabled(false);
						// The controller call runs off the main thread; each result becomes a
						// message code, and any ErrCode not listed is reported as a network error.
						Thread mThread = new Thread(new Runnable() {			
							@Override
							public void run() {
								ErrCode res = controlInterface
										.discountAddFav(activityId);
								if (res == ErrCode.RET_SUCCESS) {
									Message msg = new Message();
									msg.what = SAVE_SUCCESS;
									mHandler.sendMessage(msg);																																	
								} else if (res == ErrCode.FAV_ACTVITIY_ACTIVITY_DELETED) {
									Message msg = new Message();
									msg.what = SAVE_ACTVITITY_DELETED;
									mHandler.sendMessage(msg);
								} else if (res == ErrCode.FAV_ACTIVITY_FAIL) {
									Message msg = new Message();
									msg.what = SAVE_FAIL;
									mHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = SAVE_NETWORK_ERR;
									mHandler.sendMessage(msg);
								}
							}
						});
						mThread.start();
					} else {
						// 如果没有登录,则打开登录页面
						Intent intent = new Intent(DiscountDetailActivity.this,LoginActivity.class);
						intent.putExtra("ACTIVITY_ID",activityId);
						// Static field read by the login screen; it is set before launching, and
						// onResume sets the same value again when this screen returns.
						LoginActivity.LOGIN_DIRECTION = 2;
						startActivity(intent);
					}
				} else if (bt_save.getText().toString().equals("取消收藏")) {
					// 取消收藏
					if (LocalControl.getInstance().isLogin()) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
						bt_save.setEnabled(false);
						ib_back.setEnabled(false);
						ib_comment.setEnabled(false);
						bt_submitcomment.setEnabled(false);
						bt_book.setEnabled(false);
						bt_discount_detail_viewbook.setEnabled(false);
						bt_discount_detail_get.setEnabled(false);
						// Same pattern as adding a favourite, but the request removes it; any
						// result other than success or FAV_CANCEL_FAIL is sent as the network
						// error code.
						Thread mThread = new Thread(new Runnable() {					
							@Override
							public void run() {
								ErrCode res = controlInterface
										.discountCancelFav(activityId);
								if (res == ErrCode.RET_SUCCESS) {
									Message msg = new Message();
									msg.what = CANCEL_SAVE_SUCCESS;
									mHandler.sendMessage(msg);																																								
								} else if (res == ErrCode.FAV_CANCEL_FAIL) {
									Message msg = new Message();
									msg.what = CANCEL_SAVE_FAIL;
									mHandler.sendMessage(msg);																									
								} else {
									Message msg = new Message();
									msg.what = CANCEL_SAVE_NEWWORK_ERR;
									mHandler.sendMessage(msg);
								}
							}
						});
						mThread.start();
					} else {
						Intent intent = new Intent(DiscountDetailActivity.this,LoginActivity.class);
						intent.putExtra("ACTIVITY_ID",activityId);
						LoginActivity.LOGIN_DIRECTION = 2;
						startActivity(intent);
					}
				}

			}
		});

		// 后退按钮的初始化，调用finish()方法
		ib_back = (ImageButton) findViewById(R.id.ib_discount_detail_back);
		ib_back.setEnabled(false);
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The caller gets RESULT_OK with this activity's id back, whichever state the
				// screen is in.
				Intent intent = new Intent();
				intent.putExtra("ACTIVITY_ID", activityId);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		//评论按钮点击事件
		ib_comment = (ImageButton) findViewById(R.id.ib_discount_detail_comment);
		ib_comment.setEnabled(false);
		ib_comment.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Intent intent = new Intent(DiscountDetailActivity.this, CommentActivity.class);
				intent.putExtra("ACTIVITY_ID", activityId);
				// The comment icon and the submit-comment button both open the same screen with
				// REQUEST_COMMENT.
				startActivityForResult(intent, REQUEST_COMMENT);
			}
		});
		
		

		// 预订按钮初始化
		bt_book = (Button) findViewById(R.id.bt_discount_detail_book);
		bt_book.setEnabled(false);
		bt_book.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Prints the current label and the resource id number to standard output; this has
				// no effect on the flow.
				System.out.println("book:"+bt_book.getText().toString());
				System.out.println("R.string.book:"+R.string.book);
				// Only a logged-in user reaches spot choice, which gets the loaded spot list;
				// otherwise login opens without changing LOGIN_DIRECTION.
				if (LocalControl.getInstance().isLogin()) {
					Intent intent = new Intent(DiscountDetailActivity.this,
							ChooseSpotActivity.class);
					intent.putExtra("ACTIVITY_ID", activityId);
					intent.putParcelableArrayListExtra("COLLAGE_LIST",
							collageArrayList);
					startActivityForResult(intent, REQUEST_CHOOSE_SPOT);
				} else {
					Intent intent = new Intent(DiscountDetailActivity.this,
							LoginActivity.class);
					intent.putExtra("ACTIVITY_ID", activityId);
					startActivity(intent);
				}
			}
		});
		
		//增加“提交评论按钮”的初始化及相应事件
		bt_submitcomment=(Button)findViewById(R.id.bt_submitcomment);
		bt_submitcomment.setEnabled(false);
		bt_submitcomment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscountDetailActivity.this, CommentActivity.class);
				intent.putExtra("ACTIVITY_ID", activityId);
				startActivityForResult(intent, REQUEST_COMMENT);
			}
		});
		//查看预定的按钮初始化
		bt_discount_detail_viewbook = (Button) findViewById(R.id.bt_discount_detail_viewbook);
		bt_discount_detail_viewbook.setEnabled(false);
		bt_discount_detail_viewbook.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(DiscountDetailActivity.this,
						CancelBooked.class);
				// collageId holds the spot the controller reports as booked for this activity, as
				// set by the last load.
				intent.putExtra("COLLAGE_ID",collageId);
				intent.putExtra("ACTIVITY_ID",activityId);
				intent.putParcelableArrayListExtra("COLLAGE_LIST",
						collageArrayList);
				startActivityForResult(intent, REQUEST_VIEW);
			}
		});

		// 到场领取的按钮初始化
		bt_discount_detail_get = (Button) findViewById(R.id.bt_discount_detail_get);
		bt_discount_detail_get.setEnabled(false);
		bt_discount_detail_get.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// This check only shows a toast; the screen still opens with the negative ids.
				if(activityId < 0 || collageId < 0){
					Toast.makeText(DiscountDetailActivity.this,"调试：没有传递正确的collageid或者activityId", Toast.LENGTH_SHORT).show();
				}
				
				Intent intent = new Intent(DiscountDetailActivity.this,
						GetOnSpotActivity.class);
				intent.putExtra("ACTIVITY_ID", activityId);
				intent.putExtra("DETAIL_ID", collageId);
				startActivityForResult(intent,
						REQUEST_GET);
			}
		});
		
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//清除场次列表
		if(activitySpotLayout != null){
			// runnableUi appends spot rows, so the list is cleared before each reload to keep rows
			// from being added twice.
			activitySpotLayout.removeAllViews();
		}		
		
		//在对应的Activity中复位login 工ID 静态变量
		LoginActivity.LOGIN_DIRECTION = 2;
		
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		bt_save.setEnabled(false);
		ib_back.setEnabled(false);
		ib_comment.setEnabled(false);
		bt_submitcomment.setEnabled(false);
		bt_book.setEnabled(false);
		bt_discount_detail_viewbook.setEnabled(false);
		bt_discount_detail_get.setEnabled(false);
		// The detail, the spot list and the booked spot id are all fetched on this thread, then
		// handed to the main thread in one post.
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 调用control提供的方法，获得相应活动的详细信息
				discountActivity = controlInterface
						.getDiscountDetail(activityId);
				// 获取该活动对应的所有场次
				collageArrayList = discountActivity != null
						? discountActivity.getActivityCollages() : null;
				collageId = controlInterface
						.getDiscountAppointCollageId(activityId);
				// runnableUi reads the fields this thread just wrote; the UI changes must happen
				// on the main thread that owns the views.
				handler.post(runnableUi);
			}
		});
		mThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 在此处进行控件事件的转换
	Runnable runnableUi = new Runnable() {
		// 这里调用主线程逻辑
		@Override
		public void run() {
			// Enabled again before the content is checked, so a failed load still leaves back,
			// comment and the other buttons usable.
			bt_save.setEnabled(true);
			ib_back.setEnabled(true);
			ib_comment.setEnabled(true);
			bt_submitcomment.setEnabled(true);
			bt_book.setEnabled(true);
			bt_discount_detail_viewbook.setEnabled(true);
			bt_discount_detail_get.setEnabled(true);
			//进度条消失，显示出详情内容
			progressBar.setVisibility(View.GONE);
			scrollview_detail.setVisibility(View.VISIBLE);
			// 添加活动名称
			if(discountActivity!=null){
				layout_content.setVisibility(View.VISIBLE);
				tv_content_error.setVisibility(View.GONE);
				status = discountActivity.getActivityStatus();
				stcknum=discountActivity.getStock();
				tv_stockNum.setText(new StringBuilder().append(stcknum).toString());
				tv_introduce.setText(discountActivity.GetActivitySummary());
				// This label replaces the plain number set two lines above.
				tv_stockNum.setText("库存"+discountActivity.getStock()+"件");
				tv_discount_name.setText(discountActivity.GetActivityName());
				status=discountActivity.getActivityStatus();
				
				// getLocalBitmap falls back to the bundled default poster when the file cannot be
				// decoded.
				Bitmap bitmap=getLocalBitmap(discountActivity.getPosterPath());
				imageView_poster.setImageBitmap(bitmap);
				//设置海报所在布局控件可见，覆盖了背景图
				discount_poster_bg.setVisibility(View.VISIBLE);
			}else{
				layout_content.setVisibility(View.GONE);
				tv_content_error.setVisibility(View.VISIBLE);
				tv_content_error.setText("获取活动详情失败");
			}
			
			
			// The four panels are exclusive: each branch makes exactly one visible, and the
			// favourite label is set only in the Faved and default branches.
			if (status == ActivityStatus.Faved) {
				relative_bottom_detail.setVisibility(View.VISIBLE);
				relative_booked_detail.setVisibility(View.GONE);
				relative_getted_detail.setVisibility(View.GONE);
				relative_finish_detail.setVisibility(View.GONE);
				bt_save.setText(R.string.cancelsave);

			} else if (status == ActivityStatus.Received) {
				relative_bottom_detail.setVisibility(View.GONE);
				relative_booked_detail.setVisibility(View.GONE);
				relative_getted_detail.setVisibility(View.VISIBLE);
				relative_finish_detail.setVisibility(View.GONE);
			}
			// 已经预定结束该活动
			else if (status == ActivityStatus.Ordered) {

				// The booked spot id is fetched again here, so the red highlight in the spot list
				// below uses the latest value.
				collageId = controlInterface
						.getDiscountAppointCollageId(activityId);
				relative_bottom_detail.setVisibility(View.GONE);
				relative_booked_detail.setVisibility(View.VISIBLE);
				relative_getted_detail.setVisibility(View.GONE);
				relative_finish_detail.setVisibility(View.GONE);
			}
			// 之前木有收藏,并没有预定
			else {
				relative_bottom_detail.setVisibility(View.VISIBLE);
				relative_booked_detail.setVisibility(View.GONE);
				relative_getted_detail.setVisibility(View.GONE);
				relative_finish_detail.setVisibility(View.GONE);
				// 无论是否收藏了此活动，只要未预定，都显示收藏按钮
				bt_save.setText(R.string.save);

			}

			// 添加活动场次表
			if (collageArrayList == null || collageArrayList.size() == 0) {
				collageSize = 0;
			} else {
				collageSize = collageArrayList.size();
			}
			if (collageArrayList == null || collageSize == 0) {
				// A single placeholder row is shown when there are no spots; the tv_spot created
				// here is never added to the layout.
				TextView tv_spot = new TextView(DiscountDetailActivity.this);
				TextView tv_spot_empty = new TextView(DiscountDetailActivity.this);
				tv_spot_empty.setText("暂无活动场次列表");
				tv_spot_empty.setTextColor(getResources().getColorStateList(R.color.spot));
				activitySpotLayout.addView(tv_spot_empty);
			}

			else {
				// 如果最后一个场次的截止日期不晚于当前日期，显示活动已结束
				activityEndDate = collageArrayList.get(collageSize - 1)
						.getEndDate();
				systemDate = new Date(System.currentTimeMillis());//获取系统下的当前日期
				// This formatter is used only for the start and end dates on each spot row.
				DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
				// This check runs after the status branch, so an ended activity always shows the
				// finished panel and the stock text is replaced, whatever its status.
				if (!dateCompare(activityEndDate, systemDate)) {
					// 隐藏其它状态栏，只显示当前活动结束
					relative_bottom_detail.setVisibility(View.GONE);
					relative_booked_detail.setVisibility(View.GONE);
					relative_getted_detail.setVisibility(View.GONE);
					relative_finish_detail.setVisibility(View.VISIBLE);
					tv_stockNum.setText("结束");
				}


				// The list is cleared again here because the empty-list path and onResume may
				// already have added rows.
				if (activitySpotLayout != null) {
					activitySpotLayout.removeAllViews();
				}
				// 根据collageArrayList里的数据生成活动场次列表

				TextView tv_spot = new TextView(DiscountDetailActivity.this);

				// Each spot becomes one row of the form name: start-end; with three spots the loop
				// adds three rows in list order.
				for (int i = 0; i < collageSize; i++) {
					tv_spot = new TextView(DiscountDetailActivity.this);
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append(collageArrayList.get(i).getCollageName()+ ": ");
					sBuffer.append(fmt.format(collageArrayList.get(i).getStartDate()) + "-" + fmt.format(collageArrayList.get(i).getEndDate()));
					tv_spot.setText(sBuffer.toString());
					tv_spot.setTextColor(getResources().getColorStateList(R.color.spot));
					// Only when the activity is Ordered is the row whose id equals the booked
					// collageId drawn in red; other rows keep the spot colour.
					if (status == ActivityStatus.Ordered && collageArrayList.get(i).getId() == collageId) {
						tv_spot.setTextColor(getResources().getColorStateList(R.color.red));
					}
					activitySpotLayout.addView(tv_spot);
				}
			}
		}

	};

	// 将加入收藏历史的成功与失败等需要放入总UI主线程
	private Handler mHandler = new Handler() {
		// Created as a field initializer while the activity is built on the main thread, so it
		// handles messages there; it enables the controls first so every result, including
		// failures, ends the locked state.
		public void handleMessage(Message msg) {
			bt_save.setEnabled(true);
			ib_back.setEnabled(true);
			ib_comment.setEnabled(true);
			bt_submitcomment.setEnabled(true);
			bt_book.setEnabled(true);
			bt_discount_detail_viewbook.setEnabled(true);
			bt_discount_detail_get.setEnabled(true);
			progressBar.setVisibility(View.GONE);
			scrollview_detail.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case SAVE_SUCCESS:
				Toast.makeText(DiscountDetailActivity.this,"收藏成功", Toast.LENGTH_SHORT).show();
				// 更换此处的按钮内容
				bt_save.setText(R.string.cancelsave);
				break;
			case SAVE_FAIL:
				Toast.makeText(DiscountDetailActivity.this,"收藏失败", Toast.LENGTH_SHORT).show();
				break;
			case SAVE_ACTVITITY_DELETED:
				Toast.makeText(DiscountDetailActivity.this,"收藏失败,该活动可能已取消", Toast.LENGTH_SHORT).show();
				break;
			case SAVE_NETWORK_ERR:
				Toast.makeText(DiscountDetailActivity.this,"网络错误,请重试", Toast.LENGTH_SHORT).show();
				break;
			case CANCEL_SAVE_SUCCESS:
				Toast.makeText(DiscountDetailActivity.this,"取消收藏成功", Toast.LENGTH_SHORT).show();
				bt_save.setText(R.string.save);
				break;
			case CANCEL_SAVE_FAIL:
				Toast.makeText(DiscountDetailActivity.this,"取消收藏失败", Toast.LENGTH_SHORT).show();
				break;
			case CANCEL_SAVE_NEWWORK_ERR:
				Toast.makeText(DiscountDetailActivity.this,"网络错误,请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message codes sent from the favourite threads to mHandler; the switch there decides which
	 * toast is shown for each.
	 */
	protected static final int SAVE_SUCCESS = 0x10000;
	protected static final int SAVE_FAIL = 0x10001;
	protected static final int SAVE_ACTVITITY_DELETED = 0x10002;
	protected static final int SAVE_NETWORK_ERR = 0x10003;
	protected static final int CANCEL_SAVE_SUCCESS = 0x10004;
	protected static final int CANCEL_SAVE_FAIL = 0x10005;
	protected static final int CANCEL_SAVE_NEWWORK_ERR = 0x10006;
	protected static final int UPDATE_LIST = 0x10000;
	
	/**
	 * The argument is not used; the default_poster drawable is looked up by name in this app's
	 * package and decoded.
	 */
	public Bitmap getRes(String pathString){
		ApplicationInfo appInfo = getApplicationInfo();
		int resID = getResources().getIdentifier("default_poster", "drawable", appInfo.packageName);
	
		return BitmapFactory.decodeResource(this.getResources(), resID);
	}
	
	//加载本地海报图片，有错误，显示默认海报,并且优化图片适应屏幕
	public Bitmap  getLocalBitmap(String pathString){
		// BitmapFactory.decodeFile returns null for an unreadable path; adaptive then throws on
		// the null, and the catch loads the default poster, which is scaled the same way.
		Bitmap bitmap;
		try{
			bitmap=adaptive(BitmapFactory.decodeFile(pathString));
		}catch(Exception e){
			bitmap=adaptive(getRes(""));
		}
		
		return bitmap;
	}
	
	/**
	 * Scales an image down to at most 90% of the screen width, keeping the aspect ratio; images
	 * that already fit are returned as they are.
	 */
	public static Bitmap adaptive(Bitmap bitmap){
		 Matrix matrix = new Matrix();
		 Bitmap newBitmap = bitmap;
		 int ww = bitmap.getWidth();
		 int hh = bitmap.getHeight();
		 
		 // Example: width 1080 gives a limit of 972; a 1200x800 image gets scale 0.81 and becomes
		 // about 972x648, while a 900-pixel-wide image is left as it is.
		 if(ww > width * 0.9){
			 float scaleWidth = (float) (width * 0.9 / bitmap.getWidth());
			 matrix.postScale(scaleWidth, scaleWidth);
			 newBitmap = Bitmap.createBitmap(bitmap, 0, 0, ww, hh, matrix, true);
		 }
		
		 return newBitmap;
	}
	
	//按年月日比较两个日期，如果endDate晚于nowDate
	//则返回true，否则返回false
	boolean dateCompare(Date endDate,Date nowDate){
		  // Formatting both dates to year-month-day and parsing them back drops the time of day,
		  // so only calendar days are compared.
		  SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

		  String dateBegin = fmt.format(endDate);
		  String dateEnd = fmt.format(nowDate);
		  
		  java.sql.Date A1 = java.sql.Date.valueOf(dateBegin);
		  java.sql.Date A2 = java.sql.Date.valueOf(dateEnd);
		  
		  // Strictly after: an end date on the same day as now returns false, so an activity shows
		  // as finished on its last day.
		  return A1.after(A2);
		 }
}
