/*
 * Shows a new-password form with two password fields and a submit button, and closing the screen
 * is the only thing the submit button does.
 */
package com.solrenia.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrenia.cn.R;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mResetPwd;

	private EditText mRepeatPwd;

	private Button mSubmitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist when the base
		// class's creation step runs.
		setContentView(R.layout.activity_reset_pwd_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		// 设置标题
		setTitle("重置密码");

		mResetPwd = (EditText) findViewById(R.id.reset_pwd);

		mRepeatPwd = (EditText) findViewById(R.id.repeat_pwd);

		mSubmitBtn = (Button) findViewById(R.id.submit_btn);

		// The fields are looked up before the base initView runs.
		super.initView();
	}

	@Override
	protected void initEvents() {
		// The activity handles its own clicks and dispatches them by view id in onClick.
		mSubmitBtn.setOnClickListener(this);
		super.initEvents();
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn: // 提交

			finish();

			break;

		default:
			break;
		}
	}
}
