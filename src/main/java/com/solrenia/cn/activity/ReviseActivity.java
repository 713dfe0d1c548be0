/*
 * Runs a forgot-password flow over SMS. A phone number is checked, then a verification code is
 * generated on the device and sent to the server for delivery to that phone. The typed code and
 * new password are then checked locally before the server is asked to set the password. mCodeStr
 * is the state shared by the two buttons. The get-code click sets it and clears it when the send
 * fails, and the submit click compares against it, so a code has to be requested before
 * submitting.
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

public class ReviseActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneEdit;

	private EditText mMessageEdit;

	private Button mReviseGetcode;

	private EditText mResetPwd;

	private EditText mRepeatPwd;

	private Button mReviseBtn;

	/** 计时器 */
	private CountDownTimer mCountDownTime;

	/** 验证码 */
	private String mCodeStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_revise_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		// 设置标题
		setTitle("忘记密码");

		mPhoneEdit = (EditText) findViewById(R.id.revise_number);

		mMessageEdit = (EditText) findViewById(R.id.message_number);

		mReviseGetcode = (Button) findViewById(R.id.revise_getcode);

		mResetPwd = (EditText) findViewById(R.id.reset_pwd);

		mRepeatPwd = (EditText) findViewById(R.id.repeat_pwd);

		mReviseBtn = (Button) findViewById(R.id.revise_btn);

		super.initView();
	}

	@Override
	protected void initEvents() {

		mReviseGetcode.setOnClickListener(this);

		mReviseBtn.setOnClickListener(this);

		super.initEvents();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	public void onClick(View v) {

		// Both buttons depend on a valid phone number, so it is read and checked before
		// dispatching on the view id.
		String sphone = "" + mPhoneEdit.getText();

		if (TextUtils.isEmpty(sphone)) {
			BaseToast.show(this, getString(R.string.message_null_phone));
		} else if (!StringTools.isLocalPhoneNumber(sphone)) {
			BaseToast.show(this, getString(R.string.message_error_phone));
		} else {
			switch (v.getId()) {
			case R.id.revise_getcode:
				// Counts down 60000 ms in 1000 ms steps, giving 60 ticks, and is tied to the
				// get-code button.
				mCountDownTime = new AndroidUtil.TimeCount(60000, 1000, mReviseGetcode);

				mCountDownTime.start();

				// The code is made here rather than by the server, and it is kept so the submit
				// step can compare against it.
				mCodeStr = VMX.getRandomSix();

				VmxParams params = new VmxParams();
				params.put("mobile", sphone);
				params.put("code", mCodeStr);
				params.put("smsType", "FIND_PWD_VCODE");
				params.put("smsSource", "2");

				VmatrixHandlerLogic.getInstance(this).post(
						"http://www.shop.example/app/code/smsCode.php", params,
						new VmatrixHandlerLogic.OnOrderHandleListener() {

							@Override
							public void onSuccess(String data) {
								BaseToast.show(ReviseActivity.this,
										getString(R.string.message_success_sendcode));
							}

							@Override
							public void onFailure(String errorCode, String msg) {

								// After a failed send the button is restored and the timer
								// stopped, so the user can ask again at once. Clearing mCodeStr
								// means no code typed earlier can match.
								mReviseGetcode.setText("重新验证");
								mReviseGetcode.setClickable(true);
								// 清空标记
								mCodeStr = "";
								// 停止倒计时
								if (mCountDownTime != null) {
									mCountDownTime.cancel();
								}
								BaseToast.show(ReviseActivity.this,
										getString(R.string.message_error_sendcode));
							}

						});

				break;
			case R.id.revise_btn:
				// 修改
				if (TextUtils.isEmpty("" + mRepeatPwd.getText())) {
					BaseToast.show(this, getString(R.string.message_null_pwd));
				} else if (TextUtils.isEmpty("" + mResetPwd.getText())) {
					BaseToast.show(this, getString(R.string.message_null_pwd));
				} else if (!mRepeatPwd.getText().toString()
						.equals("" + mResetPwd.getText())) {
					BaseToast.show(this, getString(R.string.message_faild_pwd));
				} else if (mMessageEdit.getText().length() < 6) {
					BaseToast.show(this,
							getString(R.string.message_null_code));
				} else if (TextUtils.isEmpty("" + mMessageEdit.getText())) {
					BaseToast.show(this,
							getString(R.string.message_null_phone));
				} else if (!mCodeStr.equals("" + mMessageEdit.getText())) {
					BaseToast.show(this,
							getString(R.string.message_error_code));
				} else {
					// 请求修改
					VmxParams resetParams = new VmxParams();
					// The stored code is sent along with the phone number. The password comes from
					// the repeat field, which equals the first field by this point.
					resetParams.put("mobile", sphone);
					resetParams.put("code", mCodeStr);
					resetParams.put("password", "" + mRepeatPwd.getText());

					VmatrixHandlerLogic.getInstance(this).post(
							"http://www.shop.example/app/login/forgetPwd.php", resetParams,
							new VmatrixHandlerLogic.OnOrderHandleListener() {

								@Override
								public void onSuccess(String data) {
									BaseToast.show(ReviseActivity.this,
											getString(R.string.message_success_pwd));
									// The screen closes only after the server confirms. On failure
									// the server's message is shown and the form stays filled.
									finish();
								}

								@Override
								public void onFailure(String errorCode,
										String msg) {
									BaseToast.show(ReviseActivity.this, msg);
								}

							});
				}
				break;

			default:
				break;
			}
		}
	}
}
