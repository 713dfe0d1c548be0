/*
 * Builds custom toasts that share one static Toast, so each new toast cancels the one before and
 * only the latest shows. The makeText variants style a TextView with Dialog_Toast and pin it to
 * the bottom across the full width; makeImageText inflates a layout with text and an icon, centres
 * it and shows it at once.
 */
package com.solrenia.cn.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrenia.cn.R;

public class BaseToast {
	
	/**
	 * These equal the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG (0 and 1), so either pair
	 * can be passed as duration.
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	
	static Toast result;

	public static Toast makeText(Context context, CharSequence text, int duration) {

		if (result != null) {
			result.cancel();
		}

		result = new Toast(context);

		TextView textView = new TextView(new ContextThemeWrapper(context,
				R.style.Dialog_Toast));
		textView.setText(text);

		result.setDuration(duration);
		result.setView(textView);
		result.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		return result;
	}
	
	public static Toast makeText(Context context, int resid, int duration) {
		
		if (result != null) {
			result.cancel();
		}

		result = new Toast(context);

		TextView textView = new TextView(new ContextThemeWrapper(context,
				R.style.Dialog_Toast));
		textView.setText(resid);

		result.setDuration(duration);
		result.setView(textView);
		result.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		return result;
	}
	
	public static Toast makeImageText(Context context, int resid, int imgID, int duration) {
		
		if (result != null) {
			result.cancel();
		}

		result = new Toast(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.base_toast_layout, null, false);
		((TextView) view.findViewById(R.id.toast_text)).setText(resid);
		((ImageView) view.findViewById(R.id.toast_image)).setImageResource(imgID);
		
		result.setDuration(duration);
		result.setView(view);
		result.setGravity(Gravity.CENTER, 0, 0);
		// Unlike the makeText methods, this one shows the toast itself, so callers need not call
		// show.
		result.show();
		return result;
	}
	
	/**
	 * Shortcut for a short toast at the bottom built from a CharSequence.
	 */
	public static void show(Context context, CharSequence text) {
		makeText(context, text, LENGTH_SHORT).show();
	}
}
