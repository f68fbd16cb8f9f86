/*
 * Logs the user in with a phone number and password, then opens the screen that the static
 * LOGIN_DIRECTION selects. The login button validates the phone field, disables every input and
 * shows progress. A worker thread then calls login and turns the ErrCode into a SUCCESS, FAIL or
 * LOGIN_NETWORK_ERR message for mHandler. The handler re-enables the inputs and then navigates,
 * marks the password wrong and clears it, or shows a network-error toast. The ACTIVITY_ID received
 * in the intent is passed on to the detail, comment, register and password-reset screens, and
 * every navigation finishes this activity.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity {
	public static final int UPDATE_UI = 1;
	/**
	 * Static and public, so other screens set it before opening this one. 1 and 4 lead to
	 * MineActivity after login. On back, 1 returns to MainActivity and 4 to SetUpActivity. 2
	 * and 3 carry ACTIVITY_ID to the detail and comment screens, and other values go to MainActivity.
	 */
	public static int LOGIN_DIRECTION = 0;
	private EditText et_phonenum;
	private EditText et_passwd;
	private Button bt_login, bt_forgetpasswd, bt_register;
	private ImageButton ib_back;
	private ProgressBar progressBar;
	/**
	 * Holds -1 when the intent has no ACTIVITY_ID, and is forwarded unchanged.
	 */
	private int activity_id;
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	protected int DIRECTION = -1;
	private Handler handler;
	private Runnable myRun;
	private int iCount = 0;

	/**
	 * The worker maps RET_SUCCESS to SUCCESS, LOGIN_FAIL to FAIL, and every other ErrCode to
	 * LOGIN_NETWORK_ERR.
	 */
	protected static final int SUCCESS = 0x10000;
	protected static final int FAIL = 0x10001;
	protected static final int LOGIN_NETWORK_ERR = 0x10002;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			
			// Every input is re-enabled before the switch, so each outcome, including an unknown
			// code, leaves the form usable again.
			bt_login.setEnabled(true);
			ib_back.setEnabled(true);			
			bt_register.setEnabled(true);
			bt_forgetpasswd.setEnabled(true);	
			et_phonenum.setEnabled(true);
			et_passwd.setEnabled(true);			
			progressBar.setVisibility(View.GONE);	
			
			
			switch (msg.what) {
			case SUCCESS:

				if (LOGIN_DIRECTION == 1) {
					Intent intent = new Intent(LoginActivity.this,
							MineActivity.class);
					startActivity(intent);
					finish();
				} else if (LOGIN_DIRECTION == 2) {
					Intent intent = new Intent(LoginActivity.this,
							DiscountDetailActivity.class);
					intent.putExtra("ACTIVITY_ID", activity_id);
					startActivity(intent);
					finish();
				} else if (LOGIN_DIRECTION == 3) {
					Intent intent = new Intent(LoginActivity.this,
							CommentActivity.class);
					intent.putExtra("ACTIVITY_ID", activity_id);
					startActivity(intent);
					finish();
				} 
				else if (LOGIN_DIRECTION == 4) {
					Intent intent = new Intent(LoginActivity.this,
							MineActivity.class);
					startActivity(intent);
					finish();
				} 
				else {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case FAIL:
				// The error appears on the password field and only the password is cleared, so the
				// user keeps the phone number and types the password again.
				et_passwd.setError("手机号或者密码错误");	
				et_passwd.setText("");
				break;
			case LOGIN_NETWORK_ERR:
				Toast.makeText(LoginActivity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();		
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Read once at creation and reused by every later navigation out of this screen.
		activity_id = getIntent().getIntExtra("ACTIVITY_ID", -1);	
		et_phonenum = (EditText) findViewById(R.id.et_phonenum_login);
		et_phonenum.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_passwd = (EditText) findViewById(R.id.et_passwd_login);
		bt_forgetpasswd = (Button) findViewById(R.id.bt_forgetpasswd);
		progressBar = (ProgressBar) findViewById(R.id.login_progressbar);
		progressBar.setIndeterminate(false);

		ib_back = (ImageButton) findViewById(R.id.ib_back_login);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LOGIN_DIRECTION == 1) {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else if (LOGIN_DIRECTION == 2) {
					Intent intent = new Intent(LoginActivity.this,
							DiscountDetailActivity.class);
					intent.putExtra("ACTIVITY_ID", activity_id);
					startActivity(intent);
					finish();
				} else if (LOGIN_DIRECTION == 3) {
					Intent intent = new Intent(LoginActivity.this,
							CommentActivity.class);
					intent.putExtra("ACTIVITY_ID", activity_id);
					startActivity(intent);
					finish();
				}
				else if (LOGIN_DIRECTION == 4) {
					Intent intent = new Intent(LoginActivity.this,
							SetUpActivity.class);
					startActivity(intent);
					finish();
				}
				else {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// Registering, like resetting the password, passes ACTIVITY_ID along and finishes
				// this screen. Returning to login therefore means starting a new instance.
				intent.putExtra("ACTIVITY_ID", activity_id);
				startActivity(intent);
				finish();		
			}
		});

		bt_login = (Button) findViewById(R.id.bt_login);

		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断账号是否为空
				if (et_phonenum.length() == 0) {

					et_phonenum.setError("手机号码不能为空！");
					et_phonenum.requestFocus();

				}
				// 判断账号是否只含数字、逗号或点
				else if (isNumeric(et_phonenum.getText().toString()) == false) {

					et_phonenum.setError("手机号码含有特殊字符！");
					et_phonenum.requestFocus();

				}
				else {
					// With every input disabled until mHandler runs, a second tap cannot start
					// another login thread while one is in flight.
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);					
					bt_login.setEnabled(false);
					ib_back.setEnabled(false);					
					bt_register.setEnabled(false);
					bt_forgetpasswd.setEnabled(false);	
					et_phonenum.setEnabled(false);
					et_passwd.setEnabled(false);
					

					Thread mThread = new Thread(new Runnable() {

						@Override
						public void run() {

							// login blocks, so it runs here. Each outcome becomes exactly one
							// message, and the handler does all the view work.
							ErrCode res = controlInterface.login(
									et_phonenum.getText().toString(), et_passwd
											.getText().toString());
							if (ErrCode.RET_SUCCESS == res) {
								Message msg = new Message();
								msg.what = SUCCESS;
								mHandler.sendMessage(msg);

							} else if (ErrCode.LOGIN_FAIL == res) {
								Message msg = new Message();
								msg.what = FAIL;
								mHandler.sendMessage(msg);
							} 
			
							else {
								Message msg = new Message();
								msg.what = LOGIN_NETWORK_ERR;
								mHandler.sendMessage(msg);
							}
						}
					});
					mThread.start();
				}
			}
		});
		bt_forgetpasswd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this,
						PasswdResetActivity.class);

				intent.putExtra("ACTIVITY_ID", activity_id);
				startActivity(intent);
				finish();
			}
		});
	}
	   /**
	    * The class allows digits only, so "138.0,1" and "138-0" fail. Because of "*" an empty
	    * string also matches, which is why the caller checks the length first.
	    */
	   public static boolean isNumeric(String str){  
	       // matches() requires the whole string to fit the pattern, so "13800" returns true and
	       // "138a" returns false.
	       Pattern pattern = Pattern.compile("[0-9]*");  
	       Matcher isNum = pattern.matcher(str);
	       return isNum.matches();
	    } 
}
