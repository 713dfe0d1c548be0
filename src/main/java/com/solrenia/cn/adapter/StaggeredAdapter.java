/*
 * Adapter for the home goods list, backed by its own list of DuitangInfo items. Callers add items
 * at the front on refresh, add them at the end on load more, or clear the list. Each row shows the
 * item's name and cover image, and a click opens WebViewActivity with the item's "goodsId" and
 * "goodsName". None of the mutators notify the list, so a notifyDataSetChanged call is needed
 * after changing data.
 */
package com.solrenia.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrenia.cn.R;
import com.solrenia.cn.activity.WebViewActivity;
import com.solrenia.cn.entity.DuitangInfo;
import com.solrenia.cn.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页商品列表适配器，点击一项进入详情页
 */
public class StaggeredAdapter extends BaseAdapter {

	private Context mContext;
	private XListView mListView;
	private List<DuitangInfo> mInfos = new ArrayList<DuitangInfo>();

	public StaggeredAdapter(Context context, XListView xListView) {
		mContext = context;
		mListView = xListView;
	}

	/** 刷新得到的数据放在最前面 */
	public void addItemTop(List<DuitangInfo> datas) {
		// Inserts the batch at index 0 and keeps its order, e.g. existing [C] plus [A, B] gives
		// [A, B, C].
		mInfos.addAll(0, datas);
	}

	/** 加载更多的数据接在后面 */
	public void addItemLast(List<DuitangInfo> datas) {
		mInfos.addAll(datas);
	}

	/** 清空列表 */
	public void deleteItemLast() {
		mInfos.clear();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching it, so the row keeps the layout params
			// from its XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xlist_item, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.news_pic);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DuitangInfo info = mInfos.get(position);
		holder.title.setText(info.getGoodsName());
		ImageLoader.getInstance().displayImage(info.getGoodsCover(), holder.pic);
		// The listener is set again on every bind, because a recycled row would otherwise open the
		// item it showed before; info is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("goodsId", info.getGoodsId());
				intent.putExtra("goodsName", info.getGoodsName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView title;
	}
}
