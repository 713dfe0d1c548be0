/*
 * List adapter that shows each map as an image loaded from its "goodsCover" value and a title
 * taken from its "goodsName" value. Subclasses pass another row layout and title view id through
 * the protected constructor, while the image view id stays fixed. The list is held by reference,
 * so setData, addItem and deleteItemLast change what getCount and getView see.
 */
package com.solrenia.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrenia.cn.R;

import java.util.List;
import java.util.Map;

/**
 * 引擎列表适配器；方案列表的 VoiceAdapter 只换行布局
 */
public class EngineAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	private int mItemLayout;
	private int mTitleId;

	public EngineAdapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.engine_xlist_item, R.id.title);
	}

	protected EngineAdapter(Context context, List<Map<String, Object>> list, int itemLayout, int titleId) {
		this.mContext = context;
		this.mList = list;
		this.mItemLayout = itemLayout;
		this.mTitleId = titleId;
	}

	public List<Map<String, Object>> getData() {
		return mList;
	}

	/**
	 * 替换数据并刷新
	 */
	public void setData(List<Map<String, Object>> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 */
	public void addItem(List<Map<String, Object>> list) {
		// Appends into the held list, which must be mutable; unlike setData it does not call
		// notifyDataSetChanged, so the view needs a separate refresh.
		mList.addAll(list);
	}

	/**
	 * 清空数据
	 */
	public void deleteItemLast() {
		// Empties the whole list rather than removing only the last item, and also sends no change
		// notification.
		mList.clear();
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the row layout's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(mItemLayout, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.image_pic);
			holder.mTitle = (TextView) convertView.findViewById(mTitleId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = mList.get(position);
		// Concatenating with "" turns a missing key into the text "null" instead of throwing.
		ImageLoader.getInstance().displayImage(map.get("goodsCover") + "",
				holder.mImage);
		holder.mTitle.setText(map.get("goodsName") + "");
		return convertView;
	}

	static class ViewHolder {
		ImageView mImage;
		TextView mTitle;
	}
}
