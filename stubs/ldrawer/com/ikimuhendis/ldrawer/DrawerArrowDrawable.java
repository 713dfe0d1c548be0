/*
 * A small stand-in for the ldrawer library (com.ikimuhendis.ldrawer), which no registry serves:
 * only what MainActivity uses. 三条横杠随 progress 从 0 到 1 变成向左的箭头。
 */
package com.ikimuhendis.ldrawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.solrenia.cn.R;

public class DrawerArrowDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final int mSize;
	private final float mBarSize;
	private final float mTopBottomArrowSize;
	private final float mMiddleArrowSize;
	private final float mThickness;
	private final float mGap;
	private float mProgress;

	public DrawerArrowDrawable(Context context) {
		Resources res = context.getResources();
		mSize = res.getDimensionPixelSize(R.dimen.ldrawer_drawableSize);
		mBarSize = res.getDimension(R.dimen.ldrawer_barSize);
		mTopBottomArrowSize = res.getDimension(R.dimen.ldrawer_topBottomBarArrowSize);
		mMiddleArrowSize = res.getDimension(R.dimen.ldrawer_middleBarArrowSize);
		mThickness = res.getDimension(R.dimen.ldrawer_thickness);
		mGap = res.getDimension(R.dimen.ldrawer_gapBetweenBars);
		mPaint.setColor(res.getColor(R.color.ldrawer_color));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mThickness);
	}

	/** 为 true 时左右翻转 */
	public boolean isLayoutRtl() {
		return false;
	}

	/** 0 为三条横杠，1 为箭头 */
	public void setProgress(float progress) {
		mProgress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		float p = mProgress;
		float shaft = mBarSize + (mMiddleArrowSize - mBarSize) * p;
		float wing = mBarSize + (mTopBottomArrowSize - mBarSize) * p;
		double angle = Math.toRadians(45 * p);
		float wingX = (float) (wing * Math.cos(angle));
		float wingY = (float) (wing * Math.sin(angle));
		float offset = (mGap + mThickness) * (1 - p);
		float left = -shaft / 2;
		mPath.rewind();
		// 中间一条变箭杆，上下两条转 45° 变箭头两翼
		mPath.moveTo(left, 0);
		mPath.rLineTo(shaft, 0);
		mPath.moveTo(left, -offset);
		mPath.rLineTo(wingX, -wingY);
		mPath.moveTo(left, offset);
		mPath.rLineTo(wingX, wingY);
		Rect b = getBounds();
		canvas.save();
		canvas.translate(b.exactCenterX(), b.exactCenterY());
		if (isLayoutRtl()) {
			canvas.scale(-1, 1);
		}
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
