/*
 * Vertical layout with a row of equal-width tabs, a one-pixel divider, and a frame that stacks the
 * content, a dimming mask and the popup area in that order, so later layers draw over the content.
 * Tapping a tab shows the popup at the same index and highlights the tab. Tapping the same tab
 * again, or the mask, closes the menu. mCurrentTabPosition holds the open tab, or -1. The popup
 * list must be at least as long as the tab list, because switchMenu uses the tab index to find the
 * popup. Calling setDropDownMenu again adds more tabs and layers instead of replacing them.
 */
package com.solrenia.cn.view.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrenia.cn.R;

import java.util.List;

/**
 * 下拉筛选菜单：顶部一排标签，下面是内容、遮罩和弹出的菜单
 */
public class DropDownMenu extends LinearLayout {

	// 标签栏
	private LinearLayout mTabMenuView;
	// 内容、遮罩、弹出菜单的容器
	private FrameLayout mContainerView;
	private FrameLayout mPopupMenuViews;
	private View mMaskView;
	// 当前打开的标签位置，-1 为未打开
	private int mCurrentTabPosition = -1;
	/**
	 * Resolved once in the constructor from colour resources.
	 */
	private int mTextSelectedColor;
	private int mTextUnselectedColor;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTextSelectedColor = getResources().getColor(R.color.drop_down_selected);
		mTextUnselectedColor = getResources().getColor(R.color.drop_down_unselected);

		mTabMenuView = new LinearLayout(context);
		mTabMenuView.setOrientation(HORIZONTAL);
		mTabMenuView.setBackgroundColor(getResources().getColor(R.color.white));
		addView(mTabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		View underLine = new View(context);
		underLine.setBackgroundColor(getResources().getColor(R.color.gray));
		// Divider under the tabs, one raw pixel high.
		addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		mContainerView = new FrameLayout(context);
		addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * 初始化标签、弹出菜单和内容
	 */
	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews,
			View contentView) {
		for (int i = 0; i < tabTexts.size(); i++) {
			addTab(tabTexts.get(i));
		}
		// Index 0 is the bottom layer of the frame, under the mask and the popups.
		mContainerView.addView(contentView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mMaskView = new View(getContext());
		mMaskView.setBackgroundColor(getResources().getColor(R.color.mask_color));
		// Tapping the dimmed area outside the popup closes the menu.
		mMaskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		mMaskView.setVisibility(GONE);
		mContainerView.addView(mMaskView, 1, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mPopupMenuViews = new FrameLayout(getContext());
		mPopupMenuViews.setVisibility(GONE);
		// Index 2 puts the popups on top, and the WRAP_CONTENT height leaves the mask showing
		// below them.
		mContainerView.addView(mPopupMenuViews, 2, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// The popup at index i belongs to tab i; switchMenu relies on this pairing.
		for (int i = 0; i < popupViews.size(); i++) {
			View popup = popupViews.get(i);
			popup.setBackgroundColor(getResources().getColor(R.color.white));
			popup.setVisibility(GONE);
			mPopupMenuViews.addView(popup, i, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void addTab(String text) {
		final TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setTextColor(mTextUnselectedColor);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine(true);
		// 12dp converted to pixels for the current screen density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12, getResources().getDisplayMetrics());
		tab.setPadding(padding, padding, padding, padding);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMenu(tab);
			}
		});
		// Zero width with weight 1 splits the row evenly among the tabs.
		mTabMenuView.addView(tab, new LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	/**
	 * 设置当前打开标签的文字
	 */
	public void setTabText(String text) {
		// Ignored when no menu is open.
		if (mCurrentTabPosition != -1) {
			((TextView) mTabMenuView.getChildAt(mCurrentTabPosition)).setText(text);
		}
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		if (mCurrentTabPosition != -1) {
			((TextView) mTabMenuView.getChildAt(mCurrentTabPosition))
					.setTextColor(mTextUnselectedColor);
			mPopupMenuViews.setVisibility(GONE);
			mPopupMenuViews.startAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.dd_menu_out));
			mMaskView.setVisibility(GONE);
			mMaskView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.dd_mask_out));
			// Reset only after the tab colour is cleared, because that lookup needs the old index.
			mCurrentTabPosition = -1;
		}
	}

	/**
	 * 点击标签：打开对应菜单，再点一次关闭
	 */
	private void switchMenu(View target) {
		// Walks every tab so that the others are dimmed and their popups hidden in the same pass;
		// e.g. with tab 0 open, tapping tab 2 hides popup 0, shows popup 2 and sets the position
		// to 2.
		for (int i = 0; i < mTabMenuView.getChildCount(); i++) {
			TextView tab = (TextView) mTabMenuView.getChildAt(i);
			if (target == tab) {
				// closeMenu hides only the popup frame and leaves this child visible inside it;
				// the next open to a different tab hides it in this loop.
				if (mCurrentTabPosition == i) {
					closeMenu();
				} else {
					// The mask and popup frame animate in only when going from closed to open, not
					// when moving between tabs.
					if (mCurrentTabPosition == -1) {
						mPopupMenuViews.setVisibility(VISIBLE);
						mPopupMenuViews.startAnimation(AnimationUtils
								.loadAnimation(getContext(), R.anim.dd_menu_in));
						mMaskView.setVisibility(VISIBLE);
						mMaskView.startAnimation(AnimationUtils.loadAnimation(
								getContext(), R.anim.dd_mask_in));
					}
					mPopupMenuViews.getChildAt(i).setVisibility(VISIBLE);
					tab.setTextColor(mTextSelectedColor);
					mCurrentTabPosition = i;
				}
			} else {
				tab.setTextColor(mTextUnselectedColor);
				mPopupMenuViews.getChildAt(i).setVisibility(GONE);
			}
		}
	}
}
