/*
 * A small stand-in for the ldrawer library (com.ikimuhendis.ldrawer), which no registry serves:
 * only what MainActivity uses. 抽屉滑动时更新 DrawerArrowDrawable 的进度；
 * 有 ActionBar 时把它作为 Home 图标，没有时只更新进度。
 */
package com.ikimuhendis.ldrawer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity mActivity;
	private final DrawerLayout mDrawerLayout;
	private final DrawerArrowDrawable mDrawerImage;
	private final int mOpenDrawerContentDescRes;
	private final int mCloseDrawerContentDescRes;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerArrowDrawable drawerImage,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		mActivity = activity;
		mDrawerLayout = drawerLayout;
		mDrawerImage = drawerImage;
		mOpenDrawerContentDescRes = openDrawerContentDescRes;
		mCloseDrawerContentDescRes = closeDrawerContentDescRes;
	}

	/** 按抽屉当前的开关状态设置箭头 */
	public void syncState() {
		boolean open = mDrawerLayout.isDrawerOpen(Gravity.START);
		mDrawerImage.setProgress(open ? 1 : 0);
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(mDrawerImage);
			actionBar.setHomeActionContentDescription(open ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		mDrawerImage.setProgress(Math.min(1f, Math.max(0f, slideOffset)));
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		mDrawerImage.setProgress(1);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		mDrawerImage.setProgress(0);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
