/*
 * Lets the user view and cancel a booking for one activity at one collage, both named by the
 * launching intent. onCreate starts a worker thread that fetches the spot names for each collage
 * in COLLAGE_LIST into spotListMap. The thread then sends UPDATE_UI, which re-enables the
 * controls. MyAdapter shows each collage with its dates and spot lines, and tapping a row toggles
 * its detail panel. The cancel button calls discountCancelOrder on another worker thread. The
 * outcome comes back through mHandler, which sets RESULT_OK or RESULT_CANCELED and finishes the
 * screen.
 */
package com.talvaren.ui;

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
import java.util.concurrent.ConcurrentHashMap;

public class CancelBooked extends Activity {
	/**
	 * Both ids come from the intent and are -1 when the extra is missing.
	 */
	private int aActivityId;
	private int collageId;

	/**
	 * Message codes that the worker threads send to mHandler.
	 */
	protected static final int CANCEL_SUCCESS = 65536;
	protected static final int CANCEL_FAIL = 65537;
	protected static final int UPDATE_UI = 65538;

	private ImageButton bt_back;
	private Button bt_book_cancel;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private static String TAG = "ChooseSpotActivity";
	/**
	 * Cache from collage id to its spot names. It is filled by the loader thread and read by
	 * makeCollageSpotInfo when rows are bound, so it is a concurrent map.
	 */
	private ConcurrentHashMap<Integer, ArrayList<String>> spotListMap;
	/**
	 * Collages passed in COLLAGE_LIST; when the extra is absent this is null, the loader skips its
	 * loop, and the adapter shows no rows.
	 */
	private ArrayList<Collage> activityCollageArrayList;
	private ListView listView;
	private MyAdapter myAdapter;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_book);

		aActivityId = getIntent().getIntExtra("ACTIVITY_ID", -1);
		collageId = getIntent().getIntExtra("COLLAGE_ID", -1);
		activityCollageArrayList = getIntent().getParcelableArrayListExtra(
				"COLLAGE_LIST");
		bt_back = (ImageButton) findViewById(R.id.ib_chooseactspot_back);
		listView = (ListView) findViewById(R.id.lv_choose_spot);
		bt_book_cancel = (Button) findViewById(R.id.bt_book_cancel);
		spotListMap = new ConcurrentHashMap<Integer, ArrayList<String>>();

		Log.v(TAG, "get aActivityId:" + aActivityId);

		progressBar = (ProgressBar) findViewById(R.id.cancel_progressbar);
		progressBar.setIndeterminate(false);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		// Controls stay disabled until the loader's UPDATE_UI message reaches mHandler.
		bt_back.setEnabled(false);
		bt_book_cancel.setEnabled(false);
		listView.setEnabled(false);

		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Spots are fetched once per collage id: a cached entry skips the call, and a null
				// result isn't stored, so a repeated id costs one fetch and an id with no result
				// shows no spot lines.
				if (activityCollageArrayList != null
						&& activityCollageArrayList.size() != 0) {
					for (int i = 0; i < activityCollageArrayList.size(); i++) {
						int aCollageId = activityCollageArrayList.get(i)
								.getId();
						ArrayList<String> tempSpots = spotListMap.get(aCollageId);
						if (null == tempSpots) {
							tempSpots = controlInterface
									.getActivityCollageSpots(aCollageId);
							if (null != tempSpots) {
								spotListMap.put(aCollageId, tempSpots);
							}
						}
					}
				}
				// UPDATE_UI is sent whether or not any spots were loaded, so the controls always
				// come back on.
				Message msg = new Message();
				msg.what = UPDATE_UI;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();

		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back reports RESULT_OK with an empty intent, the same result as a successful
				// cancel.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				CancelBooked.this.finish();
			}
		});

		myAdapter = new MyAdapter(CancelBooked.this);
		listView.setAdapter(myAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// setSelectItem updates the selection state, and the redraw applies it to every
				// visible row.
				myAdapter.setSelectItem(position);
				myAdapter.notifyDataSetChanged();
			}
		});
		bt_book_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The cancel button is disabled until mHandler gets the outcome, so a second tap
				// can't start another request meanwhile.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				bt_back.setEnabled(false);
				bt_book_cancel.setEnabled(false);
				listView.setEnabled(false);

				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The request uses the activity id and the COLLAGE_ID from the intent;
						// tapping a row changes only what is displayed, not which collage is
						// cancelled.
						ErrCode res = controlInterface.discountCancelOrder(
								aActivityId, collageId);
						if (res == ErrCode.RET_SUCCESS) {
							Message msg = new Message();
							msg.what = CANCEL_SUCCESS;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = CANCEL_FAIL;
							mHandler.sendMessage(msg);
						}
					}
				});
				mThread.start();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				bt_back.setEnabled(true);
				bt_book_cancel.setEnabled(true);
				listView.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				break;
			// Success reports RESULT_OK and closes the screen after the toast.
			case CANCEL_SUCCESS:
				bt_back.setEnabled(true);
				bt_book_cancel.setEnabled(true);
				listView.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(CancelBooked.this, "成功取消预约",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				CancelBooked.this.finish();
				break;
			// Failure also closes the screen, but with RESULT_CANCELED, so the caller tells the
			// two apart by the result code.
			case CANCEL_FAIL:
				bt_back.setEnabled(true);
				bt_book_cancel.setEnabled(true);
				listView.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(CancelBooked.this, "取消预约失败", Toast.LENGTH_SHORT)
						.show();
				Intent intent1 = new Intent();
				setResult(RESULT_CANCELED, intent1);
				CancelBooked.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds one block per spot, each wrapped in newlines. For spots A and B it returns "\n地点
	 * 1:A\n\n地点 2:B\n". It returns an empty string when the id isn't cached or has no spots.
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

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * selectItem is the last tapped row and expandedItem is the row currently expanded; -1 means
		 * none.
		 */
		private int selectItem = -1;
		private int expandedItem = -1;

		public void setSelectItem(int i) {
			expandedItem = (expandedItem == i) ? -1 : i;
			selectItem = i;
		}

		@Override
		public int getCount() {
			// Zero rows when COLLAGE_LIST was absent.
			return activityCollageArrayList != null ? activityCollageArrayList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public MyAdapter(Activity context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			// New rows get a holder with all six views looked up once; recycled rows reuse it from
			// the tag.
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the collage passed in COLLAGE_ID is checked, and the others are made
			// unclickable. This is applied on every bind, as row views are recycled.
			if (activityCollageArrayList.get(position).getId() == collageId) {
				holder.radioButton.setChecked(true);
				holder.radioButton.setClickable(true);
			} else {
				holder.radioButton.setChecked(false);
				holder.radioButton.setClickable(false);
			}

			holder.collageName.setText(activityCollageArrayList.get(position)
					.getCollageName());
			// A formatter is made per bind; the text reads as yyyy/MM/dd-yyyy/MM/dd followed by a
			// newline.
			DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
			holder.collageTime.setText(new StringBuilder()
					.append(fmt.format(
							activityCollageArrayList.get(position)
									.getStartDate())).append("-")
					.append(fmt.format(
							activityCollageArrayList.get(position).getEndDate()))
					.append("\n").toString());
			// The collage name with the suffix 派发点 appended.
			holder.collageSpot.setText(activityCollageArrayList.get(position)
					.getCollageName()
					+ "派发点");

			// Spot lines come from the loader's cache, so they are empty for any collage the
			// loader hasn't stored.
			holder.spot.setText(makeCollageSpotInfo(activityCollageArrayList
					.get(position).getId()));
			// Tapping the same row twice toggles its panel. Tapping row 2 expands it and sets
			// expandedItem to 2; tapping row 2 again collapses it and resets expandedItem to -1.
			// Tapping another row expands that row instead. setSelectItem toggles, so a redraw keeps
			// the state.
			if (position == selectItem) {
				if (expandedItem != selectItem) {
					holder.hideLinearLayout.setVisibility(View.GONE);
					convertView.setBackgroundColor(Color
							.parseColor("#00000000"));

				} else {
					holder.hideLinearLayout.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(Color
							.parseColor("#B0E2FF"));

				}

			} else {
				// Every row other than the selected one is collapsed and made transparent on each
				// bind, because recycled views may still carry an expanded state.
				holder.hideLinearLayout.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.parseColor("#00000000"));
			}
			return convertView;
		}

		/**
		 * Holds the six views of one row so getView skips findViewById on recycled views.
		 */
		public class ViewHolder {
			TextView collageName;
			TextView collageTime;
			TextView collageSpot;
			TextView spot;
			LinearLayout hideLinearLayout;
			RadioButton radioButton;
		}
	}
}
