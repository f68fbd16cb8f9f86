/*
 * Second registration step: shows the phone number from the previous screen, requests a
 * verification code for it and checks the entered code before opening Register2Activity. A click
 * disables the controls and shows a progress bar, then a new thread calls the controller. That
 * thread posts one message code to mHandler, which re-enables the controls and picks the outcome.
 * The phone number cannot be edited here. It comes only from the PHONE_NUM extra and is reused for
 * both the request and the check.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

public class Register1Activity extends Activity {
	static Register1Activity instance = null;
	/**
	 * Created during construction with this activity handed to the factory.
	 */
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	/**
	 * Phone number from the PHONE_NUM extra; if absent it is null, and that null is still passed
	 * to the controller and forwarded.
	 */
	private String phoneNumString;
	private TextView tv_yourphone;
	private EditText et_inputidentifycode;
	private Button bt_getidentifycode;
	private Button bt_next;
	private ImageButton bt_back;
	private int activity_id;
	private TimeCount time;
	private ProgressBar getauthcode_progressbar;
	private ProgressBar next_progressbar;
	private int recLen = 0;
	
    /**
     * Codes posted by the worker threads and read only by this class's mHandler.
     */
    protected static final int GET_SUCCESS = 0x10000;
    protected static final int NEXT_SUCCESS = 0x10001;
    protected static final int NEXT_FAIL = 0x10002;
    protected static final int NEXT_NETWORK_ERR = 0x10003;
    
	private Handler mHandler = new Handler() {			
		
		public void handleMessage(Message msg) {
	
			// Controls are re-enabled before the switch, so every outcome, including unknown
			// codes, ends the waiting state.
			bt_next.setEnabled(true);
			bt_back.setEnabled(true);
			bt_getidentifycode.setEnabled(true);
			et_inputidentifycode.setEnabled(true);
			switch(msg.what) {
				case NEXT_SUCCESS:
					// Forwards the phone number and activity_id; this screen is not finished, so
					// back navigation can return here.
					Intent intent = new Intent(Register1Activity.this, Register2Activity.class);
					next_progressbar.setVisibility(View.GONE);
					intent.putExtra("PHONE_NUM", phoneNumString);
					intent.putExtra("ACTIVITY_ID", activity_id);
					startActivity(intent);
					break;
				case NEXT_FAIL:
					et_inputidentifycode.setError("验证码错误");
					et_inputidentifycode.setText("");
					next_progressbar.setVisibility(View.GONE);
					et_inputidentifycode.requestFocus();
					break;
				case NEXT_NETWORK_ERR:
					et_inputidentifycode.setError("网络错误,请重试");
					et_inputidentifycode.setText("");
					next_progressbar.setVisibility(View.GONE);
					et_inputidentifycode.requestFocus();
					break;
				// Only the request progress bar is hidden; the countdown keeps the button blocked.
				case GET_SUCCESS:
					getauthcode_progressbar.setVisibility(View.GONE);
					break;
				default:
					break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);
		
		instance = this;
		phoneNumString = getIntent().getStringExtra("PHONE_NUM");
		tv_yourphone = (TextView) findViewById(R.id.tv_yourphone);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_back = (ImageButton) findViewById(R.id.ib_back_register);
		activity_id = getIntent().getIntExtra("ACTIVITY_ID",-1);
		
		// A null extra shows only the label, with no number after it.
		if (phoneNumString != null)
			tv_yourphone.setText("您的手机号：" + phoneNumString);
		else
			tv_yourphone.setText("您的手机号：");
		
		et_inputidentifycode = (EditText) findViewById(R.id.et_inputidentifycode);
		et_inputidentifycode.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		time = new TimeCount(120000, 1000);
		bt_getidentifycode = (Button) findViewById(R.id.bt_getidentifycode);
		
		getauthcode_progressbar = (ProgressBar)findViewById(R.id.getauthcode_progressbar);
		getauthcode_progressbar.setIndeterminate(false);		
		next_progressbar = (ProgressBar)findViewById(R.id.next_progressbar);
		next_progressbar.setIndeterminate(false);	
		
		bt_getidentifycode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There is no input check here; the countdown starts before the request is sent.
				time.start();
				
				getauthcode_progressbar.setVisibility(View.VISIBLE);
				getauthcode_progressbar.setProgress(0);
				
				bt_next.setEnabled(false);
				bt_back.setEnabled(false);
				bt_getidentifycode.setEnabled(false);
				et_inputidentifycode.setEnabled(false);
				//发送验证码	
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The call's result is not inspected; GET_SUCCESS is posted once it
						// returns.
						controlInterface.getAuthCode(phoneNumString);
						Message msg = new Message();
						msg.what = GET_SUCCESS;
						mHandler.sendMessage(msg);
					}
				});
	
				mThread.start();
			}
		});
		
		bt_next.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The code field is not checked for emptiness, so an empty field reaches
				// checkAuthCode as an empty string.
				next_progressbar.setVisibility(View.VISIBLE);
				next_progressbar.setProgress(0);
				bt_next.setEnabled(false);
				bt_back.setEnabled(false);
				bt_getidentifycode.setEnabled(false);
				et_inputidentifycode.setEnabled(false);												
				/* 向云端发送验证码信息  */	
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						ErrCode ret =  controlInterface.checkAuthCode(phoneNumString,et_inputidentifycode.getText().toString());
						// Anything other than RET_SUCCESS or CHECK_AUTHCODE_FAIL is reported as a
						// network error.
						if (ret == ErrCode.RET_SUCCESS) {
							Message msg = new Message();
							msg.what = NEXT_SUCCESS;
							mHandler.sendMessage(msg);
						}
						else if (ret == ErrCode.CHECK_AUTHCODE_FAIL) {
							Message msg = new Message();
							msg.what = NEXT_FAIL;
							mHandler.sendMessage(msg);
						}
						else {
							Message msg = new Message();
							msg.what = NEXT_NETWORK_ERR;
							mHandler.sendMessage(msg);
						}
					}
				});
	
				mThread.start();
			}
		});
		
		bt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens RegisterActivity with activity_id; no finish() follows, unlike the back
				// button of Register2Activity.
				Intent intent = new Intent(Register1Activity.this, RegisterActivity.class);
				intent.putExtra("ACTIVITY_ID", activity_id);
				startActivity(intent);
			}
		});
	}

	// The countdown holds this screen, so it ends with it.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

    class TimeCount extends CountDownTimer {        
		public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
      
		@Override
        public void onFinish() {
			// After the countdown the button becomes clickable again and offers a new request.
			bt_getidentifycode.setText("重新获取验证码");
			bt_getidentifycode.setClickable(true);
        }
    
		@Override
        public void onTick(long millisUntilFinished) {
			// Clickable is cleared on each tick, so the button stays blocked for the full 120 s
			// even after mHandler sets it enabled; the label shows whole seconds left.
			bt_getidentifycode.setClickable(false);
			bt_getidentifycode.setText("重新获取("+millisUntilFinished / 1000+")");
        }
    }
	
}
