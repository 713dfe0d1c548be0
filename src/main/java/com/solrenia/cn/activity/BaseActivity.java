/*
 * Base class for the app's screens: onCreate runs initTitle, initView, initEvents and init in that
 * fixed order. Subclasses fill in those three hooks, and they must call setContentView before
 * super.onCreate so that the lookups can find views. The title bar is optional: when the layout
 * has no relative_title view, the title fields stay null.
 */
package com.solrenia.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.cn.R;

public class BaseActivity extends Activity {

	protected ImageView mCloseImg;
	protected TextView mTitleText;
	protected ImageView mRight1;
	protected ImageView mRight2;
	protected View mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		initEvents();
		init();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	private void initTitle(){

		// The title bar's child views are looked up inside mTitleView so that same-named ids
		// elsewhere in the layout are not picked up.
		mTitleView = findViewById(R.id.relative_title);
		if(mTitleView!=null) {

			mCloseImg = (ImageView) mTitleView.findViewById(R.id.left);
			mTitleText = (TextView) mTitleView.findViewById(R.id.title);
			mRight1 = (ImageView) mTitleView.findViewById(R.id.right1);
			mRight2 = (ImageView) mTitleView.findViewById(R.id.right2);

			mCloseImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The left icon acts as a back button.
					onBackPressed();
				}			
			});
		}
	}

	protected void initView() {

	}

	protected void initEvents() {

	}

	protected void init() {

	}
	/**
	 * Needs the layout to contain relative_title, since mTitleText is only assigned by initTitle
	 * when that view exists.
	 */
	protected void setTitle(String title){
		mTitleText.setText(title);
	}
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
