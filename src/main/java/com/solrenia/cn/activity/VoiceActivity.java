/*
 * Searches goods by a name passed in the launch intent and lists the results. Tapping a row opens
 * the detail page with that row's id, collect flag and name. The class extends Activity directly
 * and calls its own initView, initEvents and init from onCreate in that order, because init reads
 * the search field that initView fills. The search button runs init again with whatever text is in
 * the field at that moment.
 */
package com.solrenia.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrenia.cn.R;
import com.solrenia.cn.adapter.EngineAdapter;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.GsonTools;

import java.util.List;
import java.util.Map;

public class VoiceActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 返回 */
	private ImageView mBackImage;

	/** 搜索输入框 */
	private EditText mSearchEdit;
	/** 搜索按钮 */
	private Button mBtnSearch;

	private ListView mListView = null;
	private EngineAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_layout);
		initView();
		initEvents();
		init();
	}

	public void initView() {
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		// The intent's str extra becomes the first search term.
		mSearchEdit.setText(getIntent().getStringExtra("str") + "");
		mListView = (ListView) findViewById(R.id.voice_list);
	}

	public void initEvents() {
		mBackImage.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	public void init() {
		if (TextUtils.isEmpty(mSearchEdit.getText() + "")) {
			BaseToast.show(this, "搜索内容不能为空");
		} else {
			// 请求数据
			VmxParams param = new VmxParams();
			// Only the first page of results is requested.
			param.put("pageNo", 1);
			param.put("goodsName", mSearchEdit.getText() + "");

			VmatrixHandlerLogic.getInstance(this).post(
					"http://www.shop.example/app/goods/queryVoice.php", param,
					new VmatrixHandlerLogic.OnOrderHandleListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(String data) {
							// The response's dataList is cast to a list of row maps, one map per
							// goods item.
							List<Map<String, Object>> list = (List<Map<String, Object>>) GsonTools
									.getMapData(data).get("dataList");
							// An empty result leaves any earlier adapter and its rows on screen.
							if (list.size() <= 0) {
								BaseToast.show(VoiceActivity.this, "未能查到最新数据");
							} else {
								// A new adapter replaces the old one on every non-empty search, so
								// onItemClick reads the rows now shown.
								mAdapter = new EngineAdapter(VoiceActivity.this, list);
								mListView.setAdapter(mAdapter);
							}
						}

						@Override
						public void onFailure(String errorCode, String msg) {
							BaseToast.show(VoiceActivity.this, msg);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_image: // 返回
			finish();
			break;
		case R.id.btn_search: // 搜索
			init();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(VoiceActivity.this, WebViewActivity.class);
		// Each value is turned into a string. goodsId and isCollect are the extras WebViewActivity
		// reads, and the position indexes into the current adapter's data.
		i.putExtra("goodsId", mAdapter.getData().get(position).get("goodsId")+"");
		i.putExtra("isCollect", mAdapter.getData().get(position).get("isCollect")+"");
		i.putExtra("goodsName", mAdapter.getData().get(position).get("goodsName")+"");
		startActivity(i);
	}

}
