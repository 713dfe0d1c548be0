/*
 * Dropdown list adapter that shows each map's "label" value in the view with id text. It
 * highlights one checked position with the selected text colour and the check background.
 * Subclasses supply another row layout through the protected constructor, and the first item is
 * checked until setCheckItem changes it.
 */
package com.solrenia.cn.view.dropdownmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrenia.cn.R;

import java.util.List;
import java.util.Map;

/**
 * 风格下拉菜单适配器；功能、层数和国别的适配器只换行布局
 */
public class GirdDropDownAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	private int mCheckItemPosition = 0;
	private int mItemLayout;

	public GirdDropDownAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.item_default_drop_down);
	}

	protected GirdDropDownAdapter(Context context, List<Map<String, Object>> list, int itemLayout) {
		this.mContext = context;
		this.mList = list;
		this.mItemLayout = itemLayout;
	}

	/**
	 * 选中某一项
	 */
	public void setCheckItem(int position) {
		mCheckItemPosition = position;
		// Redraws so the old row loses the highlight and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so findViewById runs on every bind.
			convertView = LayoutInflater.from(mContext).inflate(mItemLayout, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// A missing label shows as "null" through string concatenation.
		text.setText(mList.get(position).get("label") + "");
		// Both branches set colours, because a recycled row may still carry the previous row's
		// highlight.
		if (position == mCheckItemPosition) {
			text.setTextColor(mContext.getResources().getColor(R.color.drop_down_selected));
			text.setBackgroundColor(mContext.getResources().getColor(R.color.check_bg));
		} else {
			text.setTextColor(mContext.getResources().getColor(R.color.drop_down_unselected));
			text.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
