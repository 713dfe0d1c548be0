/*
 * Registers a phone number using an SMS code that is checked on the device. Every click first
 * validates the phone number. The get-code button starts a 60-second countdown on itself, creates
 * a code through VMX.getRandomSix, keeps it in mCodeStr and asks the SMS endpoint to send it. The
 * register button compares the typed code with mCodeStr before posting the phone, code and
 * password. If either request fails, mCodeStr is cleared, the countdown is cancelled and the
 * button is enabled again, so a new code must be requested.
 */
package com.solrenia.cn.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrenia.cn.R;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.AndroidUtil;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.StringTools;

/**
 * @Title: RegisterActivity.java
 * @Description: 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText mPhoneEdit, mMessageEdit, mRegisterPwd;
	private Button mRegisterGetcode, mRegisterBtn;
	/**
	 * Code sent in the last SMS request. It stays empty until a code is requested, so any
	 * six-character code typed before that fails the comparison.
	 */
	private String mCodeStr = "";
	/**
	 * Kept so that the failure handlers can cancel the running countdown.
	 */
	private CountDownTimer mCountDownTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setTitle("注册");
		mPhoneEdit = (EditText) findViewById(R.id.register_number);
		mMessageEdit = (EditText) findViewById(R.id.message_number);
		mRegisterPwd = (EditText) findViewById(R.id.register_pwd);
		mRegisterGetcode = (Button) findViewById(R.id.register_getcode);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		super.initView();
	}

	@Override
	protected void initEvents() {
		mRegisterBtn.setOnClickListener(this);
		mRegisterGetcode.setOnClickListener(this);
		super.initEvents();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	public void onClick(View v) {
		//发送网络请求前验证数据
		String sphone = mPhoneEdit.getText().toString();
		if (TextUtils.isEmpty(sphone)) {
			BaseToast.show(this, getString(R.string.message_null_phone));
			return;
		} else if (!StringTools.isLocalPhoneNumber(sphone)) {
			BaseToast.show(this, getString(R.string.message_error_phone));
			return;
		} else {
			switch (v.getId()) {
			case R.id.register_getcode:
				// Runs for 60000 ms in steps of 1000 ms and drives the get-code button.
				mCountDownTime = new AndroidUtil.TimeCount(60000L, 1000L, mRegisterGetcode);
				mCountDownTime.start();
				// The code is generated here, and only this copy in mCodeStr is compared at
				// registration.
				mCodeStr = VMX.getRandomSix();
				VmxParams params = new VmxParams();
				params.put("mobile", sphone);
				params.put("code", mCodeStr);
				params.put("smsType", "REG_VCODE");
				params.put("smsSource", "2");
				VmatrixHandlerLogic.getInstance(this).post("http://www.shop.example/app/code/smsCode.php",  params, new VmatrixHandlerLogic.OnOrderHandleListener() {
					@Override
					public void onSuccess(String msg) {
						BaseToast.show(RegisterActivity.this, getString(R.string.message_success_sendcode));
					}
					@Override
					public void onFailure(String errorCode, String msg) {
						// Enabling the button again and dropping the code lets the user ask for a
						// new code at once instead of waiting out the countdown.
						mRegisterGetcode.setText("重新验证");
						mRegisterGetcode.setClickable(true);
						mCodeStr = "";
						if (mCountDownTime != null) {
							mCountDownTime.cancel();
						}
						BaseToast.show(RegisterActivity.this, msg);
					}
				});
				break;
			case R.id.register_btn:
				// Checks run in order: empty password, code shorter than six characters, then a
				// code that differs from mCodeStr. Typing "12345", for example, stops at the
				// length check.
				if (TextUtils.isEmpty(mRegisterPwd.getText() + "")) {
					BaseToast.show(this, getString(R.string.message_null_pwd));
					return;
				}
				if (mMessageEdit.getText().length() < 6) {
					BaseToast.show(this, getString(R.string.message_null_code));
					return;
				}
				if (TextUtils.isEmpty(mMessageEdit.getText() + "")) {
					BaseToast.show(this, getString(R.string.message_null_phone));
					return;
				}
				if (!mCodeStr.equals(mMessageEdit.getText() + "")) {
					BaseToast.show(this, getString(R.string.message_error_code));
					return;
				}
				VmxParams registerParams = new VmxParams();
				registerParams.put("mobile", sphone);
				// The stored code is sent, not the typed text; the comparison above makes the two
				// equal.
				registerParams.put("code", mCodeStr);
				registerParams.put("password", mRegisterPwd.getText() + "");
				VmatrixHandlerLogic.getInstance(this).post("http://www.shop.example/app/login/register.php",registerParams, new VmatrixHandlerLogic.OnOrderHandleListener() {
					@Override
					public void onSuccess(String msg) {
						BaseToast.show(RegisterActivity.this, getString(R.string.message_success_regist));
						// On success the screen closes and returns to whatever opened it.
						finish();
					}
					@Override
					public void onFailure(String errorCode, String msg) {
						mRegisterGetcode.setText("重新验证");
						mRegisterGetcode.setClickable(true);
						// A failed registration also voids the code, so the next attempt needs a
						// new SMS.
						mCodeStr = "";
						if (mCountDownTime != null) {
							mCountDownTime.cancel();
						}
						BaseToast.show(RegisterActivity.this, getString(R.string.message_faild_regist));
					}
				});
				break;

			default:
				break;
			}
		}
	}

}
