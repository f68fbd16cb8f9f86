/*
 * Edits the user's profile. onCreate fills the name, email and sex fields from the controller's
 * profile. On save it locks the form, shows a progress bar and calls modifyMyInfo on a new thread.
 * The thread stores the result in the shared res field and posts MODIFY_DONE. The handler, created
 * on the UI thread, unlocks the form and then finishes on success, flags a duplicated email, or
 * shows a network-error toast.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.Profile;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

/**
 * 个人资料：显示 getProfile()，保存时调用 modifyMyInfo，成功后回到 MineActivity。
 */
public class MineInfoActivity extends Activity {
	private EditText et_name, et_email;
	private RadioButton rgb_male, rgb_female;
	private Button bt_savemodify;
	private ProgressBar progressBar;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	/**
	 * Written by the worker thread just before it posts MODIFY_DONE, and read only in the handler
	 * after that message arrives.
	 */
	private ErrCode res;

	protected static final int MODIFY_DONE = 0x10000;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enables the form for every message, before the result is checked, so a failed
			// save leaves it editable for another try.
			bt_savemodify.setEnabled(true);
			et_name.setEnabled(true);
			et_email.setEnabled(true);
			rgb_male.setEnabled(true);
			rgb_female.setEnabled(true);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case MODIFY_DONE:
				if (res == ErrCode.RET_SUCCESS) {
					Toast.makeText(MineInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (res == ErrCode.MODIFY_MYINFO_EMAIL_DUPLICATED) {
					et_email.setError("邮箱重复");
					et_email.requestFocus();
				} else {
					Toast.makeText(MineInfoActivity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.mineinfo);
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		rgb_male = (RadioButton) findViewById(R.id.rgb_male);
		rgb_female = (RadioButton) findViewById(R.id.rgb_female);
		progressBar = (ProgressBar) findViewById(R.id.modifyinfo_progressbar);
		progressBar.setIndeterminate(false);

		Profile profile = controlInterface.getProfile();
		// With no profile the fields stay empty and neither radio button is checked, so a save
		// then sends isMale as false.
		if (profile != null) {
			et_name.setText(profile.getNickName());
			et_email.setText(profile.geteMail());
			if (profile.getIsMale()) {
				rgb_male.setChecked(true);
			} else {
				rgb_female.setChecked(true);
			}
		}

		bt_savemodify = (Button) findViewById(R.id.bt_savemodify);
		bt_savemodify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are read on the UI thread and captured as finals, so the worker thread
				// only uses these copies and never touches the views.
				final boolean isMale = rgb_male.isChecked();
				final String name = et_name.getText().toString();
				final String email = et_email.getText().toString();
				progressBar.setVisibility(View.VISIBLE);
				// Disabling the button stops a second save from starting while one is in flight.
				bt_savemodify.setEnabled(false);
				et_name.setEnabled(false);
				et_email.setEnabled(false);
				rgb_male.setEnabled(false);
				rgb_female.setEnabled(false);
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						res = controlInterface.modifyMyInfo(isMale, name, email);
						Message msg = new Message();
						msg.what = MODIFY_DONE;
						mHandler.sendMessage(msg);
					}
				});
				mThread.start();
			}
		});
	}
}
