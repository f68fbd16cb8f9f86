/*
 * Shows the city list and stores the city the user taps as the default city before opening
 * MainActivity. A worker thread loads every city by calling getAllCitys with an empty filter and
 * posts UPDATE_UI to mHandler. mHandler then either shows an error and blocks typing, or installs
 * the adapter and sets cityNameListFlag. Each change to the search text replaces citynameList on
 * the main thread and refreshes the adapter, which reads that list directly, so the field is state
 * shared by the loader, the search box and the adapter.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends Activity {

	private List<String> citynameList;
	private ListView listView;
	private MyAdapter adapter = null;
	private ImageButton ib_back;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	protected static final int UPDATE_UI = 0x10000;
	private ProgressBar city_progressbar;
	/**
	 * True only after the first load returns a non-empty list.
	 */
	private boolean cityNameListFlag = false;
	private EditText et_search;
	private TextView tv_city_error;
	private RelativeLayout layout_citylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		tv_city_error = (TextView) this.findViewById(R.id.tv_city_error);
		layout_citylist = (RelativeLayout) this
				.findViewById(R.id.layout_citylist);
		et_search = (EditText) this.findViewById(R.id.et_search);
		listView = (ListView) this.findViewById(R.id.lv_city);
		ib_back = (ImageButton) this.findViewById(R.id.ib_back_city);
		city_progressbar = (ProgressBar) this.findViewById(R.id.city_progressbar);
		city_progressbar.setIndeterminate(false);
		citynameList = new ArrayList<String>();
		city_progressbar.setVisibility(ProgressBar.VISIBLE);
		city_progressbar.setProgress(0);
		// Search and back stay disabled until UPDATE_UI arrives, so the search cannot run before
		// the first load.
		et_search.setEnabled(false);
		ib_back.setEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Without a loaded list the tapped position cannot be mapped to a name, so "北京" is
				// stored as the default instead.
				if (cityNameListFlag) {
					controlInterface.setDefaultCity(citynameList.get(position));
				} else {
					controlInterface.setDefaultCity("北京");

				}
				Intent intent = new Intent(CityListActivity.this, 
						MainActivity.class);
				startActivity(intent);
				finish();

			}
		});

		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty filter asks for all cities; the list is replaced from this thread, and
				// only mHandler reads it afterwards.
				citynameList = controlInterface.getAllCitys("");
				Message msg = new Message();
				msg.what = UPDATE_UI;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CityListActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();

			}

		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on the main thread for every edit, and the new list, which may be null, is
				// what getCount and getView read next.
				citynameList =controlInterface.getAllCitys(s.toString());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Has no list of its own; it reads the citynameList field each time, so replacing the field
	 * changes what it shows.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Activity context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A search that returns null shows no rows.
			return citynameList != null ? citynameList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityName.setText(citynameList.get(position));
			return convertView;
		}

		public class ViewHolder {
			TextView cityName;
		}
	}

	/**
	 * Bound to the main thread because it is created during construction, so it can safely show
	 * the list or the error text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				et_search.setEnabled(true);
				ib_back.setEnabled(true);
				city_progressbar.setVisibility(ProgressBar.GONE);
				if (citynameList == null || citynameList.size() == 0) {
					cityNameListFlag = false;
					listView.setVisibility(View.GONE);
					tv_city_error.setVisibility(View.VISIBLE);
					tv_city_error.setText("暂无城市列表");
					// Removing the key listener stops typed input, so afterTextChanged is not
					// triggered when no adapter was created.
					et_search.setKeyListener(null);
				} else {
					adapter = new MyAdapter(CityListActivity.this);
					cityNameListFlag = true;
					listView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		}
	};
}
