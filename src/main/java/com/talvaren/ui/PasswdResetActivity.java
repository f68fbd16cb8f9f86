/*
 * Collects a phone number and a verification code as the first step of a password reset, then
 * passes the phone number on to PasswdReset1Activity once the code checks out. Each click that
 * calls the controller first disables the inputs and shows a progress bar. It then runs the
 * controller call on a new thread, which posts one message code to mHandler. The handler, created
 * on the main thread, re-enables the inputs and then branches on that code. TimeCount keeps the
 * code request button unclickable for two minutes after each request, and onDestroy cancels it.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswdResetActivity extends Activity {
	/**
	 * Static reference to the most recently created screen, set in onCreate.
	 */
	static PasswdResetActivity instance = null;
	/**
	 * Caller-supplied id from the ACTIVITY_ID extra, -1 when absent; it is forwarded unchanged in
	 * every Intent this screen builds.
	 */
	private int activity_id;
	
	/**
	 * Created during construction, before onCreate runs, with this activity handed to the factory.
	 */
	private	ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private EditText et_inputphone;
	private EditText et_inputidentifycode;
	private Button bt_getidentifycode;
	private ProgressBar getauthcode_progressbar;
	private ProgressBar next_progressbar;
	private ImageButton ib_back;
	private Button bt_next;
    private TimeCount time;
    
    /**
     * Message codes posted from worker threads to mHandler; SUCCESS marks that the code request
     * call has returned, and the NEXT_ codes map the three outcomes of checkAuthCode.
     */
    protected static final int SUCCESS = 0x10000;
    protected static final int NEXT_SUCCESS = 0x10001;
    protected static final int NEXT_FAIL = 0x10002;
    protected static final int NEXT_NETWORK_ERR = 0x10003;	
	
	private Handler mHandler = new Handler() {			
			
			public void handleMessage(Message msg) {

				// Every message first undoes the disabling done by the click handlers, so each
				// outcome, success, failure or an unknown code, leaves the form usable again.
				bt_next.setEnabled(true);
				bt_getidentifycode.setEnabled(true);
				ib_back.setEnabled(true);
				et_inputidentifycode.setEnabled(true);
				et_inputphone.setEnabled(true);
				switch(msg.what) {
					case NEXT_SUCCESS:
						// Carries the phone number as typed plus activity_id; this screen is not
						// finished, so it stays beneath the next one.
						Intent intent = new Intent(PasswdResetActivity.this, PasswdReset1Activity.class);
						next_progressbar.setVisibility(View.GONE);
						intent.putExtra("ACTIVITY_ID", activity_id);
						intent.putExtra("phone", et_inputphone.getText().toString());
						startActivity(intent);
						break;
					case NEXT_FAIL:
						// Wrong code: the code field is cleared and refocused for another try,
						// while the phone number is kept.
						et_inputidentifycode.setError("验证码错误");
						et_inputidentifycode.setText("");
						next_progressbar.setVisibility(View.GONE);
						et_inputidentifycode.requestFocus();
						break;
					case NEXT_NETWORK_ERR:
						et_inputidentifycode.setError("网络出错,请重试");
						et_inputidentifycode.setText("");
						next_progressbar.setVisibility(View.GONE);
						et_inputidentifycode.requestFocus();
						break;
					// Only hides the request progress bar; the countdown started at click time
					// keeps running on its own.
					case SUCCESS:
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
		setContentView(R.layout.reset_password1);
		
		instance = this;
		activity_id = getIntent().getIntExtra("ACTIVITY_ID",-1);
		
		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
		et_inputphone.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_inputidentifycode = (EditText) findViewById(R.id.et_inputidentifycode);
		et_inputidentifycode.setInputType(InputType.TYPE_CLASS_NUMBER);
		bt_getidentifycode = (Button) findViewById(R.id.bt_getidentifycode);
		getauthcode_progressbar = (ProgressBar)findViewById(R.id.getauthcode_progressbar);
		getauthcode_progressbar.setIndeterminate(false);	
		next_progressbar = (ProgressBar)findViewById(R.id.next_progressbar);
		next_progressbar.setIndeterminate(false);	
		ib_back = (ImageButton) findViewById(R.id.ib_back_resetpasswd);
		bt_next = (Button) findViewById(R.id.ib_next_resetpasswd);
		
		time = new TimeCount(120000, 1000);
		bt_getidentifycode = (Button)findViewById(R.id.bt_getidentifycode);
		bt_getidentifycode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only emptiness is checked here; the digits-only check happens on Next.
				if (et_inputphone.length() == 0) {
					et_inputphone.setError("请输入手机号");
				}
				else {
				// The countdown starts before the request is sent, so the button stays locked even
				// if the request later fails.
				time.start();
				getauthcode_progressbar.setVisibility(View.VISIBLE);
				getauthcode_progressbar.setProgress(0);
				bt_next.setEnabled(false);
				bt_getidentifycode.setEnabled(false);
				ib_back.setEnabled(false);
				et_inputidentifycode.setEnabled(false);
				et_inputphone.setEnabled(false);
				//求取验证码	
				
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The result of getAuthCode is not inspected; SUCCESS is posted once the
						// call returns, so it only ends the waiting state.
						controlInterface.getAuthCode(et_inputphone.getText().toString());
						Message msg = new Message();
						msg.what = SUCCESS;
						mHandler.sendMessage(msg);
					}
				});
	
				mThread.start();
				}
			}
		});		
		
		ib_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(PasswdResetActivity.this, LoginActivity.class);
				intent.putExtra("ACTIVITY_ID", activity_id);
				startActivity(intent);
				finish();
			}
		});
		
		bt_next.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty phone, non-digit phone,
                // then empty code; for example "138-0000" passes the first check and is rejected
                // by isNumeric.
                if (et_inputphone.length() == 0) {
					et_inputphone.setError("手机号码不能为空！");
					et_inputphone.requestFocus();
				}	
				else if (!isNumeric(et_inputphone.getText().toString())) {
					et_inputphone.setError("手机号码含有特殊字符！");
					et_inputphone.requestFocus();
				}
                else if (et_inputidentifycode.length() == 0) {
					et_inputidentifycode.setError("验证码不能为空！");
					et_inputidentifycode.requestFocus();
				}
				else {
				    next_progressbar.setVisibility(View.VISIBLE);
    			    next_progressbar.setProgress(0);
				    bt_next.setEnabled(false);
				    et_inputidentifycode.setEnabled(false);
				    et_inputphone.setEnabled(false);
				    ib_back.setEnabled(false);
				    bt_getidentifycode.setEnabled(false);
				    /* 向云端发送验证码信息  */	
					Thread mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// Any ErrCode other than RET_SUCCESS or CHECK_AUTHCODE_FAIL is shown
							// as a network error.
							ErrCode ret =  controlInterface.checkAuthCode(et_inputphone.getText().toString(), et_inputidentifycode.getText().toString());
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
				
			}
		});
	}
	
	  /**
	   * True when the whole string is digits. The empty string is also true.
	   */
	  public static boolean isNumeric(String str) {
			// matches() needs the pattern to cover the whole string, so "123a" gives false while
			// "0123" gives true.
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			return isNum.matches();
		}
	
	// The countdown holds this screen, so it ends with it.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}

    /**
     * Drives the countdown text and clickability of the code request button.
     */
    class TimeCount extends CountDownTimer {        
		public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
      
		@Override
        public void onFinish() {
			// When the countdown ends, the button can be clicked again to request a new code.
			bt_getidentifycode.setText("重新获取验证码");
			bt_getidentifycode.setClickable(true);
        }
    
		@Override
        public void onTick(long millisUntilFinished) {
			// Clickable is cleared on every tick, so the button stays blocked even after mHandler
			// sets it enabled; enabled and clickable are separate flags.
			bt_getidentifycode.setClickable(false);
			// Whole seconds by integer division, e.g. 119500 ms left shows 119.
			bt_getidentifycode.setText("重新获取("+millisUntilFinished / 1000+")");
        }
    }
    
	/**
	 * Back opens LoginActivity with activity_id instead of returning to the previous screen; false
	 * is returned for every key, so no key is reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("ACTIVITY_ID", activity_id);
			startActivity(intent);
			finish();
		}
		return false;
	}
	
}
