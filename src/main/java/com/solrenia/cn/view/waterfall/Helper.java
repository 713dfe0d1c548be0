/*
 * Network check for the waterfall view that forwards to AndroidUtil.isNetworkConnected.
 */
package com.solrenia.cn.view.waterfall;

import android.content.Context;

import com.solrenia.cn.utils.AndroidUtil;

public class Helper {

	public static boolean checkConnection(Context context) {
		return AndroidUtil.isNetworkConnected(context);
	}
}
