/*
 * Shows the list of activities that getMyActivitys returns for the Received status, and reloads it
 * on a worker thread each time the screen resumes. onResume disables the back button and the list,
 * shows the progress bar, empties any old list and starts a thread whose result comes back to
 * mHandler as a SUCCESS message. The handler re-enables the controls and hides the progress bar.
 * It then shows either an empty-state text or a new MyAdapter bound to the shared
 * gettedActivityList field. Tapping a row opens DiscountDetailActivity with that row's id, and
 * both the back button and the back key go to MineActivity and finish this screen.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.controller.ActivityBaseInfo;
import com.talvaren.controller.ActivityStatus;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.util.List;

public class GettedActivity extends Activity {
	private MyAdapter myAdapter;
	private List<ActivityBaseInfo> gettedActivityList;
	private ListView listView;
	private TextView tv_getted_activity_error;
	private ImageButton ib_back;
	private ProgressBar progressBar;
	public static final int REQUEST_DETAIL = 1;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);

	protected static final int SUCCESS = 65536;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			// These three steps run before the switch, so any message, even one with an unknown
			// what, ends the loading state.
			ib_back.setEnabled(true);
			listView.setEnabled(true);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				// The worker hands its result over here, so the list only changes on the main thread.
				gettedActivityList = (List<ActivityBaseInfo>) msg.obj;
				// A null result and an empty one are handled alike: both hide the list and show
				// the empty-state text.
				if (gettedActivityList == null
						|| gettedActivityList.size() == 0) {
					listView.setVisibility(View.GONE);
					tv_getted_activity_error.setVisibility(View.VISIBLE);
					tv_getted_activity_error.setText("暂无已领取列表");
				} else {
					listView.setVisibility(View.VISIBLE);
					tv_getted_activity_error.setVisibility(View.GONE);
					// The adapter reads the gettedActivityList field directly, so it shows
					// whatever list this handler last assigned.
					myAdapter = new MyAdapter(GettedActivity.this);
					listView.setAdapter(myAdapter);

					myAdapter.notifyDataSetChanged();

					// The listener reads gettedActivityList when the row is clicked, so position
					// indexes the same list the adapter is drawing.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Intent intent = new Intent(GettedActivity.this,
									DiscountDetailActivity.class);
							intent.putExtra("ACTIVITY_ID",
									gettedActivityList.get(position).getId());
							startActivityForResult(intent, REQUEST_DETAIL);

						}
					});
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getted_activity);

		listView = (ListView) findViewById(R.id.lv_getted);
		tv_getted_activity_error = (TextView) findViewById(R.id.tv_getted_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.getted_progressbar);
		progressBar.setIndeterminate(false);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GettedActivity.this,
						MineActivity.class);
				startActivity(intent);
				// Finishing after starting MineActivity removes this screen from the back stack,
				// so back from MineActivity does not return here.
				finish();
			}
		});

	}

	/**
	 * Draws one row per entry of the outer gettedActivityList field, so a new list object is seen
	 * without rebuilding the adapter.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Activity activity;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);

		}

		public int getCount() {

			// Returns 0 while the list is still null, so the adapter can be attached and notified
			// before any load finishes.
			return ((gettedActivityList == null) || (gettedActivityList.size() == 0)) ? 0
					: gettedActivityList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			TextView tvName;
			TextView tvBody;
			ImageView iv;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A row is inflated only when no recycled view is offered. The holder kept in the tag
			// caches the three child views, so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.booked_list_item, null);
				holder = new ViewHolder();

				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_discountName);
				holder.tvBody = (TextView) convertView
						.findViewById(R.id.tv_discountBody);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_discountImg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(gettedActivityList.get(position)
					.GetActivityName());
			holder.tvBody.setText(gettedActivityList.get(position)
					.GetActivitySummary());

			// The image file is decoded on the main thread at every bind, sized from the width
			// stored in MainActivity.
			Bitmap imageBitmap = getLocalBitmap(gettedActivityList.get(
					position).getPicPath(), MainActivity.width,
					MainActivity.height);
			holder.iv.setImageBitmap(imageBitmap);

			return convertView;
		}
	}

	/**
	 * Decodes the file at url and scales it to a square a quarter of the screen width on each
	 * side. For widthScreen 1080 that is 270 by 270. If decodeFile yields null, createScaledBitmap
	 * throws and the catch scales the fallback drawable to the same size.
	 */
	public Bitmap getLocalBitmap(String url, int widthScreen, int heightScreen) {
		Bitmap imageBitmap;
		try {

			imageBitmap = BitmapFactory.decodeFile(url);
			imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
					widthScreen / 4, widthScreen / 4, true);

		} catch (Exception e) {
			imageBitmap = Bitmap.createScaledBitmap(getRes(""),
					widthScreen / 4, widthScreen / 4, true);
		}
		return imageBitmap;
	}

	/**
	 * Finds the drawable named default_main by name at run time, in this app's package, and
	 * decodes it.
	 */
	public Bitmap getRes(String url) {
		ApplicationInfo appInfo = getApplicationInfo();
		int resID = getResources().getIdentifier("default_main", "drawable",
				appInfo.packageName);
		return BitmapFactory.decodeResource(getResources(), resID);

	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		ib_back.setEnabled(false);
		listView.setEnabled(false);
		// Clearing in place and notifying makes the old rows disappear while the new data loads.
		// The handler later replaces the list object rather than refilling this one.
		if (gettedActivityList != null) {
			gettedActivityList.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
		// getMyActivitys blocks, so it runs off the main thread, and every resume starts a fresh
		// thread.
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {

				final List<ActivityBaseInfo> result = controlInterface
						.getMyActivitys(ActivityStatus.Received);

				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// The back key opens MineActivity explicitly instead of returning to whatever screen came
		// before.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this, MineActivity.class);
			startActivity(intent);
			finish();	
		}
		return false;
	}
}
