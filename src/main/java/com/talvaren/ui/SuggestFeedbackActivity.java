/*
 * Collects a suggestion and a contact text and submits them through the controller's suggestion
 * call. The submit view refuses blank suggestions, then locks itself, shows progress and sends on
 * a new thread. That thread maps the ErrCode to SUCCESS or FAIL and posts it. The handler unlocks
 * the view and hides progress, then either toasts and finishes on success or toasts the failure
 * and stays for a retry.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

/**
 * 意见反馈：提交意见和联系方式
 */
public class SuggestFeedbackActivity extends Activity {
	private TextView tv_suggest;
	private EditText et_suggest;
	private EditText tv_email;
	private ProgressBar progressBar;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	protected static final int SUCCESS = 0x10000;
	protected static final int FAIL = 0x10001;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tv_suggest.setEnabled(true);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(SuggestFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case FAIL:
				Toast.makeText(SuggestFeedbackActivity.this, "提交建议失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_feedback);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		tv_email = (EditText) findViewById(R.id.tv_email);
		progressBar = (ProgressBar) findViewById(R.id.suggest_progressbar);
		tv_suggest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String suggest = et_suggest.getText().toString();
				final String contact = tv_email.getText().toString();
				// trim makes whitespace-only input count as empty; the contact field is not
				// checked and may be blank.
				if (suggest.trim().length() == 0) {
					et_suggest.setError("意见不能为空");
					et_suggest.requestFocus();
					return;
				}
				// Stays disabled until the handler runs, so repeated taps cannot send the
				// suggestion twice.
				tv_suggest.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				// 提交要访问网络，放在后台线程
				new Thread(new Runnable() {

					@Override
					public void run() {
						ErrCode res = controlInterface.suggestion(suggest, contact);
						Message msg = new Message();
						// Any ErrCode other than RET_SUCCESS, null included, becomes FAIL.
						msg.what = (ErrCode.RET_SUCCESS == res) ? SUCCESS : FAIL;
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		});
	}
}
