/*
 * Loads the user agreement text. onCreate shows a progress bar and starts a thread that stores
 * getProtocol's result in protocolString and posts SUCCESS. The handler, on the UI thread, hides
 * the bar and shows either the text or a network error message when the result is null.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

/**
 * 用户协议：协议内容在后台线程从服务器取得，取回后显示。
 */
public class UserProtocolActivity extends Activity {
	private TextView tv_user_protocol;
	private ProgressBar progressBar;
	private String protocolString;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	protected static final int SUCCESS = 0x10000;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				// getProtocol returns null when the server cannot be reached.
				if (protocolString == null) {
					tv_user_protocol.setText("网络错误,请重试");
				} else {
					tv_user_protocol.setText(protocolString);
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
		setContentView(R.layout.protocol);
		tv_user_protocol = (TextView) findViewById(R.id.tv_user_protocol);
		progressBar = (ProgressBar) findViewById(R.id.protocol_progressbar);
		progressBar.setIndeterminate(false);
		// Progress shows from creation until the handler runs, which hides it whatever the result.
		progressBar.setVisibility(View.VISIBLE);
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The field is set before the message is sent, so the handler reads the fetched
				// value.
				protocolString = controlInterface.getProtocol();
				Message msg = new Message();
				msg.what = SUCCESS;
				mHandler.sendMessage(msg);
			}
		});
		mThread.start();
	}
}
