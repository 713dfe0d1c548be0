/*
 * Puts a ListView, created in the constructor, inside this FrameLayout as its only child, and
 * forwards header views and item clicks to it. How an adapter reaches that list is left to
 * subclasses through the abstract setAdapter.
 */
package com.solrenia.cn.view.xlistview.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 单列列表的外壳：内部放一个 ListView 并把调用转给它。
 * 不继承 AdapterView，所以 setOnItemClickListener 只接受本类的监听器。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout {

	/**
	 * Callers get this wrapper as the parent, not the inner AdapterView, so they never handle the
	 * ListView directly.
	 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	/** 内部列表，位于第 0 个子视图 */
	protected ListView mListView;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is built before anything can call the forwarding methods, so mListView is set
		// by the time any of them run.
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public abstract void setAdapter(T adapter);

	public void addHeaderView(View v) {
		mListView.addHeaderView(v);
	}

	/** position 包含所有头部视图 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		// Each call installs a new bridge on the inner list and replaces any listener set before.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the parent is swapped for the wrapper; view, position and id pass through
				// unchanged.
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
