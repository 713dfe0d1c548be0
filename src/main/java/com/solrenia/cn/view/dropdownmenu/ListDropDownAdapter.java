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
 * 功能、层数下拉菜单适配器
 */
public class ListDropDownAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	private int mCheckItemPosition = 0;

	public ListDropDownAdapter(Context context, List<Map<String, Object>> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * 选中某一项
	 */
	public void setCheckItem(int position) {
		mCheckItemPosition = position;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_drop_down, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(mList.get(position).get("label") + "");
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
