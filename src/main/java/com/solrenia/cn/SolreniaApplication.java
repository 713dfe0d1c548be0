/*
 * Application subclass that sets up the AppData preferences singleton once, when the process
 * starts.
 */
package com.solrenia.cn;

import android.app.Application;

import com.solrenia.cn.utils.AppData;

public class SolreniaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppData.init(this);
	}
}
