/*
 * Shows a full-screen splash gallery that moves forward on a timer and then opens MainActivity.
 * onCreate asks the controller for splash image paths and checks that each one decodes; if the
 * list is missing or empty, or any file fails to decode, it falls back to the built-in drawable
 * array. A Timer thread posts a position every 2 seconds to a main-thread Handler, which selects
 * that gallery item or, once the position reaches imageSize, cancels the timer and jumps to
 * MainActivity. Tapping the last item also jumps, and onPause cancels the timer. Two helpers
 * create a launcher shortcut through a broadcast and look for an existing one through the
 * launcher's content provider.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talvaren.R;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;
import com.talvaren.view.myGallery;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 此处完成启动页的切换显示
 * 启动页自动轮播，显示完最后一张或点击最后一张后跳转到主页面
 *
 */
public class OpenImagActivity extends Activity {
	private static String sdCardString = Environment.getExternalStorageDirectory().toString();
	
	private myGallery gl;// 图片展示控件
	private int width;// 当前展示屏幕的宽
	private int height;// 当前展示屏幕的高
	private static boolean firstFlag;
	private Timer autoGallery;// 定时器，控制自动运动
	private int[] image = { R.drawable.loading };// 默认启动页
	private int imageSize;
	private boolean IMAGE_FLAG = false;// 用于判断是启动页是否显示正确
	private ArrayList<String> pathArrayList;//正确图片时保存正确路径的容器
	/**
	 * Built as a field initializer, so the controller is obtained when the activity object is
	 * constructed, before onCreate runs.
	 */
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_image);
	
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		//下面是检验内存是否有启动页，若有检验是否为正确格式
		firstFlag = true;
		LocalControl.getInstance().generateFilePath(OpenImagActivity.this);
		pathArrayList = controlInterface.getDebutPic();
		// A null or empty list takes the else branch and shows the single default drawable.
		if ((pathArrayList!= null) && (pathArrayList.size() != 0)) {
			IMAGE_FLAG = true;
			imageSize = pathArrayList.size();
			// One undecodable path switches the whole splash to the default, so a mix of custom
			// and default images is never shown. The decoded bitmaps are discarded here; getView
			// decodes each file again when its item is shown.
			for(int i = 0; i < pathArrayList.size();i++ ){
				Bitmap bm = BitmapFactory.decodeFile(pathArrayList.get(i));
				//此处只是简单的判断是否空
				if(bm == null){
					IMAGE_FLAG = false;
					//此是为了图片损坏的时候imageSize赋值为默认启动页
					imageSize = image.length;
					break;
				}
			}
		} else {
			IMAGE_FLAG = false;
			//此是为了图片损坏的时候imageSize赋值为默认启动页
			imageSize = image.length;
		}
		// 定时器    控制用户不操作界面的时候，自动进入主页面
		gl = (myGallery) findViewById(R.id.openimage);
		autoGallery = new Timer();
		BaseAdapter ba = new BaseAdapter() {
			// 启动页的图片数量
			@Override
			public int getCount() {
				return imageSize;
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			//图片加载方式
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iView = new ImageView(OpenImagActivity.this);
				if (IMAGE_FLAG) {
					// Each call decodes the file from disk again, with no caching.
					iView.setImageBitmap(getLocalArrayBitmap(position));
				} else {
					iView.setImageResource(image[position]);
				}
				//图片铺满全屏
				iView.setScaleType(ImageView.ScaleType.FIT_XY);
				Gallery.LayoutParams params = new Gallery.LayoutParams(width,
						height);
				iView.setLayoutParams(params);
				return iView;
			}
		};
		gl.setAdapter(ba);
		gl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any tap stops auto-advance, not only a tap on the last item; after tapping an
				// earlier image the user must swipe to the last one and tap it to leave.
				autoGallery.cancel();
				//当显示结束后
				if (position == imageSize - 1) {
					Intent intent = new Intent(OpenImagActivity.this,MainActivity.class);
					startActivity(intent);
					OpenImagActivity.this.finish();
				}
			}
		});
		// 定时切换启动页事件
		final Handler autoGalleryHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case 1:
					// Positions run from 1 to imageSize. Item 0 is already showing, so values
					// below imageSize select the next image and the value equal to imageSize means
					// all images have been seen. With 3 images: 2 s selects item 1, 4 s selects
					// item 2, and 6 s opens MainActivity.
					if (message.getData().getInt("pos") < imageSize) {
						gl.setSelection(message.getData().getInt("pos"));
					}
					// 当gl浏览完最有一个界面后销毁自身，jump
					if (message.getData().getInt("pos") == imageSize) {
						autoGallery.cancel();
						Intent intent = new Intent(OpenImagActivity.this,MainActivity.class);
						startActivity(intent);
						OpenImagActivity.this.finish();
					}
					break;
				}
			}
		};
		autoGallery.schedule(new TimerTask() {
			// Counter local to the task and touched only on the timer thread; the Handler receives
			// a copy of it in the message Bundle.
			int galleryPosition = 0;
			@Override
			public void run() {		
				// Once the counter reaches imageSize the task keeps firing but posts nothing more,
				// so the jump message is sent only once. With the default image, imageSize is 1,
				// so the first tick at 2 s jumps straight away.
				if (galleryPosition < imageSize) {
					galleryPosition++;
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putInt("pos", galleryPosition);
					msg.setData(data);
					msg.what = 1;
					autoGalleryHandler.sendMessage(msg);
				}
			}
		}, 2000, 2000);
	}
	
	 // 加载本地图片
	public Bitmap getLocalArrayBitmap(int index) {
		return BitmapFactory.decodeFile(pathArrayList.get(index));
	}
	
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be scheduled again and nothing here restarts it, so
		// auto-advance does not resume if the activity comes back.
		autoGallery.cancel();
		System.out.println("open-pause");
	}
	protected void onDestory() {
		super.onDestroy();
		System.out.println("open-onDestroy");
	}
	protected void onStop() {
		super.onStop();
		System.out.println("open-onStop");
	}
	//添加快捷方式
	private void addShortcutToDesktop() {
		// 取得SharedPreferences对象
		SharedPreferences setting = getSharedPreferences("silent.preferences",
				MODE_PRIVATE);
		// 从SharedPreferences获取快捷方式是否已经创建
		boolean firstStart = setting.getBoolean("FIRST_START", true);
		// 如果首次启动，则创建快捷方式
		if (firstStart) {
			// Runs only while the FIRST_START preference is still true, and then sets it to false,
			// so the broadcast is sent at most once for this preference file.
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式的名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			// Extra read by the launcher, asking it not to add a second shortcut with the same
			// name.
			shortcut.putExtra("duplicate", false); 									
			// 不允许重复创建
			// 点击快捷图片，运行的程序主入口
			Intent tempIntent = new Intent(this, getClass())
					.setAction(Intent.ACTION_MAIN);
			// Shortcut target is this splash activity, launched as a MAIN/LAUNCHER entry.
			tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					tempIntent);
			// 快捷图片
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.ye_logo);// 图标
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);
			// 发出广播
			sendBroadcast(shortcut);
			// 快捷方式创建后，修改SharedPreferences
			SharedPreferences.Editor editor = setting.edit();
			editor.putBoolean("FIRST_START", false);
			// 提交修改
			editor.commit();
		}
	}
	private boolean hasShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		// Looks for launcher favorites whose title equals the trimmed app name. A null cursor or
		// zero rows gives false; any matching row gives true.
		Cursor c = cr.query(
				CONTENT_URI,
				new String[] { "title", "iconResource" },
				"title=?",
				new String[] { getString(R.string.app_name).trim() }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		return isInstallShortcut;
	}
}
