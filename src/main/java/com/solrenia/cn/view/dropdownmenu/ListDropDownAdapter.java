/*
 * GirdDropDownAdapter for the function and floor lists, which changes only the row layout to the
 * list item layout.
 */
package com.solrenia.cn.view.dropdownmenu;

import android.content.Context;

import com.solrenia.cn.R;

import java.util.List;
import java.util.Map;

/**
 * 功能、层数下拉菜单适配器
 */
public class ListDropDownAdapter extends GirdDropDownAdapter {

	public ListDropDownAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_list_drop_down);
	}
}
