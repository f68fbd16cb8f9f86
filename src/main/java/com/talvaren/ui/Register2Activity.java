/*
 * Third registration step: asks for a password twice, validates it, and passes the phone number,
 * password and activity_id on to Register3Activity, finishing itself. Validation stops at the
 * first rule that fails, in this order: both entries equal, length 6 to 12, no listed symbol, no
 * CJK ideograph.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talvaren.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register2Activity extends Activity {
	static Register2Activity instance = null;
	private EditText et_passwd;
	private EditText et_passedconfirm;
	private Button bt_next;
	private ImageButton bt_back;
	private String phoneNumString;
	private int activity_id;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register3);
		
		instance = this;
		activity_id = getIntent().getIntExtra("ACTIVITY_ID",-1);
		phoneNumString = getIntent().getStringExtra("PHONE_NUM");
		et_passwd = (EditText) findViewById(R.id.et_passwd);
		et_passedconfirm = (EditText) findViewById(R.id.et_passedconfirm);
		bt_next = (Button) findViewById(R.id.bt_next);

		
		bt_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mismatch is tested first and clears both fields, so a pair that is both short
				// and mismatched only reports the mismatch.
				if (!et_passwd.getText().toString().equals(et_passedconfirm.getText().toString())) {
					et_passwd.setError("两次密码输入不相同！");
					et_passwd.requestFocus();
					et_passwd.setText("");
					et_passedconfirm.setText("");
				}
				else if ((et_passwd.length() < 6) || (et_passwd.length() > 12)) {
					et_passwd.setError("密码应为6-12位字符");
					et_passwd.requestFocus();
					et_passwd.setText("");
					et_passedconfirm.setText("");
				}
				else {
					
					
					// hasSpecialChar returns true when a listed symbol is present, and that rejects
					// the password.
					if (hasSpecialChar(et_passwd.getText().toString())) {
						// Unlike the two checks above, these rejections keep the typed text in
						// both fields.
						et_passwd.setError("密码不能含有特殊字符");
						et_passwd.requestFocus();
					}
					else if (isChinese(et_passwd.getText().toString())) {
						et_passwd.setError("密码不能含有中文字符");
						et_passwd.requestFocus();
					}
					else {
						Intent intent = new Intent(Register2Activity.this, Register3Activity.class);
						intent.putExtra("PHONE_NUM", phoneNumString);
						intent.putExtra("PASSWORD", et_passwd.getText().toString());
						intent.putExtra("ACTIVITY_ID", activity_id);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		
		bt_back = (ImageButton) findViewById(R.id.ib_back_register);
		bt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register2Activity.this, Register1Activity.class);
				intent.putExtra("PHONE_NUM", phoneNumString);
				intent.putExtra("ACTIVITY_ID", activity_id);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
	  public boolean hasSpecialChar(String name) {     
		    // This is a character class, so each listed ASCII or full-width symbol counts on its
		    // own and find() succeeds on the first one anywhere; '-', '_' and space are not
		    // listed, so "ab_cd-12" passes.
		    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";   
		    Pattern p = Pattern.compile(regEx);    
		    Matcher m = p.matcher(name);   
		    
		    return m.find();
		  }  
	  
	  public boolean isChinese(String str) {
          // Covers the CJK Unified Ideographs range U+4E00 to U+9FA5; find() rejects a password
          // with even one such character, e.g. "abc中12".
          String regEx = "[\u4e00-\u9fa5]";
          Pattern pattern = Pattern.compile(regEx);
          Matcher matcher = pattern.matcher(str);
     
          return matcher.find();
	  } 
}
