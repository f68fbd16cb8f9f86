/*
 * Shows the "mine" screen as a four-row list built by an inner BaseAdapter over two parallel
 * arrays of labels and icons. onCreate fills the three fixed labels and wires the row, back and
 * logout handlers. onResume builds the first row from the controller's profile and the locally
 * stored phone, then tells the adapter to redraw. Row clicks and back navigation start another
 * activity, and every route except the profile row also finishes this one.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.Profile;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

/**
 * 我的：显示当前登录的用户，进入个人资料、已收藏、已预约、已领取列表，或退出登录。
 * Back follows LoginActivity.LOGIN_DIRECTION like the login screen does: 4 returns to
 * SetUpActivity, anything else to MainActivity.
 */
public class MineActivity extends Activity {
	private ImageButton ib_back;
	private ListView listView;
	private Button bt_logout;
	private MyAdapter myAdapter;
	/**
	 * Created during field initialisation with this activity passed in, before onCreate runs;
	 * every controller call below goes through it.
	 */
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	/**
	 * Row 0 is the logged-in user and opens the profile; rows 1-3 open the three lists.
	 */
	private String[] itemNames = new String[4];
	/**
	 * Indexed in step with itemNames, so both arrays must keep the same length of four; getView
	 * reads both by position.
	 */
	private int[] itemImages = { R.drawable.ic_launcher, R.drawable.save,
			R.drawable.booked, R.drawable.getted };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine);
		listView = (ListView) findViewById(R.id.lv_mine);
		// Slot 0 is left for onResume, which runs after onCreate on every start.
		itemNames[1] = getString(R.string.saved);
		itemNames[2] = getString(R.string.booked);
		itemNames[3] = getString(R.string.getted);
		myAdapter = new MyAdapter(this);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				switch (position) {
				case 0:
					// The profile screen is started without finishing this one, so returning from
					// it resumes this activity and onResume rebuilds row 0.
					intent = new Intent(MineActivity.this, MineInfoActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(MineActivity.this, SavedActivity.class);
					startActivity(intent);
					finish();
					break;
				case 2:
					intent = new Intent(MineActivity.this, BookedActivity.class);
					startActivity(intent);
					finish();
					break;
				// Only position 3 reaches here, since the adapter reports exactly four rows.
				default:
					intent = new Intent(MineActivity.this, GettedActivity.class);
					startActivity(intent);
					finish();
					break;
				}
			}
		});

		ib_back = (ImageButton) findViewById(R.id.ib_back_mine);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		bt_logout = (Button) findViewById(R.id.bt_logout);
		bt_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// logOut runs on the UI thread before the main screen starts; finish drops this
				// screen so back cannot return to it.
				controlInterface.logOut();
				Intent intent = new Intent(MineActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The user row is rebuilt on every resume, so a profile saved in MineInfoActivity shows on
	 * return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Profile profile = controlInterface.getProfile();
		String phone = LocalControl.getInstance().getPhone();
		// Falls back to the mineinfo string when there is no profile, or when its nickname is null
		// or empty. Either way the phone goes in full-width parentheses, so nickname N and phone
		// 5551234 give "N（5551234）".
		if (profile != null && profile.getNickName() != null
				&& profile.getNickName().length() != 0) {
			itemNames[0] = profile.getNickName() + "（" + phone + "）";
		} else {
			itemNames[0] = getString(R.string.mineinfo) + "（" + phone + "）";
		}
		// Needed because the adapter reads itemNames directly; without it the list keeps showing
		// the old row 0 text.
		myAdapter.notifyDataSetChanged();
	}

	private void goBack() {
		Intent intent;
		// SetUpActivity.onResume writes 4, so reaching this screen from setup sends back goes
		// there; any other value goes to MainActivity.
		if (LoginActivity.LOGIN_DIRECTION == 4) {
			intent = new Intent(MineActivity.this, SetUpActivity.class);
		} else {
			intent = new Intent(MineActivity.this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row count follows the array length, four.
			return itemNames.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; click handling uses only the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered; otherwise it reuses that view
			// and just rebinds the text and icon.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mine_list_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_list_item);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_list_item);
			tv.setText(itemNames[position]);
			iv.setImageResource(itemImages[position]);
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Returns false without calling super for every key, so no key gets Activity's default
		// handling here; back is covered by goBack.
		return false;
	}
}
