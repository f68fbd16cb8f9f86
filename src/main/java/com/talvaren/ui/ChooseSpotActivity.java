/*
 * Lists the sessions (Collage objects) handed in through the launching Intent and lets the user
 * book or cancel one of them. onCreate keeps only sessions whose end date falls on a later
 * calendar day than today. It then disables the controls and starts a worker thread that fills
 * spotListMap with each session's spots from controlInterface, posting UPDATE_UI to mHandler when
 * it is done. Booking also runs on a worker thread: its ErrCode is turned into a message code that
 * mHandler handles on the main thread. mHandler re-enables every control whenever any message
 * arrives, so each background task must end by posting exactly one message.
 */
package com.talvaren.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.Collage;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class ChooseSpotActivity extends Activity {
	private static String TAG = "ChooseSpotActivity";
	// 预约类型
	private static int BOOK = 1;

	private int aActivityId;
	private ArrayList<Collage> activityCollageArrayList;
	private ArrayList<Collage> activityCollageTempArrayList;
	private MyAdapter myAdapter;
	private ListView listView;
	private TextView tv_choosespot_error;
	private ImageButton bt_back;
	private Button bt_book_cancel, bt_bookConfirm;
	private Date systemDate;
	/**
	 * Set to BOOK only in the ORDER_SUCCESS branch of mHandler.
	 */
	private int operateFlag;
	// 保存场次地点的map列表，其中key-->collageId;value-->该场次的地点列表
	// The spot-loading thread fills it while rows are drawn, so it is a concurrent map.
	private ConcurrentHashMap<Integer, ArrayList<String>> spotListMap;
	/**
	 * Not read in this file.
	 */
	private int radiobottontemp = -1;
	/**
	 * Obtained once when the activity object is built and passed the activity itself; every
	 * network call below goes through it.
	 */
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	/**
	 * -1 means no session until a row is clicked.
	 */
	private int aCollageId = -1;
	private ProgressBar progressBar;
	/**
	 * Set true by getView when the selected row is drawn; nothing in this class sets it back to
	 * false, and the confirm button checks it.
	 */
	private boolean choosedFlag = false;
	private int balanceIndex = 0;
	/**
	 * Distinct msg.what codes that worker threads post and mHandler switches on.
	 */
	protected static final int ORDER_SUCCESS = 0x10000;
	protected static final int ORDER_FAIL = 0x10001;
	protected static final int UPDATE_UI = 0x10002;
	protected static final int ORDER_ACTIVITY_DELETED = 0x10003;
	protected static final int ORDER_COLLEGE_NOT_EXIST = 0x10004;
	protected static final int ORDER_NETWORK_OR_RETRY = 0x10005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_spot);
		tv_choosespot_error = (TextView) findViewById(R.id.tv_choosespot_error);
		// Captured once, so every session is filtered against the moment the screen opened, not
		// the moment of the check.
		systemDate = new Date(System.currentTimeMillis());
		// -1 when the launching Intent carries no ACTIVITY_ID.
		aActivityId = getIntent().getIntExtra("ACTIVITY_ID", -1);
		activityCollageArrayList = getIntent().getParcelableArrayListExtra(
				"COLLAGE_LIST");
		spotListMap = new ConcurrentHashMap<Integer, ArrayList<String>>();
		progressBar = (ProgressBar) this.findViewById(R.id.book_progressbar);
		progressBar.setIndeterminate(false);
		listView = (ListView) findViewById(R.id.lv_choose_spot);
		bt_back = (ImageButton) this.findViewById(R.id.ib_chooseactspot_back);
		bt_book_cancel = (Button) this.findViewById(R.id.bt_book_cancel);
		bt_bookConfirm = (Button) this.findViewById(R.id.bt_book_confirm);
		if (activityCollageArrayList == null
				|| activityCollageArrayList.size() == 0) {
			listView.setVisibility(View.GONE);
			tv_choosespot_error.setVisibility(View.VISIBLE);
			tv_choosespot_error.setText("暂无活动场次列表");
		}

		else {
			// Only this filtered list feeds the adapter and the click listener, so a row position
			// indexes this list, not activityCollageArrayList.
			activityCollageTempArrayList = new ArrayList<Collage>();
			for (int i = 0; i < activityCollageArrayList.size(); i++) {
				// dateCompare works by calendar day, so a session whose end date is today is
				// dropped.
				if (dateCompare(activityCollageArrayList.get(i).getEndDate(),
						systemDate)) {
					activityCollageTempArrayList.add(activityCollageArrayList
							.get(i));
				}
			}
			if (activityCollageTempArrayList.size() == 0) {
				listView.setVisibility(View.GONE);
				tv_choosespot_error.setVisibility(View.VISIBLE);
				tv_choosespot_error.setText("该活动已过期");
			} else {
				Log.v(TAG, "get aActivityId:" + aActivityId);
				myAdapter = new MyAdapter(this);
				listView.setAdapter(myAdapter);

			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggles the expanded row before the redraw; notifyDataSetChanged then makes
				// getView apply the new selection and check the radio button.
				myAdapter.setSelectItem(position);
				aCollageId = activityCollageTempArrayList.get(position).getId();
				System.out.println("name-item: " + activityCollageTempArrayList.get(position).getCollageName());
				System.out.println("id-item:" + activityCollageTempArrayList.get(position).getId());
				myAdapter.notifyDataSetChanged();
			}
		});

		// The screen stays locked until the spot-loading thread posts UPDATE_UI; this also holds
		// when no sessions were shown, because the thread posts the message in that case too.
		progressBar.setVisibility(ProgressBar.VISIBLE);
		progressBar.setProgress(0);
		bt_back.setEnabled(false);
		bt_book_cancel.setEnabled(false);
		bt_bookConfirm.setEnabled(false);
		listView.setEnabled(false);

		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Null when the Intent gave no sessions; the loop is skipped but the message is
				// still sent, so the controls are unlocked.
				if (activityCollageTempArrayList != null) {
					if (activityCollageTempArrayList.size() == 0) {
					} else {
						for (int i = 0; i < activityCollageTempArrayList.size(); i++) {
							//得到该活动场次的id
							int aCollageId = activityCollageTempArrayList.get(i)
									.getId();
							//根据collageid拿到活动场次信息
							ArrayList<String> tempSpots = spotListMap.get(aCollageId);
							//如果map中没有该活动场次id，则添加
							if (tempSpots == null) {
								// Each id is fetched only if the map lacks it, and a null result
								// is not stored, so makeCollageSpotInfo prints nothing for that
								// session.
								tempSpots = controlInterface
										.getActivityCollageSpots(aCollageId);
								if (tempSpots != null) {
									//将值加入spotListMap中
									spotListMap.put(aCollageId, tempSpots);
								}
							}
						}
					}

				}
				// UPDATE_UI does not refresh the adapter, so loaded spots appear in a row the next
				// time that row is redrawn, such as after a click.
				Message msg = new Message();
				msg.what = UPDATE_UI;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// OPERATE_FLAG is added to the result only when a successful booking has set
				// operateFlag; both branches return COLLAGE_ID (-1 if no row was clicked) and
				// ACTIVITY_ID.
				if (operateFlag == BOOK) {
					Intent intent = new Intent();
					intent.putExtra("OPERATE_FLAG", operateFlag);
					intent.putExtra("COLLAGE_ID", aCollageId);
					intent.putExtra("ACTIVITY_ID", aActivityId);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("COLLAGE_ID", aCollageId);
					intent.putExtra("ACTIVITY_ID", aActivityId);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});

		bt_bookConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both checks must pass: a row has been drawn as selected (choosedFlag) and a
				// session id has been picked.
				if (!choosedFlag) {
					Toast.makeText(ChooseSpotActivity.this, "请选择活动场次",
							Toast.LENGTH_SHORT).show();
				} else {
					if (aCollageId != -1) {
						// Locks the screen the same way onCreate does; whichever message the
						// thread posts unlocks it in mHandler.
						progressBar.setVisibility(ProgressBar.VISIBLE);
						progressBar.setProgress(0);
						bt_back.setEnabled(false);
						bt_book_cancel.setEnabled(false);
						bt_bookConfirm.setEnabled(false);
						listView.setEnabled(false);

						Thread mThread = new Thread(new Runnable() {
							@Override
							public void run() {
								//预约
								ErrCode res = controlInterface.discountOrder(
										aActivityId, aCollageId);
								// Any ErrCode other than the three named ones, including failures,
								// is reported as ORDER_NETWORK_OR_RETRY.
								if (ErrCode.RET_SUCCESS == res) {
									Message msg = new Message();
									msg.what = ORDER_SUCCESS;
									mHandler.sendMessage(msg);
								} else if (ErrCode.ORDER_COLLEGE_ACTIVITY_DELETED == res) {
									Message msg = new Message();
									msg.what = ORDER_ACTIVITY_DELETED;
									mHandler.sendMessage(msg);
								} else if (ErrCode.ORDER_COLLEGE_COLLEGE_NOT_EXIST == res) {
									Message msg = new Message();
									msg.what = ORDER_COLLEGE_NOT_EXIST;
									mHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = ORDER_NETWORK_OR_RETRY;
									mHandler.sendMessage(msg);
								}
							}
						});
						mThread.start();
					}
				}
			}
		});

		bt_book_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs on a worker thread; its outcome is shown on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						//取消预约
						final ErrCode res = controlInterface.discountCancelOrder(aActivityId,
								aCollageId);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The activity finishes in every branch; only a successful cancel
								// returns RESULT_OK, and the others return RESULT_CANCELED with an
								// empty Intent.
								if (res == ErrCode.RET_SUCCESS) {
									Toast.makeText(ChooseSpotActivity.this, "成功取消预约",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
								} else if (res == ErrCode.CANCEL_ORDER_FAIL) {
									Toast.makeText(ChooseSpotActivity.this, "取消预约失败",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									setResult(RESULT_CANCELED, intent);
									finish();
								} else {
									Toast.makeText(ChooseSpotActivity.this, "网络错误,请重试",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									setResult(RESULT_CANCELED, intent);
									finish();
								}
							}
						});
					}
				}).start();

			}
		});

	}

	/**
	 * Built during construction on the main thread, so it handles messages there and may touch
	 * views; the shared unlock runs before the switch for every code.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			listView.setEnabled(true);
			bt_back.setEnabled(true);
			bt_book_cancel.setEnabled(true);
			bt_bookConfirm.setEnabled(true);

			progressBar.setVisibility(ProgressBar.GONE);

			switch (msg.what) {
			case ORDER_SUCCESS:
				Toast.makeText(ChooseSpotActivity.this, "预约成功",
						Toast.LENGTH_SHORT).show();
				// These view changes happen just before finish(), and the result passes
				// ACTIVITY_ID back to the caller.
				operateFlag = BOOK;
				bt_bookConfirm.setVisibility(View.GONE);
				bt_book_cancel.setVisibility(View.VISIBLE);
				Intent intent = new Intent(ChooseSpotActivity.this,
						DiscountDetailActivity.class);
				intent.putExtra(
						"ACTIVITY_ID",
						aActivityId);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case ORDER_FAIL:
				Toast.makeText(ChooseSpotActivity.this, "预约失败",
						Toast.LENGTH_SHORT).show();
				break;
			case ORDER_ACTIVITY_DELETED:
				Toast.makeText(ChooseSpotActivity.this, "该活动已取消",
						Toast.LENGTH_SHORT).show();

				break;
			case ORDER_COLLEGE_NOT_EXIST:
				Toast.makeText(ChooseSpotActivity.this, "预约的学校不存在，请更新后预约",
						Toast.LENGTH_SHORT).show();

				break;

			case ORDER_NETWORK_OR_RETRY:
				Toast.makeText(ChooseSpotActivity.this, "预约失败，请检查网络或重试",
						Toast.LENGTH_SHORT).show();

				break;
			case UPDATE_UI:
				break;
			}

		}

	};

	/**
	 * Draws one row per filtered session and keeps the selection and expansion state that the
	 * click listener changes through setSelectItem.
	 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * selectItem is the clicked row, with -1 for none. expandedItem is the row whose detail
		 * panel was last expanded, with -1 for none.
		 */
		private int selectItem = -1;
		private LayoutInflater inflater;
		private Activity activity;
		private int expandedItem = -1;

		public MyAdapter(Activity context) {
			this.inflater = LayoutInflater.from(context);
			activity = context;
		}

		/**
		 * Trace: expandedItem -1, click row 2 gives expandedItem 2 and selectItem 2 (expanded);
		 * click row 2 again gives expandedItem -1 while selectItem stays 2, so the row stays
		 * checked but collapsed.
		 */
		public void setSelectItem(int i) {
			expandedItem = (expandedItem == i) ? -1 : i;
			selectItem = i;
		}

		@Override
		public int getCount() {
			// Null until onCreate finds at least one session, in which case the list shows no
			// rows.
			return activityCollageTempArrayList != null ? activityCollageTempArrayList
					.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.choose_spot_item, null);
				holder.collageName = (TextView) convertView
						.findViewById(R.id.tv_collage_name);
				holder.collageTime = (TextView) convertView
						.findViewById(R.id.tv_collage_time);
				holder.collageSpot = (TextView) convertView
						.findViewById(R.id.tv_collage_spot);
				holder.spot = (TextView) convertView
						.findViewById(R.id.tv_collage_spotinfo);
				holder.radioButton = (RadioButton) convertView
						.findViewById(R.id.radio_collage);
				holder.hideLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_choose_spot);
				holder.radioButton.setChecked(false);
				holder.radioButton.setClickable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.collageName.setText(activityCollageTempArrayList.get(
					position).getCollageName());
			// A new formatter per call; the time line reads "start-end" followed by a newline.
			DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
			holder.collageTime.setText(fmt.format(
					activityCollageTempArrayList.get(position).getStartDate())
					+ "-"
					+ fmt.format(activityCollageTempArrayList.get(position)
							.getEndDate()) + "\n");
			holder.collageSpot.setText(activityCollageTempArrayList.get(
					position).getCollageName()
					+ "派发点");
			// Reads the map that the loading thread may still be filling; an id that is not
			// present yet yields an empty string.
			holder.spot.setText(makeCollageSpotInfo(activityCollageTempArrayList
					.get(position).getId()));

			if (position == selectItem) {
				choosedFlag = true;
				holder.radioButton.setChecked(true);
			} else {
				holder.radioButton.setChecked(false);
			}

			// Clicking the expanded row again collapses it and clears expandedItem; clicking another
			// row expands that one instead. setSelectItem toggles, so a redraw keeps the state.
			if (position == selectItem) {
				if (expandedItem != selectItem) {
					holder.hideLinearLayout.setVisibility(View.GONE);
					convertView.setBackgroundColor(Color.parseColor("#00000000"));
				} else {
					holder.hideLinearLayout.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(Color.parseColor("#B0E2FF"));
				}
			} else {
				holder.hideLinearLayout.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.parseColor("#00000000"));
			}
			return convertView;
		}

		public class ViewHolder {
			TextView collageName;
			TextView collageTime;
			TextView collageSpot;
			TextView spot;
			RadioButton radioButton;
			LinearLayout hideLinearLayout;
		}

	}

	/**
	 * Builds the spot text for one session from spotListMap; for spots ["A","B"] it returns "\n地点
	 * 1:A\n\n地点 2:B\n", and for a missing or empty list it returns "".
	 */
	public String makeCollageSpotInfo(int aCollageId) {
		ArrayList<String> tempSpots = spotListMap.get(aCollageId);
		StringBuffer sBuffer = new StringBuffer();
		if (tempSpots != null && tempSpots.size() != 0) {
			for (int i = 0; i < tempSpots.size(); i++) {
				sBuffer.append("\n");
				sBuffer.append("地点 ");
				sBuffer.append(i + 1);
				sBuffer.append(":");
				sBuffer.append(tempSpots.get(i));
				sBuffer.append("\n");
			}
		}
		return sBuffer.toString();
	}

	// 按天比较：date1 是否在 date2 之后
	@SuppressLint("SimpleDateFormat")
	boolean dateCompare(Date date1, Date date2) {
		// Formatting to day strings and parsing them back with java.sql.Date.valueOf drops the
		// time of day; after() is strict, so two times on the same day compare as false.
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		String dateBegin = fmt.format(date1);
		String dateEnd = fmt.format(date2);
		return java.sql.Date.valueOf(dateBegin).after(
				java.sql.Date.valueOf(dateEnd));
	}

}
