/*
 * Shows the settings list of about, feedback and hot line, and fetches the hot line number on a
 * background thread at creation. The thread writes hotLine and posts SUCCESS whatever came back.
 * The handler then rewrites the third entry in the adapter's backing array and refreshes the list.
 * Back, by key or button, goes to MainActivity, and onResume sets the shared login direction to 4
 * so MineActivity's back returns here.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talvaren.R;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

/**
 * 设置页：关于、意见反馈和客服热线
 */
public class SetUpActivity extends Activity {
	private ListView listView;
	private ImageButton ib_back;
	private ArrayAdapter<String> adapter;
	private String[] items;
	private String hotLine;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	protected static final int SUCCESS = 0x10000;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// 获取失败时只显示标题
				if (hotLine != null) {
					// Works because the ArrayAdapter was built from this same array, so changing
					// items[2] and notifying shows the new text.
					items[2] = "客服热线：" + hotLine;
					adapter.notifyDataSetChanged();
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
		setContentView(R.layout.setup);
		ib_back = (ImageButton) findViewById(R.id.ib_back_setup);
		listView = (ListView) findViewById(R.id.lv_setup);
		items = new String[] { getString(R.string.about),
				getString(R.string.suggestfeedback), "客服热线" };
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 2, the hot line row, has no click action.
				if (position == 0) {
					// 关于页返回时会重新打开设置页
					Intent intent = new Intent(SetUpActivity.this,
							AboutActivity.class);
					startActivity(intent);
					finish();
				} else if (position == 1) {
					Intent intent = new Intent(SetUpActivity.this,
							SuggestFeedbackActivity.class);
					// Feedback opens without finishing this screen, so leaving it lands here
					// again.
					startActivity(intent);
				}
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetUpActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 客服热线从网络获取，不能放在主线程
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread; SUCCESS is posted even when the result is null, and the
				// handler checks for that.
				hotLine = controlInterface.getHotLine();
				Message msg = new Message();
				msg.what = SUCCESS;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoginActivity.LOGIN_DIRECTION = 4;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			// Consumes back, so the default handling in super does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
