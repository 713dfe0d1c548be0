/*
 * EngineAdapter for the scheme list, differing only in row layout and title text view id.
 */
package com.solrenia.cn.adapter;

import android.content.Context;

import com.solrenia.cn.R;

import java.util.List;
import java.util.Map;

/**
 * 方案列表适配器
 */
public class VoiceAdapter extends EngineAdapter {

	public VoiceAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.voice_xlist_item, R.id.voice_text);
	}
}
