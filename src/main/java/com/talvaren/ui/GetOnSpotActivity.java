/*
 * Asks for a numeric code and sends it on a worker thread to the controller's iGetHereDiscount,
 * with the logged-in user's phone and the activity and detail IDs from the intent. The thread maps
 * the result to one of three message codes for mHandler, which unlocks the form and hides the
 * progress bar. On success the screen returns RESULT_OK with ACTIVITY_ID and finishes. A wrong
 * code keeps the screen open and changes the title, and any other result shows a network-error
 * toast. Cancel returns RESULT_CANCELED with the same ID.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

public class GetOnSpotActivity extends Activity {

	private int activityID;
	private int detailId;
	private ProgressBar progressBar;
	private Button bt_ok;
	private Button bt_cancel;
	private TextView tv_title;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private EditText et_active_code;
	/**
	 * Message codes for mHandler; they are separate from the ErrCode values they are mapped from.
	 */
	protected static final int RET_SUCCESS = 0x10000;
	protected static final int IGETHERE_CODE_WRONG = 0x10001;
	protected static final int FAIL = 0x10002;

	private String aStaffCode;

	/**
	 * Created on the main thread during field initialisation. The form is unlocked before the
	 * switch, so each outcome allows another try or a cancel.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			bt_cancel.setEnabled(true);
			bt_ok.setEnabled(true);
			et_active_code.setEnabled(true);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case RET_SUCCESS:
				Toast.makeText(GetOnSpotActivity.this, "恭喜你，白拿成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("ACTIVITY_ID", activityID);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case IGETHERE_CODE_WRONG:
				Toast.makeText(GetOnSpotActivity.this, "激活代码错误,请重新输入",
						Toast.LENGTH_SHORT).show();
				tv_title.setText("请重新输入激活代码");
				break;
			case FAIL:
				Toast.makeText(GetOnSpotActivity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getted_onspot);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setIndeterminate(false);

		activityID = getIntent().getIntExtra("ACTIVITY_ID", -1);
		// Both default to -1 when the extra is missing and are passed as given to the controller.
		detailId = getIntent().getIntExtra("DETAIL_ID", -1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		et_active_code = (EditText) findViewById(R.id.et_active_code);
		// Brings up a numeric keyboard for the code.
		et_active_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is locked until mHandler answers. No empty check is made, so an empty
				// code is sent as given.
				bt_cancel.setEnabled(false);
				bt_ok.setEnabled(false);
				et_active_code.setEnabled(false);

				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The code is read on the worker thread and kept in aStaffCode.
						aStaffCode = et_active_code.getText()
								.toString();
						ErrCode resCode = controlInterface
								.iGetHereDiscount(
										LocalControl.getInstance().getPhone(),
										activityID, detailId,
										aStaffCode);
						// Any result other than RET_SUCCESS or IGETHERE_CODE_WRONG, null included,
						// is reported as FAIL.
						if (resCode == ErrCode.RET_SUCCESS) {
							Message msg = new Message();
							msg.what = RET_SUCCESS;
							mHandler.sendMessage(msg);
						} else if (resCode == ErrCode.IGETHERE_CODE_WRONG) {
							Message msg = new Message();
							msg.what = IGETHERE_CODE_WRONG;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = FAIL;
							mHandler.sendMessage(msg);
						}

					}
				});
				mThread.start();

			}

		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ACTIVITY_ID", activityID);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}
}
