/*
 * Shows the user's booked activities as a list with a thumbnail, name and summary for each. Every
 * time the screen resumes, it disables the controls and clears the old rows. It then fetches the
 * booked activities on a worker thread and passes the result to mHandler on the main thread.
 * mHandler stores the list, builds a new MyAdapter over it, and turns on row clicks that open the
 * detail screen for that activity. Both the back button and the hardware back key open
 * MineActivity and finish this screen.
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

public class BookedActivity extends Activity {
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	/**
	 * Assigned only in mHandler and emptied in onResume. MyAdapter reads it for the count and the
	 * rows, and the click listener indexes into it, so all three share this one list.
	 */
	private List<ActivityBaseInfo> orderActivityList;
	private ListView listView;
	private ProgressBar progressBar;
	private MyAdapter myAdapter;
	private TextView tv_booked_activity_error;
	private ImageButton ib_back;
	/**
	 * Message code the loader thread sends; handleMessage acts only on this value.
	 */
	protected static final int SUCCESS = 65536;
	/**
	 * The detail screen is started for a result with this code; when it closes, onResume runs
	 * again and reloads the list.
	 */
	public static final int REQUEST_DETAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booked_activity);
		progressBar = (ProgressBar) findViewById(R.id.book_progressbar);
		progressBar.setIndeterminate(false);
		listView = (ListView) findViewById(R.id.lv_booked);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_booked_activity_error = (TextView) findViewById(R.id.tv_booked_activity_error);

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookedActivity.this, MineActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Controls are re-enabled before the switch, so any message ends the loading state
			// that onResume started.
			ib_back.setEnabled(true);
			listView.setEnabled(true);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				// The worker hands its result over here, so the list only changes on the main thread.
				orderActivityList = (List<ActivityBaseInfo>) msg.obj;
				// A null result and an empty result both hide the list and show the empty-state
				// text instead.
				if (orderActivityList == null || orderActivityList.size() == 0) {
					listView.setVisibility(View.GONE);
					tv_booked_activity_error.setVisibility(View.VISIBLE);
					tv_booked_activity_error.setText("暂无预约列表");
				} else {
					listView.setVisibility(View.VISIBLE);
					tv_booked_activity_error.setVisibility(View.GONE);
					// A new adapter is built on each successful load; it keeps no copy of its own
					// and reads orderActivityList through the outer instance.
					myAdapter = new MyAdapter(BookedActivity.this);
					listView.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
					// position indexes orderActivityList directly. This lines up with the rows because
					// the adapter reads the same list in the same order.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(BookedActivity.this,
									DiscountDetailActivity.class);
							intent.putExtra("ACTIVITY_ID",
									orderActivityList.get(position).getId());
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

	/**
	 * 函数功能：读取本地图片文件并缩放成位图，失败时使用默认图片
	 * 
	 * @param url
	 *            本地图片文件的路径
	 */
	public Bitmap getLocalBitmap(String url, int widthScreen, int heightScreen) {
		// BitmapFactory.decodeFile returns null when the file can't be decoded, and scaling a null
		// bitmap throws, which sends control to the catch and the default_main drawable. Both
		// paths scale to a square a quarter of the screen width wide: a width of 1080 gives 270 by
		// 270.
		Bitmap imageBitmap = null;
		try {
			// 从本地取图片
			imageBitmap = BitmapFactory.decodeFile(url);
			imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
					widthScreen / 4, widthScreen / 4, true);
		} catch (Exception e) {
			imageBitmap = getRes("");
			imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
					widthScreen / 4, widthScreen / 4, true);
		}
		return imageBitmap;
	}

	// 函数功能：返回资源文件中的位图
	public Bitmap getRes(String url) {
		// Looks up the drawable named default_main by name in this app's package.
		ApplicationInfo appInfo = getApplicationInfo();
		int resID = getResources().getIdentifier("default_main", "drawable",
				appInfo.packageName);
		return BitmapFactory.decodeResource(getResources(), resID);
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Activity activity;

		@Override
		public int getCount() {
			// Returns 0 both before the first load and after onResume has cleared the list.
			if (orderActivityList == null || orderActivityList.size() == 0)
				return 0;
			else
				return orderActivityList.size();
		}

		public MyAdapter(final Context context) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Views are inflated and looked up only for new rows; recycled rows reuse the holder
			// stored in their tag.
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
			holder.tvName
					.setText(orderActivityList.get(position).GetActivityName());
			holder.tvBody.setText(orderActivityList.get(position)
					.GetActivitySummary());
			// The picture is decoded and scaled again on every bind, on the main thread, using the
			// screen width stored in MainActivity.
			Bitmap imageBitmap = getLocalBitmap(orderActivityList
					.get(position).getPicPath(), MainActivity.width,
					MainActivity.height);
			holder.iv.setImageBitmap(imageBitmap);
			return convertView;

		}

		private class ViewHolder {
			TextView tvName;
			ImageView iv;
			TextView tvBody;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		ib_back.setEnabled(false);
		listView.setEnabled(false);
		// Emptying the old list and notifying the adapter blanks the rows while the reload runs;
		// on the first resume the list is still null, so there is nothing to clear.
		if (orderActivityList != null) {
			orderActivityList.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
		// getMyActivitys runs off the main thread, and its result, which may be null, reaches the
		// UI only through mHandler.
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ActivityBaseInfo> result = controlInterface
						.getMyActivitys(ActivityStatus.Ordered);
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
		// The hardware back key follows the same path as ib_back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MineActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

}
