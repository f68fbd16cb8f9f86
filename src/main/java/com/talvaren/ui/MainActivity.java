/*
 * Shows a pullable list of activities filtered by a stored default city and category, fetched
 * through a controller interface, together with a floating overlay menu. onCreate starts the
 * controller's background work, onResume builds the overlay, registers for the "updateMain"
 * broadcast and fills the list, and onPause removes both, so list updates only land while this
 * screen is in front. Pull-to-refresh and load-more set pullFlag and restart the controller's
 * refresh. The broadcast receiver then reads the new rows, either replacing the list or appending
 * those after lastActivityID. The back key first cancels any visible loading, and otherwise needs
 * two presses within waitTime to exit.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.animation.ComposerButtonAnimation;
import com.talvaren.animation.InOutAnimation;
import com.talvaren.controller.ActivityBaseInfo;
import com.talvaren.controller.ActivityStatus;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.view.XListView;
import com.talvaren.view.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements IXListViewListener {
	private MyAdapter myAdapter;
	/**
	 * Message code handled by handler: re-enables the selectors and the list, and stops the pull
	 * indicators.
	 */
	protected static final int UPDATE_SUCCESS = 0x10000;
	private LinearLayout mFloatLayout;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private ProgressBar progressBar;
	private TextView tv_category;
	private TextView tv_city;
	private TextView tv_categorychoose;
	private XListView categoryListView;

	private String defaultCategoryString;
	private String defaultCityString;
	private RelativeLayout layout_main;
	private TextView tv_main_error;
	private static String TAG = "MAIN";
	private Handler mHandler;
	public static final int UPDATE_UI = 5;
	private List<ActivityBaseInfo> discountList;
	private List<ActivityBaseInfo> discountUpdateList;
	public final static int REQUEST = 1;
	public final static int REQUEST_LOGIN = 2;
	/**
	 * Screen size in pixels, filled in onCreate before any use; the overlay window and the list
	 * thumbnails are sized from it.
	 */
	public static int width;
	public static int height;
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	private ViewGroup composerButtonsWrapper;
	private View composerButtonsShowHideButton;
	private boolean areButtonsShowing;
	private Animation rotateStoryAddButtonIn;
	private Animation rotateStoryAddButtonOut;
	/**
	 * True when the next "updateMain" broadcast should replace the list from the start; false when
	 * it should append rows after lastActivityID.
	 */
	private boolean pullFlag = true;
	private IntentFilter idFilter;
	private ProgressBar headerProgressBar;
	/**
	 * Set when a row is tapped, so the next onResume scrolls back to backDiscountSeq, the tapped
	 * position.
	 */
	private boolean backFromDiscount = false;
	private int backDiscountSeq = 1;
	private TextView tv_onkey;
	/**
	 * Ids of the first and last rows of discountList, kept by updateboundIds; lastActivityID is
	 * the paging cursor for load-more.
	 */
	private int firstActivityID = -1;
	private int lastActivityID = 0;
	private int updateActivityNum = 0;
	/**
	 * Two back presses closer than waitTime milliseconds exit the app; touchTime holds the time of
	 * the first press.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		tv_onkey = (TextView) findViewById(R.id.tv_onkey);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_categorychoose = (TextView) findViewById(R.id.tv_categorychoose);
		tv_main_error = (TextView) findViewById(R.id.tv_main_error);
		layout_main = (RelativeLayout) findViewById(R.id.layout_main);
		categoryListView = (XListView) findViewById(R.id.lv_discount);
		tv_category = (TextView) findViewById(R.id.tv_category);
		progressBar = (ProgressBar) findViewById(R.id.main_progressbar);

		progressBar.setIndeterminate(false);

		idFilter = new IntentFilter();
		idFilter.addAction("updateMain");
		

		// The factory gets this context before init runs; the defaults read next come from the
		// initialised controller.
		CtrlFactory.setContext(this);
		controlInterface.init();
		defaultCategoryString = controlInterface.getDefaultCategory();
		defaultCityString = controlInterface.getDefaultCity();
		// Starts the first refresh from id 0, meaning from the beginning; its result arrives later
		// as an "updateMain" broadcast, not as a return value.
		controlInterface.startRefreshActivitys(false, 0);
		controlInterface.startWaitForNotify();
		controlInterface.startRefreshDebut();
		myAdapter = new MyAdapter(this);


		mHandler = new Handler();

		// Screen size is captured here because createFloatView, run from onResume, divides it to
		// size the overlay.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		tv_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						CityListActivity.class);
				startActivity(intent);
			}
		});

		tv_categorychoose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						CategoryActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Builds the overlay menu as a separate TYPE_PHONE window anchored bottom-left, a third of the
	 * screen in each direction. For example, 1080x1920 gives a 360x640 window. It is created on
	 * every onResume and removed in onPause, so only one copy exists at a time.
	 */
	private void createFloatView() {
		mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication())
				.inflate(R.layout.float_menu, null);

		wmParams = new LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(
				getApplication().WINDOW_SERVICE);
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch-modal, so touches and keys outside the overlay still reach
		// this activity, including the back key.
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = width / 3;
		wmParams.height = height / 3;

		mWindowManager.addView(mFloatLayout, wmParams);

		composerButtonsWrapper = (ViewGroup) mFloatLayout
				.findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = mFloatLayout
				.findViewById(R.id.composer_buttons_show_hide_button);

		rotateStoryAddButtonIn = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_in);
		rotateStoryAddButtonOut = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);
		mFloatLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));

		composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleComposerButtons(composerButtonsShowHideButton,
						composerButtonsWrapper);
			}
		});

		// Every child of the wrapper gets the same listener, which branches on the view id. The
		// "mine" button opens the account screen when logged in and the login screen otherwise.
		// Any other child opens settings, reusing an existing instance through REORDER_TO_FRONT.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stops any running pull indicators before leaving the screen.
							MainActivity.this.onLoad();
							if (v.getId() == R.id.composer_button_mine) {
								if (LocalControl.getInstance().isLogin()) {
									Intent intent = new Intent(
											MainActivity.this,
											MineActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent(
											MainActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
							} else {
								Intent intent = new Intent(MainActivity.this,
										SetUpActivity.class);
								intent.setFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
							}
						}
					});
		}
	}

	/**
	 * Flips the composer buttons between shown and hidden, sliding them in or out and rotating the
	 * toggle icon to match. areButtonsShowing is reset to false in onResume, because each resume
	 * creates a new, collapsed overlay.
	 */
	private void toggleComposerButtons(final View composerButtonsShowHideButtonIcon,
			final ViewGroup composerButtonsWrapper) {
		if (!areButtonsShowing) {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.IN);
			composerButtonsShowHideButtonIcon.startAnimation(
					rotateStoryAddButtonIn);
		} else {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.OUT);
			composerButtonsShowHideButtonIcon.startAnimation(
					rotateStoryAddButtonOut);
		}

		areButtonsShowing = !areButtonsShowing;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh resume treats the next broadcast as a full reload rather than an append.
		this.pullFlag = true;

		areButtonsShowing = false;

		createFloatView();

		LoginActivity.LOGIN_DIRECTION = 1;
		// Registered here and unregistered in onPause, so the receiver only runs while the
		// activity is in the foreground.
		registerReceiver(broadcastReceiver, idFilter);

		boolean flag = false;
		String tempCategoryString = controlInterface.getDefaultCategory();

		String tempCityString = controlInterface.getDefaultCity();
		tv_city.setText(tempCityString);

		// A change of city or category since the last resume forces a reload, because the current
		// rows belong to the old filter.
		if (!tempCategoryString.contentEquals(defaultCategoryString)) {
			defaultCategoryString = tempCategoryString;
			flag = true;
		}
		if (!tempCityString.contentEquals(defaultCityString)) {
			defaultCityString = tempCityString;
			flag = true;
		}

		tv_category.setText(defaultCategoryString);

		if (!LocalControl.getInstance().isLogin()) {
			controlInterface.loadLoginStatus();
		}


		// The list is reloaded from the start when the filter changed or there are no rows yet.
		// Otherwise only each row's status is re-read, for example a favourite or order made on
		// the detail screen.
		if (flag || discountList == null || discountList.size() == 0) {
			discountList = controlInterface.getAllActivitys(false, 0,
					defaultCityString, defaultCategoryString);
			updateboundIds(discountList);
		} else {
			for (ActivityBaseInfo a : discountList) {
				a.setActivityStatus(controlInterface.getActivityStatus(a
						.getId()));
			}
		}

		if (discountList != null && discountList.size() != 0) {

			categoryListView.setAdapter(myAdapter);
			categoryListView.setPullLoadEnable(true);
			categoryListView.setXListViewListener(this);
			categoryListView.setVisibility(View.VISIBLE);

			tv_main_error.setVisibility(View.GONE);

			myAdapter.notifyDataSetChanged();
			// Restores the scroll position saved by the row click, then resets it to the default
			// of 1.
			if (backFromDiscount) {
				categoryListView.setSelection(backDiscountSeq);
				backFromDiscount = false;
				backDiscountSeq = 1;
			}

			categoryListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							MainActivity.this.backFromDiscount = true;
							MainActivity.this.backDiscountSeq = position;

							if (MainActivity.this.defaultCategoryString
									.equals("惠选发布")) {

								// The click position is offset by one from the index in
								// discountList, so position 1 is the first row. The special
								// category opens the detail screen, and any other category opens
								// the hot-sale screen; both receive the activity id.
								System.out.println("mainactivity"
										+ discountList.get(position - 1)
												.getId());
								Intent intent = new Intent(
										MainActivity.this,
										DiscountDetailActivity.class);
								intent.putExtra("ACTIVITY_ID", discountList.get(
										position - 1).getId());
								startActivity(intent);
							} else {
								Intent intent = new Intent(MainActivity.this,
										HotSaleActivity.class);
								intent.putExtra("ACTIVITY_ID", discountList.get(
										position - 1).getId());
								startActivity(intent);
							}
						}
					});

		} else {
			tv_main_error.setVisibility(View.VISIBLE);
			tv_main_error.setText("暂无活动列表");
			categoryListView.setVisibility(View.GONE);
			// With no rows, tapping the empty screen retries the refresh from the start and shows
			// the progress bar with a hint to press back to stop.
			layout_main.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!controlInterface.isStart()) {
						controlInterface.stopRefreshActivitys();
						controlInterface.startRefreshActivitys(false, 0);
					}
					progressBar.setVisibility(View.VISIBLE);
					tv_onkey.setVisibility(View.VISIBLE);
					tv_onkey.setText("按返回键停止刷新");
				}
			});
		}

		Log.v(TAG, "city:" + defaultCityString);
		Log.v(TAG, "category:" + defaultCategoryString);

		// While the controller is still refreshing, the city and category selectors are locked and
		// the footer shows the stop hint. The list itself is disabled only when it has rows; the
		// empty branch leaves it alone.
		if (controlInterface.isStart()) {
			tv_city.setEnabled(false);
			tv_categorychoose.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			if (discountList == null || discountList.size() == 0) {
				tv_onkey.setVisibility(View.VISIBLE);
				tv_onkey.setText("按返回键停止刷新");
			}

			categoryListView.setPullLoadEnable(false);
			categoryListView.getmFooterView().show();
			categoryListView.getmFooterView().getmHintView()
					.setVisibility(View.VISIBLE);
			categoryListView.getmFooterView().getmHintView()
					.setText("按返回键停止刷新");
			if (discountList == null || discountList.size() == 0) {
			} else {
				categoryListView.setEnabled(false);
			}

		}


		

	}

	/**
	 * Applies the controller's results when an "updateMain" broadcast arrives. If pullFlag is true
	 * it replaces discountList from id 0; otherwise it appends the rows after lastActivityID. It
	 * then re-derives the id bounds, stops the indicators and unlocks the selectors, and shows
	 * either the list or the empty message.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("updateMain")) {
				if (pullFlag) {
					discountList = controlInterface.getAllActivitys(false, 0,
							defaultCityString, defaultCategoryString);
				} else {
					List<ActivityBaseInfo> tempList = controlInterface
							.getAllActivitys(false, lastActivityID,
									defaultCityString, defaultCategoryString);
					// A null fetch on load-more leaves the existing rows unchanged; an empty
					// existing list simply takes the new rows.
					if (tempList != null) {
						if (discountList != null) {
							discountList.addAll(tempList);
						} else {
							discountList = tempList;
						}

					}
				}

				categoryListView.getmFooterView().getmHintView()
						.setVisibility(View.GONE);

				// The bounds must be updated before the next load-more, which pages from
				// lastActivityID.
				updateboundIds(discountList);

				onLoad();
				tv_city.setEnabled(true);
				tv_categorychoose.setEnabled(true);
				if (progressBar.isShown()) {
					tv_city.setEnabled(true);
					tv_categorychoose.setEnabled(true);
					progressBar.setVisibility(View.GONE);
					tv_onkey.setVisibility(View.GONE);
				}

				if (discountList != null && discountList.size() != 0) {
					tv_main_error.setVisibility(View.GONE);
					categoryListView.getmHeaderView().getmProgressBar()
							.setVisibility(View.GONE);
					categoryListView.setVisibility(View.VISIBLE);
					categoryListView.setEnabled(true);
					categoryListView.setPullLoadEnable(true);
					categoryListView.setXListViewListener(MainActivity.this);
					categoryListView.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
					// After appending, the list jumps to the last row so the new items come into
					// view.
					if (!pullFlag) {
						categoryListView.setSelection(myAdapter.getCount());
					}

					categoryListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									MainActivity.this.backFromDiscount = true;
									MainActivity.this.backDiscountSeq = position;

									if (MainActivity.this.defaultCategoryString
											.equals("惠选发布")) {
										System.out
												.println("mainactivity"
														+ discountList.get(
																position - 1)
																.getId());
										Intent intent = new Intent(
												MainActivity.this,
												DiscountDetailActivity.class);
										intent.putExtra(
												"ACTIVITY_ID",
												discountList.get(position - 1)
														.getId());
										startActivity(intent);

									} else {
										Intent intent = new Intent(
												MainActivity.this,
												HotSaleActivity.class);
										intent.putExtra("ACTIVITY_ID",
												discountList.get(position - 1)
														.getId());
										startActivity(intent);
									}

								}
							});

				} else {
					// An empty result clears the rows the adapter showed and says so; the list
					// stays, so it can be pulled again.
					myAdapter.notifyDataSetChanged();
					tv_main_error.setVisibility(View.VISIBLE);
					tv_main_error.setText("暂无活动列表");
				}
				
				// The update was sent as a sticky broadcast, which registerReceiver would hand
				// back again; removing it keeps the next onResume from reapplying the same update.
				removeStickyBroadcast(intent);
			}

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onpause !!!!");
		// The overlay is a separate window and must be removed here, since onResume adds a new one
		// each time.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}

		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Main-thread handler for UPDATE_SUCCESS; it unlocks the selectors and the list, reattaches
	 * the adapter and ends the pull indicators.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:

				tv_city.setEnabled(true);
				tv_categorychoose.setEnabled(true);
				categoryListView.setEnabled(true);
				categoryListView.setAdapter(myAdapter);
				onLoad();
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the three background tasks started in onCreate.
		controlInterface.stopWaitForNotify();
		controlInterface.stopRefreshActivitys();
		controlInterface.stopRefreshDebut();
	}

	
	
	/**
	 * Pull-down handler, posted to the main thread. If the initial load's progress bar is still
	 * up, it only closes the pull header. Otherwise it locks the selectors and the list, and
	 * restarts the refresh from id 0 unless one is already running. The result comes back through
	 * the broadcast receiver with pullFlag set to true.
	 */
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				MainActivity.this.pullFlag = true;
				if (progressBar.isShown()) {
					MainActivity.this.onLoad();
				} else {
					tv_city.setEnabled(false);
					tv_categorychoose.setEnabled(false);
					categoryListView.setEnabled(false);
					categoryListView.setPullLoadEnable(false);
					if (categoryListView.getmFooterView().getmProgressBar()
							.isShown()) {
						System.out.println("foot show");
					}

					if (!controlInterface.isStart()) {
						controlInterface.stopRefreshActivitys();
						controlInterface.startRefreshActivitys(false, 0);
					}
				}

			}
		});
	}

	/**
	 * Load-more handler. It works like onRefresh, but clears pullFlag at once, so a broadcast
	 * already on its way is treated as an append. It restarts the refresh after lastActivityID,
	 * and the receiver then adds those rows to the end.
	 */
	@Override
	public void onLoadMore() {
		pullFlag = false;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				MainActivity.this.pullFlag = false;
				if (progressBar.isShown()) {
					MainActivity.this.onLoad();
				} else {
					tv_city.setEnabled(false);
					tv_categorychoose.setEnabled(false);
					categoryListView.setEnabled(false);

					if (!controlInterface.isStart()) {
						controlInterface.stopRefreshActivitys();
						controlInterface.startRefreshActivitys(false,
								lastActivityID);
					}
				}
			}
		});
	}

	/**
	 * Records the ids of the first and last rows. A null or empty list sets both to 0, so a later
	 * load-more pages from the start. For example, rows with ids 12, 9 and 5 give first 12 and
	 * last 5.
	 */
	private void updateboundIds(List<ActivityBaseInfo> discountList) {
		if (discountList == null || discountList.size() == 0) {
			lastActivityID = 0;
			firstActivityID = 0;
		} else {
			lastActivityID = discountList.get(discountList.size() - 1).getId();
			firstActivityID = discountList.get(0).getId();
		}

	}

	/**
	 * Refreshes discountList from the controller. An activityID of -1 reloads everything from id
	 * 0. Otherwise rows fetched relative to activityID are inserted at the front, keeping their
	 * order, when flag is true, or appended when flag is false. A null or empty fetch leaves the
	 * list unchanged, and the id bounds are recomputed afterwards.
	 */
	private void geneItems(int activityID, boolean flag) {
		if (activityID == -1) {
			discountList = controlInterface.getAllActivitys(false, 0,
					defaultCityString, defaultCategoryString);
			updateboundIds(discountList);
		} else {
			discountUpdateList = controlInterface.getAllActivitys(flag,
					activityID, defaultCityString, defaultCategoryString);

			if (flag && discountUpdateList != null
					&& discountUpdateList.size() != 0) {
				for (int j = 0; j < discountUpdateList.size(); j++) {
					discountList.add(j, discountUpdateList.get(j));
				}
			} else if (!flag && discountUpdateList != null
					&& discountUpdateList.size() != 0) {
				for (int j = 0; j < discountUpdateList.size(); j++) {
					discountList.add(discountUpdateList.get(j));
				}
			}

			updateboundIds(discountList);

		}

	}

	/**
	 * Ends both the pull-down and load-more animations and stamps the header with the current time
	 * as the last refresh.
	 */
	private void onLoad() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		categoryListView.stopRefresh();
		categoryListView.stopLoadMore();
		categoryListView.setRefreshTime(str);
	}

	public static String sdCardString = Environment
			.getExternalStorageDirectory().toString();

	/**
	 * Decodes the image file and scales it to a square a quarter of the screen width on each side,
	 * for example 270x270 on a 1080-wide screen. heightScreen is not used. Any exception during
	 * decode or scaling falls back to the bundled default image at the same size.
	 */
	public Bitmap getLocalBitmap(String path, int widthScreen, int heightScreen) {
		Bitmap imageBitmap;
		try {

			imageBitmap = BitmapFactory.decodeFile(path);
			imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
					widthScreen / 4, widthScreen / 4, true);
		} catch (Exception e) {
			Bitmap defaultBitmap = getRes("");
			imageBitmap = Bitmap.createScaledBitmap(defaultBitmap,
					widthScreen / 4, widthScreen / 4, true);
		}
		return imageBitmap;
	}

	/**
	 * Looks up the drawable named default_main by name in this package and decodes it.
	 */
	public Bitmap getRes(String name) {
		ApplicationInfo appInfo = getApplicationInfo();
		int resID = getResources().getIdentifier("default_main", "drawable",
				appInfo.packageName);
		return BitmapFactory.decodeResource(getResources(), resID);

	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			// Reports zero rows for a null list, so the adapter can be attached before any data
			// arrives.
			return (discountList == null || discountList.size() == 0) ? 0
					: discountList.size();
		}

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled row views through a ViewHolder kept in the view's tag, so findViewById
		 * runs only when a row is first inflated. The thumbnail is decoded from disk on each bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.discount_list_item,
						null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_discountName);
				holder.tvBody = (TextView) convertView
						.findViewById(R.id.tv_discountBody);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_discountImg);
				holder.iv_flag = (ImageView) convertView
						.findViewById(R.id.iv_flagImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(discountList.get(position).GetActivityName());
			holder.tvBody.setText(discountList.get(position)
					.GetActivitySummary());
			Bitmap imageBitmap = getLocalBitmap(discountList.get(position)
					.getPicPath(), width, height);
			holder.iv.setImageBitmap(imageBitmap);

			ActivityStatus status = discountList.get(position)
					.getActivityStatus();
			// Status badges appear only in the special category; other categories and other
			// statuses clear the badge, so a recycled row never keeps a stale one.
			if (defaultCategoryString.equals("惠选发布")) {
				if (status == ActivityStatus.Faved) {
					holder.iv_flag.setImageResource(R.drawable.save);
				} else if (status == ActivityStatus.Received) {
					holder.iv_flag.setImageResource(R.drawable.getted);
				} else if (status == ActivityStatus.Ordered) {
					holder.iv_flag.setImageResource(R.drawable.booked);
				} else {
					holder.iv_flag.setImageBitmap(null);
				}
			} else {
				holder.iv_flag.setImageBitmap(null);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView tvName;
			public TextView tvBody;
			public ImageView iv;
			public ImageView iv_flag;
		}
	}

	/**
	 * Back always re-enables the selectors and the list, and stops the header refresh. If the main
	 * progress bar or either pull indicator was showing, that press only cancels loading.
	 * Otherwise the first press shows a toast and records its time, and a second press within
	 * waitTime finishes the activity and ends the process. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			boolean isLoading = false;
			tv_city.setEnabled(true);
			tv_categorychoose.setEnabled(true);
			categoryListView.setEnabled(true);
			categoryListView.getmFooterView().getmHintView()
					.setVisibility(View.GONE);
			boolean headFlag = false;
			boolean footFlag = false;
			if (categoryListView.getmFooterView().getmProgressBar().isShown()) {
				footFlag = true;
			}
			if (categoryListView.getmHeaderView().getmProgressBar().isShown()) {
				headFlag = true;
				categoryListView.getmHeaderView().getmProgressBar()
						.setVisibility(View.GONE);
			}
			categoryListView.setPullLoadEnable(true);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			categoryListView.stopRefresh();
			categoryListView.setRefreshTime(str);
			if (progressBar.isShown()) {
				isLoading = true;
				progressBar.setVisibility(View.GONE);
				tv_onkey.setVisibility(View.GONE);
			}

			// With no rows, the tap-to-retry handler is set again so the empty screen can restart
			// the refresh.
			if (discountList == null || discountList.size() == 0) {
				layout_main.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!controlInterface.isStart()) {
							controlInterface.stopRefreshActivitys();
							controlInterface.startRefreshActivitys(false, 0);
						}
						progressBar.setVisibility(View.VISIBLE);
						tv_onkey.setVisibility(View.VISIBLE);
						tv_onkey.setText("按返回键停止刷新");
					}
				});
			}

			// A back press that only stops loading does not count; otherwise a second press within waitTime exits
			long currentTime = System.currentTimeMillis();
			if (currentTime - touchTime >= waitTime) {
				if (isLoading || headFlag || footFlag) {
					return result;
				}
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				MainActivity.this.finish();
				System.exit(0);

			}
		} else {

			result = super.onKeyDown(keyCode, event);

		}

		return result;
	}

	/**
	 * Scales the bitmap to exactly widthScreen by heightScreen, stretching each axis on its own.
	 * For example, 200x100 into 400x400 uses factors 2 and 4.
	 */
	public static Bitmap adaptive(Bitmap bitmap, int widthScreen, int heightScreen) {
		Matrix matrix = new Matrix();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float w = (float) widthScreen / bitmap.getWidth();
		float h = (float) heightScreen / bitmap.getHeight();
		matrix.postScale(w, h);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

}
