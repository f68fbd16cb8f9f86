/*
 * Collects the last registration details (nickname, optional email and gender), checks them, and
 * submits them with the phone number and password carried in the launching Intent. Submitting
 * locks the form and calls the controller's register on a worker thread. That thread posts one of
 * three outcome codes to mHandler, which runs on the main thread, unlocks the form and reacts. On
 * success it opens the login screen and finishes this screen and the earlier registration screens.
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
import android.widget.RadioButton;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.ErrCode;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register3Activity extends Activity{
	private Button bt_finishregister;
	private RadioButton rgb_male,rgb_female;
	private EditText et_name,et_email;
	/**
	 * Message codes the worker thread posts to mHandler; the switch there tells them apart only by
	 * value.
	 */
	protected static final int REG_CUSTOMER_EXIST=0x10002;
	protected static final int REG_SUCCESS=0x10001;
	protected static final int REG_NETWORK_ERR=0x10003;
	private ControlInterface controlInterface=CtrlFactory.getInstance(this);
	private boolean ismale;
	private int activity_id;
	private String phoneNumString;
	private String passwdString;
	private ImageButton bt_back;
	private String nickNameString;
	private String emailString;
	private ProgressBar finish_progressbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register4);
		// Defaults to -1 when the Intent has no ACTIVITY_ID; the value is only handed on to the
		// next screen.
		activity_id=getIntent().getIntExtra("ACTIVITY_ID",-1);
		phoneNumString=getIntent().getStringExtra("PHONE_NUM");
		passwdString=getIntent().getStringExtra("PASSWORD");
		rgb_male=(RadioButton) findViewById(R.id.rgb_male);
		rgb_female=(RadioButton) findViewById(R.id.rgb_female);
		et_name=(EditText) findViewById(R.id.et_name);
		et_email=(EditText) findViewById(R.id.et_email);
		finish_progressbar=(ProgressBar) findViewById(R.id.finish_progressbar);
		finish_progressbar.setIndeterminate(false);
		bt_back=(ImageButton) findViewById(R.id.ib_back_register);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the phone number and activity id go back to the previous step, not the
				// password.
				Intent intent=new Intent(Register3Activity.this,Register2Activity.class);
				intent.putExtra("PHONE_NUM", phoneNumString);
				intent.putExtra("ACTIVITY_ID",activity_id);
				startActivity(intent);
				Register3Activity.this.finish();
			}
		});
		bt_finishregister=(Button) findViewById(R.id.bt_finishregister);
		bt_finishregister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure stops the submission. An empty email
				// passes, because the format error needs non-empty text. For example "abc" fails
				// isEmail with length 3 and is flagged, while "" is accepted and sent as an empty
				// string.
				if(!isEmail(et_email.getText().toString())&&et_email.length()!=0){
					//用户输入邮箱格式不正确
					et_email.setError("邮箱格式不对!");
					et_email.requestFocus();
				}else if(et_name.length()>50){
					//用户名超过50个字符
					et_name.setError("昵称不能超过50个字符！");
					et_name.requestFocus();
				}else if(et_name.length()==0){
					//请输入昵称
					et_name.setError("请输入昵称！");
					et_name.requestFocus();
				}else if(hasSpecialChar(et_name.getText().toString())){
					//用户名含有特殊符号
					et_name.setError("昵称不能含有特殊字符");
					et_name.requestFocus();
				}else if(isChinese(et_name.getText().toString())){
					//用户姓名含有中文
					et_name.setError("昵称不能含有中文字符");
					et_name.requestFocus();
				}else{
					nickNameString=et_name.getText().toString();
					emailString=et_email.getText().toString();
					rgb_male=(RadioButton) findViewById(R.id.rgb_male);
					rgb_female=(RadioButton) findViewById(R.id.rgb_female);
					// Gender is true only when the male button is checked; with neither checked it
					// is sent as false.
					if(rgb_male.isChecked()){
						ismale=true;
					}else{
						ismale=false;
					}
					finish_progressbar.setVisibility(View.VISIBLE);
					finish_progressbar.setProgress(0);
					// The inputs and both buttons stay disabled until mHandler gets a result, so
					// no second submission can start while one is running.
					bt_finishregister.setEnabled(false);
					bt_back.setEnabled(false);
					rgb_male.setEnabled(false);
					rgb_female.setEnabled(false);
					et_email.setEnabled(false);
					et_name.setEnabled(false);
					Thread mThread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							ErrCode res = controlInterface.register(phoneNumString,passwdString,ismale,nickNameString,emailString);
							if(res==ErrCode.RET_SUCCESS){
								Message msg=new Message();
								msg.what=REG_SUCCESS;
								mHandler.sendMessage(msg);
							}else if(res==ErrCode.REGISTER_CUSTOMER_EXIST){
								Message msg=new Message();
								msg.what=REG_CUSTOMER_EXIST;
								mHandler.sendMessage(msg);
							}else{
								Message msg=new Message();
								msg.what=REG_NETWORK_ERR;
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
	 * Built as an instance field, so it belongs to the main thread's looper and handles messages
	 * where views may be touched.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Controls are re-enabled for every outcome before the switch, so a failed attempt
			// leaves the form editable for a retry.
			bt_finishregister.setEnabled(true);
			bt_back.setEnabled(true);
			rgb_male.setEnabled(true);
			rgb_female.setEnabled(true);
			et_email.setEnabled(true);
			et_name.setEnabled(true);
			finish_progressbar.setVisibility(View.GONE);
			switch(msg.what){
			case REG_SUCCESS:
				Toast.makeText(Register3Activity.this, "注册成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(Register3Activity.this,LoginActivity.class);
				intent.putExtra("ACTIVITY_ID",activity_id);
				startActivity(intent);
				Register3Activity.this.finish();
				// Closes the earlier registration screens through their static instance fields, so
				// none of them stays on the back stack after login opens. One that this process
				// never created is skipped.
				if(RegisterActivity.instance!=null) RegisterActivity.instance.finish();
				if(Register1Activity.instance!=null) Register1Activity.instance.finish();
				if(Register2Activity.instance!=null) Register2Activity.instance.finish();
				break;
			case REG_CUSTOMER_EXIST:
				Toast.makeText(Register3Activity.this, "用户已存在", Toast.LENGTH_SHORT).show();
				break;
			case REG_NETWORK_ERR:
				Toast.makeText(Register3Activity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	   public boolean isEmail(String email){   
	        String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";   
	                	      
	        Pattern p = Pattern.compile(regEx);   
	        Matcher m = p.matcher(email);   
	        return m.matches();   
	    }   
	   /**
	    * Uses find, so one listed ASCII or full-width punctuation character anywhere in the name
	    * returns true.
	    */
	   public  boolean hasSpecialChar(String name) {
		      String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		      Pattern p = Pattern.compile(regEx);
		      
		      Matcher m = p.matcher(name);

		      return m.find();
		  }
	   /**
	    * True when any character lies in U+4E00 to U+9FA5, the common CJK ideographs; "Li明"
	    * returns true.
	    */
	   public boolean isChinese(String name) {  
			  Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");  
			  Matcher matcher = pattern.matcher(name);  
			   return matcher.find();  
			 } 

}
