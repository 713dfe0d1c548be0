/*
 * Process-wide singleton over the private "app_data" preferences file, offering string get and
 * set. init must run before getInstance, which returns null until then; SolreniaApplication calls
 * it in onCreate.
 */
package com.solrenia.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用数据，保存在 SharedPreferences 中；应用启动时由 SolreniaApplication 初始化。
 */
public class AppData {

	private static AppData mInstance;
	private SharedPreferences mPreferences;

	private AppData(Context context) {
		mPreferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// Keeps the application context, so the singleton holds no activity alive.
		mInstance = new AppData(context.getApplicationContext());
	}

	public static AppData getInstance() {
		return mInstance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously on the calling thread, and the value is stored when it
		// returns.
		mPreferences.edit().putString(key, value).commit();
	}
}
