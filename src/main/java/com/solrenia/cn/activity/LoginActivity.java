/*
 * Signs a user in by phone number and password. The login button checks the inputs on the device,
 * posts them to the login endpoint, and on a non-empty reply does three things: it stores the
 * token and login flag in VMX, saves the credentials and head photo in AppData, and hands the
 * photo URL back to the caller before closing. The two text links open RegisterActivity and
 * ReviseActivity.
 */
package com.solrenia.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrenia.cn.R;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.AppData;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.GsonTools;
import com.solrenia.cn.utils.StringTools;

import java.util.Map;

/**
 * @Title: LoginActivity.java
 * @Description: 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mNumberEdit;
	private EditText mPwdEdit;
	private Button mLoginBtn;
	private TextView mRegisterText;
	private TextView mReviseText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is attached first, since the findViewById calls in initView need it in place.
		setContentView(R.layout.activity_login_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setTitle("登录");
		mNumberEdit = (EditText) findViewById(R.id.login_number);
		mPwdEdit = (EditText) findViewById(R.id.login_pwd);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegisterText = (TextView) findViewById(R.id.register_text);
		mReviseText = (TextView) findViewById(R.id.revise_text);
		super.initView();
	}

	@Override
	protected void initEvents() {
		mLoginBtn.setOnClickListener(this);
		mRegisterText.setOnClickListener(this);
		mReviseText.setOnClickListener(this);
		super.initEvents();
	}

	@Override
	protected void init() {

		super.init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			//验证数据
			final String sphone = mNumberEdit.getText().toString();
			// Checks run in a fixed order and stop at the first failure, each with its own toast:
			// empty phone, phone format, empty password, then a password shorter than six
			// characters.
			if(TextUtils.isEmpty(sphone)){
				BaseToast.show(this, getString(R.string.message_null_phone));
				return;
			}	
			//判断号码格式
			if(!StringTools.isLocalPhoneNumber(sphone)){
				BaseToast.show(this, getString(R.string.message_error_phone));
				return;
			}
			if(TextUtils.isEmpty(mPwdEdit.getText()+"")){
				BaseToast.show(this, getString(R.string.message_null_pwd));
				return;
			}
			// A five-character password such as "abcde" stops here; six or more characters pass.
			if(mPwdEdit.getText().length()<6){
				BaseToast.show(this, getString(R.string.message_null_pwd_length));
				return;
			}
			//登录请求
			VmxParams param = new VmxParams();
			param.put("mobile", sphone);
			param.put("password", mPwdEdit.getText()+"");
			VmatrixHandlerLogic.getInstance(this).post("http://www.shop.example/app/login/login.php", param, new VmatrixHandlerLogic.OnOrderHandleListener() {
					@Override
					public void onSuccess(String msg) {
						Map<String, Object> map = GsonTools.getMapData(msg);
						// A null or empty map means the reply carried no fields, so the user is
						// asked to log in again and the screen stays open.
						if(null==map||map.size()<=0){
							BaseToast.show(LoginActivity.this, "请重新登陆");
						}else{
							// A missing token key would be stored as the text "null", because the
							// value is turned into a string by concatenation.
							VMX.Token = map.get("token")+"";
							VMX.Login_State = true;
							AppData.getInstance().setString("username", sphone);
							AppData.getInstance().setString("password", mPwdEdit.getText()+"");
							AppData.getInstance().setString("headPhoto", map.get("headPhoto")+"");
							Intent intent = new Intent();
							intent.putExtra("url", map.get("headPhoto")+"");
							// The calling screen receives result code 1000 with the head photo URL
							// in the "url" extra, and finish follows so that result is delivered.
							setResult(1000,intent);
							finish();
						}
					}
					@Override
					public void onFailure(String errorCode, String msg) {
						// A failed request only shows the returned message; nothing is stored and
						// the screen stays open.
						BaseToast.show(LoginActivity.this, msg);
					}
				});
			break;
		case R.id.register_text:
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		case R.id.revise_text:
			startActivity(new Intent(this,ReviseActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closing without setResult leaves the caller with the default cancelled result rather
		// than code 1000.
		finish();
	}
}
