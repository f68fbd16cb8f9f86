/*
 * Lets the user pick a default activity category from a single-choice list. A worker thread reads
 * the current default from the controller and builds a fixed two-entry list. It then sends
 * UPDATE_UI, and the handler shows the list with the current default pre-checked. OK saves the
 * chosen entry through setDefaultCategory and opens MainActivity; Cancel opens MainActivity
 * without saving.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends Activity {
	private List<String> categoryNameList;
	private ListView listView;
	private Button bt_cancel, bt_ok;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private ProgressBar category_progressbar;
	private TextView tv_category_error;
	private String defaultCategoryString;
	protected static final int UPDATE_UI = 65536;
	/**
	 * Index into categoryNameList that OK saves; it starts at 0 and changes on a row tap or when
	 * the default is found.
	 */
	private int categoryPosition = 0;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				bt_cancel.setEnabled(true);
				bt_ok.setEnabled(true);
				category_progressbar.setVisibility(View.GONE);
				if (categoryNameList != null && categoryNameList.size() != 0) {
					listView.setAdapter(new ArrayAdapter<String>(
							CategoryActivity.this,
							R.layout.list_item_single_choice, categoryNameList));
					listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					int position = categoryNameList
							.indexOf(defaultCategoryString);
					listView.setItemChecked(position, true);
					// the pre-checked default counts as the selection until the user picks another
					if (position >= 0) {
						categoryPosition = position;
					}
				} else {
					listView.setVisibility(View.GONE);
					tv_category_error.setVisibility(View.VISIBLE);
					tv_category_error.setText("暂无活动类型列表");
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
		setContentView(R.layout.category);
		tv_category_error = (TextView) findViewById(R.id.tv_category_error);
		listView = (ListView) findViewById(R.id.lv_category);
		category_progressbar = (ProgressBar) findViewById(R.id.category_progressbar);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		category_progressbar.setVisibility(View.VISIBLE);
		category_progressbar.setProgress(0);
		// The buttons stay disabled until the handler runs, so OK can't read categoryNameList
		// before the worker has built it.
		bt_cancel.setEnabled(false);
		bt_ok.setEnabled(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				categoryPosition = position;
			}
		});

		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Both fields are written here and read on the main thread only after the
				// UPDATE_UI message is handled.
				defaultCategoryString = controlInterface.getDefaultCategory();
				categoryNameList = new ArrayList<String>();
				categoryNameList.add("惠选发布");
				categoryNameList.add("热卖快讯");
				Message msg = new Message();
				msg.what = UPDATE_UI;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves the stored default unchanged.
				Intent intent = new Intent(CategoryActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}

		});

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (categoryNameList != null && categoryNameList.size() != 0) {
					// Saves the name at the tapped row or at the pre-checked default.
					controlInterface.setDefaultCategory(categoryNameList
							.get(categoryPosition));
				} else {
					controlInterface.setDefaultCategory("惠选发布");
				}
				Intent intent = new Intent(CategoryActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
