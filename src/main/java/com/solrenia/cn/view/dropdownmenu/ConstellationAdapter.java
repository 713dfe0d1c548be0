/*
 * Dropdown adapter for the country grid, which uses the constellation item layout with the text,
 * selection and colour logic of GirdDropDownAdapter.
 */
package com.solrenia.cn.view.dropdownmenu;

import android.content.Context;

import com.solrenia.cn.R;

import java.util.List;
import java.util.Map;

/**
 * 国别下拉菜单适配器（GridView）
 */
public class ConstellationAdapter extends GirdDropDownAdapter {

	public ConstellationAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_constellation_layout);
	}
}
