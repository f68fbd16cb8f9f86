/*
 * First registration screen: checks that the phone number is non-empty and all digits and that the
 * agreement box is ticked. It then opens Register1Activity with the number and activity id and
 * stays on the back stack. A static instance field lets the final registration screen finish it
 * later. Back, by button or key, returns to LoginActivity and finishes this screen, and the
 * agreement text opens UserProtocolActivity.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvaren.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	private TextView tv_protocol;
	private ImageButton bt_back;
	private Button bt_next;
	private EditText et_input_phone_num;
	private CheckBox cb_allow;
	private int activity_id;
	/**
	 * Set in onCreate and read by Register3Activity, which finishes this screen after a successful
	 * registration; null until the first onCreate.
	 */
	static RegisterActivity instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register1);
		instance=this;
		activity_id=getIntent().getIntExtra("ACTIVITY_ID",-1);
		et_input_phone_num=(EditText) findViewById(R.id.et_input_phone_num);
		et_input_phone_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		bt_next=(Button) findViewById(R.id.bt_next);
		bt_back=(ImageButton) findViewById(R.id.ib_back_register);
		cb_allow=(CheckBox) findViewById(R.id.cb_allow);
		bt_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(et_input_phone_num.length()==0){
					et_input_phone_num.setError("手机号码不能为空！");
					et_input_phone_num.requestFocus();
				}else if(!isNumeric(et_input_phone_num.getText().toString())){
					et_input_phone_num.setError("手机号码含有特殊字符！");
					et_input_phone_num.requestFocus();
				}else if(!cb_allow.isChecked()){
					// The error is shown on the agreement text, not on the checkbox.
					tv_protocol.setError("请同意用户协议");
					cb_allow.requestFocus();
				}else{
					Intent intent=new Intent(RegisterActivity.this,Register1Activity.class);
					intent.putExtra("PHONE_NUM", et_input_phone_num.getText().toString());
					intent.putExtra("ACTIVITY_ID",activity_id);
					startActivity(intent);
				}
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
				intent.putExtra("ACTIVITY_ID",activity_id);
				startActivity(intent);
				RegisterActivity.this.finish();
			}
		});
		tv_protocol=(TextView) findViewById(R.id.tv_userprotocol);
		tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_protocol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterActivity.this,UserProtocolActivity.class);
				startActivity(intent);
			}
		});
	}

	public static boolean isNumeric(String number){
	  	 // Digits only; '*' lets the empty string match.
	  	 Pattern pattern = Pattern.compile("[0-9]*");	 
		 Matcher isNum = pattern.matcher(number);	 
		 return isNum.matches();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(this, LoginActivity.class);
			intent.putExtra("ACTIVITY_ID",activity_id);
			startActivity(intent);
			RegisterActivity.this.finish();
		}
		// Returns false for every key, back included, without calling the superclass handler.
		return false;
	}
}
