/*
 * Lists the activities the user has saved. Each time the screen resumes, it clears the current
 * list, locks the back button and list, and fetches the saved entries on a worker thread. The
 * result reaches mHandler as a SUCCESS message, which unlocks the controls and shows either a
 * placeholder text or a fresh MyAdapter reading the shared savedActivityList. Tapping a row opens
 * DiscountDetailActivity for that entry's id, and coming back resumes this screen and reloads the
 * list.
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

public class SavedActivity extends Activity{
	public final static int REQUEST_DETAIL=1;
	private MyAdapter myAdapter=null;
	private ListView listView;
	private ImageButton ib_back;
	/**
	 * Replaced by mHandler and cleared by onResume, both on the main thread; the adapter and the
	 * item click listener read it by position.
	 */
	private List<ActivityBaseInfo> savedActivityList;
	private ProgressBar progressBar;
	private ControlInterface controlInterface=CtrlFactory.getInstance(this);
	protected static final int SUCCESS=0x10000;
	private TextView tv_saved_activity_error;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			ib_back.setEnabled(true);
			listView.setEnabled(true);
			// Runs for every message, so the controls are unlocked even when the fetch returns
			// nothing.
			progressBar.setVisibility(View.GONE);
			switch(msg.what){
			case SUCCESS:
				// The worker hands its result over here, so the list only changes on the main thread.
				savedActivityList=(List<ActivityBaseInfo>)msg.obj;
				// A null result is treated like an empty list and shows the placeholder text.
				if(savedActivityList==null||savedActivityList.size()==0){
					listView.setVisibility(View.GONE);
					tv_saved_activity_error.setVisibility(View.VISIBLE);
					tv_saved_activity_error.setText("暂无收藏列表");
				}else{
					listView.setVisibility(View.VISIBLE);
					tv_saved_activity_error.setVisibility(View.GONE);
					// A new adapter is built on every load; it reads savedActivityList directly.
					myAdapter=new MyAdapter(SavedActivity.this);
					listView.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent=new Intent(SavedActivity.this,DiscountDetailActivity.class);
							// position indexes savedActivityList, the same list the adapter shows.
							intent.putExtra("ACTIVITY_ID", savedActivityList.get(position).getId());
							startActivityForResult(intent, REQUEST_DETAIL);
						}
					});
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_activity);
		listView=(ListView) findViewById(R.id.lv_saved);
		progressBar=(ProgressBar) findViewById(R.id.save_progressbar);
		progressBar.setIndeterminate(false);
		tv_saved_activity_error=(TextView) findViewById(R.id.tv_saved_activity_error);
		ib_back=(ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SavedActivity.this,MineActivity.class);
				startActivity(intent);
				SavedActivity.this.finish();
			}
		});
	}
	/**
	 * Decodes the file and scales it to a square a quarter of the screen width, e.g. 270 by 270
	 * pixels for a width of 1080. decodeFile returns null for a missing or unreadable file and
	 * scaling null throws, so such files land in the catch and get the default picture.
	 */
	public Bitmap getLocalBitmap(String path,int widthScreen,int heightScreen){
			Bitmap imageBitmap;
			try{
				imageBitmap=BitmapFactory.decodeFile(path);
				imageBitmap=Bitmap.createScaledBitmap(imageBitmap, widthScreen/4, widthScreen/4, true);
			}catch(Exception e){
				// fall back to the default drawable when the file cannot be decoded
				Bitmap defaultBitmap=getRes("");
				imageBitmap=Bitmap.createScaledBitmap(defaultBitmap, widthScreen/4, widthScreen/4, true);
				}
			return imageBitmap;
	}
    public Bitmap getRes(String name){
        ApplicationInfo appInfo=this.getApplicationInfo();
        // Resolves the drawable named default_main in this app's package by name, then decodes it.
        int resID=this.getResources().getIdentifier("default_main", "drawable", appInfo.packageName);
        return BitmapFactory.decodeResource(this.getResources(), resID);
    }
	private class MyAdapter extends BaseAdapter{
		Activity activity;
		private LayoutInflater inflater;
		public MyAdapter(Context context){
			this.inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Zero rows for a null or empty list, so the list can be drawn before any data
			// arrives.
			return savedActivityList==null||savedActivityList.size()==0?0:savedActivityList.size();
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
			// A recycled row view brings its cached ViewHolder, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder=null;

			if(convertView==null){
				convertView=inflater.inflate(R.layout.booked_list_item, null);
				holder=new ViewHolder();
				holder.tvName=(TextView) convertView.findViewById(R.id.tv_discountName);
				holder.tvBody=(TextView) convertView.findViewById(R.id.tv_discountBody);
				holder.iv=(ImageView) convertView.findViewById(R.id.iv_discountImg);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			holder.tvName.setText(savedActivityList.get(position).GetActivityName());
			holder.tvBody.setText(savedActivityList.get(position).GetActivitySummary());
			// The picture is decoded and scaled on the main thread each time a row is bound, sized
			// from MainActivity's static screen fields.
			Bitmap imageBitmap=getLocalBitmap(savedActivityList.get(position).getPicPath(), MainActivity.width,MainActivity.height);
			holder.iv.setImageBitmap(imageBitmap);
			return convertView;
		}
		private class ViewHolder{
			TextView tvName;
			TextView tvBody;
			ImageView iv;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing and notifying before the fetch removes stale rows at once; list and back button
		// stay disabled until mHandler handles the result.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		ib_back.setEnabled(false);
		listView.setEnabled(false);
		if(savedActivityList!=null){
			savedActivityList.clear();
			if(myAdapter!=null){
				myAdapter.notifyDataSetChanged();
			}
		}
		Thread mThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// SUCCESS is sent whatever the controller returns, null included; the handler
				// chooses between list and placeholder.
				final List<ActivityBaseInfo> result=controlInterface.getMyActivitys(ActivityStatus.Faved);
				Message msg=new Message();
				msg.what=SUCCESS;
				msg.obj=result;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to MineActivity like the back button; every key returns false
		// without calling the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(this, MineActivity.class);
			startActivity(intent);
			SavedActivity.this.finish();
		}
		return false;
	}
}
