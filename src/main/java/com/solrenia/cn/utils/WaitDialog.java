/*
 * Dialog without a title that shows an image resource and a message chosen by the caller, using
 * the dialog_waiting layout.
 */
package com.solrenia.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.cn.R;

/**
 * 加载等待框：图片加提示文字。
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context, String message, int drawableRes) {
		super(context);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_waiting);
		((ImageView) findViewById(R.id.loadingIv)).setImageResource(drawableRes);
		((TextView) findViewById(R.id.loadingTv)).setText(message);
	}
}
