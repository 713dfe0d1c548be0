/*
 * List wrapper on PLA_AdapterView's inner list that adds a pull-down refresh header and a
 * load-more footer, and reports both through IXListViewListener. The header's height follows the
 * finger at 1/1.8 of the drag. When released past the header content height, it enters refreshing
 * and calls onRefresh, and stopRefresh later collapses it. Loading more starts from a footer click
 * or when the list comes to rest on its last row, and only when it is enabled, no load is running
 * and no refresh is running; stopLoadMore resets the footer. A refresh is not blocked by a running
 * load.
 */
package com.solrenia.cn.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrenia.cn.R;
import com.solrenia.cn.view.xlistview.internal.PLA_AdapterView;

/**
 * 下拉刷新、上拉加载更多的单列列表。
 * 列表第 0 项是下拉刷新头，所以第一个数据项的 position 是 1 加上调用者添加的头部个数。
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Divisor that damps the drag, e.g. a 90 px finger move grows the header by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拖动阻尼

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no touch is being tracked.
	 */
	private float mLastY = -1;

	// 下拉刷新头
	private LinearLayout mHeaderContainer;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	/**
	 * The threshold that triggers a refresh and the height held while refreshing, read from the
	 * header content's layout params.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// 加载更多
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 外层高度自适应，内层容器的高度就是可见高度
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// Starts at height 0, so the header is hidden until it is pulled.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		// Not selectable; as position 0 it pushes every data row down by one.
		mListView.addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added as a non-selectable footer, so it is always the last position in the list.
		mListView.addFooterView(footer, null, false);
		mListView.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The footer is shown only while load more is enabled.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// The guard keeps stopRefresh from collapsing a header that is only being pulled and is
		// not refreshing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// The single entry point for both triggers, so these checks cover footer clicks and
		// scroll-to-end alike.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at zero, e.g. pushing up past the top leaves the header at 0.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
		// Hint order: the loading hint while refreshing, otherwise the ready hint once taller than
		// the content height, otherwise the normal hint.
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		if (mPullRefreshing) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else if (lp.height > mHeaderViewHeight) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	/** 先看一遍触摸事件：在顶部下拉时拉高刷新头，松手超过头部高度就刷新 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Read before this event is applied, so the UP branch decides using the height left by the
		// last MOVE.
		int height = mHeaderContainer.getLayoutParams().height;
		// The header row is position 0, so this is true only when the header is the first visible
		// row.
		boolean atTop = mListView.getFirstVisiblePosition() == 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Guards a move that arrives with no recorded start, which then counts as a step of
			// zero length.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, upward moves shrink it; while it is closed, only downward
			// pulls grow it.
			if (atTop && (height > 0 || deltaY > 0)) {
				// Example: height 40 and delta 18 gives 40 + 18/1.8 = 50.
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (atTop) {
				// With a content height of 60, releasing at 75 starts a refresh, while releasing
				// at 50 snaps back to 0.
				if (!mPullRefreshing && height > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					// While refreshing, the header snaps back to the content height instead of
					// closing.
					setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
				}
			}
			break;
		}
		// The event always continues to normal dispatch, so the list still handles the touch while
		// the header resizes.
		return super.dispatchTouchEvent(ev);
	}

	/** 滚动停在列表末尾时加载更多 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A first visible position above 0 skips lists that fit on one screen, where the header
		// and footer show together; the last position is the footer row.
		if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
