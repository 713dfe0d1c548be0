/*
 * Holds fixed settings for a two-column picture waterfall: total picture count, pictures per load,
 * and the handler message code and delay between loads.
 */
package com.solrenia.cn.view.waterfall;

public class Constants
{

	/**
	 * 图片总个数
	 */
	public static final int PICTURE_TOTAL_COUNT = 10000;

	/**
	 * 每次加载图片个数
	 */
	public static final int PICTURE_COUNT_PER_LOAD = 30;

	/**
	 * 滚动列数
	 */
	public static final int COLUMN_COUNT = 2;

	/**
	 * Message.what参数 handler加载图片的标识
	 */
	public static final int HANDLER_WHAT = 1;

	/**
	 * handler加载图片间隔
	 */
	public static final int MESSAGE_DELAY = 200;
}
