/*
 * Second step of resetting a password by phone: it collects the new password twice for the phone
 * number passed in the intent, checks it locally, then calls controller.resetPwd on a worker
 * thread. The worker sends a result code to mHandler, which runs on the main thread, re-enables
 * the form and shows the outcome. Success opens LoginActivity and closes both reset screens; Back
 * returns to PasswdResetActivity. ACTIVITY_ID is passed on to whichever screen comes next.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机找回密码之设置密码
 */
public class PasswdReset1Activity extends Activity {
	private EditText et_passwd;
	private EditText et_passedconfirm;
	private Button bt_finish;
	private ImageButton ib_back;
	private ProgressBar finish_progressbar;
	
	/**
	 * Message codes sent from the worker thread to mHandler; they only need to be distinct for its
	 * switch.
	 */
	protected static final int SETREG_NETWORK_ERR = 0x00010002;
	protected static final int SETREG_CUSTOMER_NOT_EXIST = 0x00010003;
	protected static final int SETREG_SUCCESS = 0X00010001;
	
	private ControlInterface controller = CtrlFactory.getInstance(this);
	private String phone;
	private int activity_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password2);
		phone = getIntent().getStringExtra("phone");
		// Defaults to -1 when the extra is absent and is forwarded unchanged to the next screen.
		activity_id = getIntent().getIntExtra("ACTIVITY_ID", -1);
		et_passwd = (EditText) findViewById(R.id.et_passwd);
		et_passedconfirm = (EditText) findViewById(R.id.et_passedconfirm);
		finish_progressbar = (ProgressBar) findViewById(R.id.finish_progressbar);
		finish_progressbar.setIndeterminate(false);
		ib_back = (ImageButton) findViewById(R.id.ib_back_resetpasswd);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PasswdReset1Activity.this, PasswdResetActivity.class);
				intent.putExtra("ACTIVITY_ID", activity_id);
				startActivity(intent);
				PasswdReset1Activity.this.finish();
			}
		});
		
		bt_finish = (Button) findViewById(R.id.ib_finish_resetpasswd);
		bt_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mismatch is checked first, so the later checks can read et_passwd alone. A
				// mismatch clears both fields.
				if (!(et_passwd.getText().toString().equals(et_passedconfirm.getText().toString()))) {
					et_passwd.setError("两次密码输入不相同！");
					et_passwd.requestFocus();
					et_passwd.setText("");
					et_passedconfirm.setText("");
				} else {
					// Counts characters of the first field: "abc12" (5) and a 13-character entry
					// are both rejected and both fields are cleared.
					if(et_passwd.length() < 6 || et_passwd.length() > 12){
						et_passwd.setError("密码应为6-12位字符");
						et_passwd.requestFocus();
						et_passwd.setText("");
						et_passedconfirm.setText("");
					}else if (hasSpecialChar(et_passwd.getText().toString())) {
						et_passwd.setError("密码不能含有特殊字符");
						et_passwd.requestFocus();
					} else if (isChinese(et_passwd.getText().toString())) {
						et_passwd.setError("密码不能含有中文字符");
						et_passwd.requestFocus();
					} else {
						// All inputs are disabled while the request runs, so the text read by the
						// worker stays as validated and the request cannot be sent twice.
						finish_progressbar.setVisibility(View.VISIBLE);
						finish_progressbar.setProgress(0);
						bt_finish.setEnabled(false);
						ib_back.setEnabled(false);
						et_passedconfirm.setEnabled(false);
						et_passwd.setEnabled(false);
						Thread mThread = new Thread(new Runnable() {

							@Override
							public void run() {
								ErrCode res = controller.resetPwd(phone,et_passwd.getText().toString()); 
								// Any result other than success or customer-not-found is reported
								// as a network error.
								if (res == ErrCode.RET_SUCCESS){
									Message msg = new Message();
									msg.what = SETREG_SUCCESS;
									mHandler.sendMessage(msg);
								} else if (res == ErrCode.RESET_PWD_CUSTOMER_NOT_EXIST){
									Message msg = new Message();
									msg.what = SETREG_CUSTOMER_NOT_EXIST;
									mHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = SETREG_NETWORK_ERR;
									mHandler.sendMessage(msg);
								}
							}
						});
						mThread.start();
					}
				}
			}
		});
	}
	
	public boolean hasSpecialChar(String name) {
		// Character class of ASCII and full-width punctuation; find() returns true if any single
		// one occurs. Underscore, hyphen and space are not in the set, so "abc_123" passes and
		// "abc@123" fails.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return m.find();
	}

	public boolean isChinese(String name) {
		// True if any character falls in the CJK Unified Ideographs range U+4E00–U+9FA5; digits,
		// Latin letters and full-width punctuation do not match.
		Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher matcher = pattern.matcher(name);
		return matcher.find();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enables the form before the switch, so every result code, including an unknown
			// one, leaves the screen usable again.
			bt_finish.setEnabled(true);
			ib_back.setEnabled(true);
			et_passedconfirm.setEnabled(true);
			et_passwd.setEnabled(true);
			finish_progressbar.setVisibility(View.GONE);
			switch (msg.what) {
				case SETREG_NETWORK_ERR:
					Toast.makeText(PasswdReset1Activity.this, "重置失败,请重试或检查网络", Toast.LENGTH_SHORT).show();
					et_passwd.setText("");
					et_passedconfirm.setText("");
					break;
				case SETREG_CUSTOMER_NOT_EXIST:
					Toast.makeText(PasswdReset1Activity.this, "用户不存在", Toast.LENGTH_SHORT).show();
					et_passwd.setText("");
					et_passedconfirm.setText("");
					break;
				case SETREG_SUCCESS:
					Toast.makeText(PasswdReset1Activity.this, "重置密码成功,请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(PasswdReset1Activity.this, LoginActivity.class);
					intent.putExtra("ACTIVITY_ID", activity_id);
					startActivity(intent);
					PasswdReset1Activity.this.finish();
					// Also finishes the first reset screen through its static instance, so that
					// step is not left behind the login screen.
					PasswdResetActivity.instance.finish();
					break;
				default:
					break;
			}
		}
	};
}
