/*
 * ImageView that draws a 4-pixel white outline around the central square of its image, mapped into
 * view coordinates.
 */
package com.solrenia.cn.view.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示图片, 并在图片中央的正方形上画出裁剪框
 */
public class ClipImageView extends ImageView {

	private Paint mPaint = new Paint();

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable d = getDrawable();
		if (d == null)
			return;
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		int side = Math.min(w, h);
		// Built first in drawable pixels with integer division, e.g. 400x300 gives
		// (50,0)-(350,300).
		RectF rect = new RectF((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		// The image matrix maps drawable pixels into the content area, with scale and offset
		// included.
		getImageMatrix().mapRect(rect);
		// The matrix does not include padding, so padding is added separately.
		rect.offset(getPaddingLeft(), getPaddingTop());
		canvas.drawRect(rect, mPaint);
	}
}
