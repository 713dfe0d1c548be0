/*
 * Android helpers: a check for an active, connected network, and a countdown timer that locks a
 * button and shows the seconds left while it runs.
 */
package com.solrenia.cn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.widget.Button;

public class AndroidUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	/**
	 * 获取验证码的倒计时：计时中按钮显示剩余秒数且不可点，结束后恢复。
	 */
	public static class TimeCount extends CountDownTimer {
		private Button mButton;

		public TimeCount(long millisInFuture, long countDownInterval, Button button) {
			super(millisInFuture, countDownInterval);
			mButton = button;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mButton.setClickable(false);
			// Integer division rounds down, e.g. 59800 ms left shows "59秒".
			mButton.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			mButton.setText("重新验证");
			mButton.setClickable(true);
		}
	}
}
