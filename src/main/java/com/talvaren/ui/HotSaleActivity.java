/*
 * Shows one discount's title, summary and poster, fetched by the id passed in ACTIVITY_ID.
 * onCreate stores the screen size in static fields and wires the back button to MainActivity and
 * the comment button to CommentActivity with the same id. Each onResume shows the progress bar and
 * starts a thread that calls getDiscountDetail, stores the result in saleDiscountActivity and
 * posts runnableUi to the main-thread handler. runnableUi fills the views from that shared field,
 * or shows a no-details text when it is null.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.controller.DiscountActivity;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

public class HotSaleActivity extends Activity {
	
	private ImageView iv_salediscount;
	private TextView tv_introduce, tv_hotsale_titile;
	private static String TAG = "HotSaleActivity";
	private DiscountActivity saleDiscountActivity;
	private ImageButton ib_back, ib_hotsale_comment;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private int activityId;// 活动id
	private ProgressBar progressBar;
	public final static int REQUEST_COMMENT = 6;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the worker thread run
	 * there. onResume relies on onCreate having set it.
	 */
	private Handler Ui_handler = null;
	/**
	 * Static because the static adaptive method reads them. They hold the display size measured by
	 * the most recently created instance.
	 */
	private static int width;
	private static int height;

	/**
	 * Runs on the main thread after each load and re-enables back whether or not a detail was
	 * found.
	 */
	Runnable runnableUi = new Runnable() {
		public void run() {			
			progressBar.setVisibility(View.GONE);
			ib_back.setEnabled(true);
			if (saleDiscountActivity != null) {
				tv_introduce.setText(saleDiscountActivity.GetActivitySummary()
						.toString());
				tv_hotsale_titile.setText(saleDiscountActivity
						.GetActivityName().toString());
				iv_salediscount.setImageBitmap(getLocalBitmap(
						saleDiscountActivity.getPosterPath()));

			} else {
				tv_introduce.setText("暂无活动详情");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotsale_detail_info);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		Ui_handler = new Handler();
		// Falls back to 0 when the extra is absent, and that 0 is still sent to getDiscountDetail
		// and to the comment screen.
		activityId = getIntent().getIntExtra("ACTIVITY_ID", 0);
		Log.v(TAG, "activityId:" + activityId);
		ib_hotsale_comment = (ImageButton) findViewById(R.id.ib_hotsale_comment);
		progressBar = (ProgressBar) findViewById(R.id.hotsale_progressbar);
		progressBar.setIndeterminate(false);
		tv_hotsale_titile = (TextView) findViewById(R.id.tv_hotsale_titile);
		iv_salediscount = (ImageView) findViewById(R.id.iv_salediscount);
		tv_introduce = (TextView) findViewById(R.id.tv_hotsale_introduce);
		ib_back = (ImageButton) findViewById(R.id.ib_discount_detail_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotSaleActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		ib_hotsale_comment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HotSaleActivity.this,
						CommentActivity.class);
				intent.putExtra("ACTIVITY_ID", activityId);
				startActivityForResult(intent, REQUEST_COMMENT);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		ib_back.setEnabled(false);
		Thread mThread = new Thread(new Runnable() {

			public void run() {
				// The result is written to a field, and only runnableUi reads it, after the post
				// below hands control to the main thread.
				saleDiscountActivity = controlInterface
						.getDiscountDetail(activityId);
				Ui_handler.post(runnableUi);

			}
		});
		mThread.start();
	}

	/**
	 * Shrinks only bitmaps wider than 90% of the screen width, keeping the aspect ratio, and
	 * returns narrower ones unchanged. With width 1080 the limit is 972, so a 1944 by 1000 image
	 * gets scale 0.5 and becomes 972 by 500.
	 */
	public static Bitmap adaptive(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Bitmap scaledBitmap;
		if (bitmapWidth > (width * 0.9)) {
			float scale = (float) ((width * 0.9) / bitmap.getWidth());
			matrix.postScale(scale, scale);
			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
		} else {
			scaledBitmap = bitmap;
		}
		return scaledBitmap;
	}

	/**
	 * The scaling in adaptive depends on width having been set by onCreate.
	 */
	public Bitmap getLocalBitmap(String url) {
		Bitmap imageBitmap = BitmapFactory.decodeFile(url);
		// 图片无法解码时不显示
		if (imageBitmap == null) {
			return null;
		}
		return adaptive(imageBitmap);
	}
}
