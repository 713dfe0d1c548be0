/*
 * Shows the user's collected items in two lists, engines and a second list backed by VoiceAdapter,
 * and switches between them each time the single TableRow tab is tapped. onCreate runs initView,
 * initEvents and init in that order, so the views exist before listeners are attached and before
 * the requests start. init shows the wait dialog and sends two separate POST requests, each with
 * page 1 and VMX.Token, and each fills its own adapter on success. Tapping a row in either list
 * opens WebViewActivity with that row's goodsId, goodsName and isCollect values.
 */
package com.solrenia.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrenia.cn.R;
import com.solrenia.cn.adapter.EngineAdapter;
import com.solrenia.cn.adapter.VoiceAdapter;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.GsonTools;
import com.solrenia.cn.utils.WaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class CollectionActivity extends Activity implements View.OnClickListener {

	/**
	 * Its selected state records which tab is active: selected means the engine tab is highlighted
	 * and the engine list is the one shown.
	 */
	private TableRow mTable;
	private TextView mEngineText;
	private TextView mProgrammeText;
	private ListView mEngineList;
	private ListView mProgrammeList;
	private ImageView mLeft;
	private EngineAdapter mEngineAdapter;
	private VoiceAdapter mVoiceAdapter;
	private WaitDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_layout);
		// The order matters: initEvents and init use the fields that initView fills, and would hit
		// null views if run earlier.
		initView();
		initEvents();
		init();
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		mDialog = new WaitDialog(CollectionActivity.this,
				"正在加载中...",R.drawable.loading_waiting);
		setTitle("注册");
		mLeft = (ImageView) findViewById(R.id.left);
		mTable = (TableRow) findViewById(R.id.table);
		mEngineText = (TextView) findViewById(R.id.engine_text);
		mProgrammeText = (TextView) findViewById(R.id.programme_text);
		mEngineList = (ListView) findViewById(R.id.engine_list);
		mProgrammeList = (ListView) findViewById(R.id.programme_list);

		// Starting selected matches the engine text colour set below, so the first tap in onClick
		// switches to the second list.
		mTable.setSelected(true);
		mEngineText.setTextColor(getResources().getColor(R.color.title_color));
	}

	/**
	 * 初始化事件
	 */
	public void initEvents() {
		mLeft.setOnClickListener(this);
		mTable.setOnClickListener(this);
		mEngineList.setOnItemClickListener(new EngineItemClick());
		mProgrammeList.setOnItemClickListener(new ProgrammeItemClick());
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		/*
		 * 初始化并请求收藏的引擎
		 */
		mDialog.show();
		// The adapter starts with an empty list so the ListView is bound before any response
		// arrives; the item click handlers index into this adapter's data.
		mEngineAdapter = new EngineAdapter(CollectionActivity.this, new ArrayList<Map<String, Object>>());
		mEngineList.setAdapter(mEngineAdapter);

		String engineUrl = "http://www.solrenia.sh/app/user/collectEngines.php";
		VmxParams param = new VmxParams();
		param.put("pageNo", 1);
		param.put("token", VMX.Token);
		// Only the second request's callbacks dismiss the shared wait dialog; this callback leaves
		// it open.
		VmatrixHandlerLogic.getInstance(this).postNoDialog(engineUrl, param,
				new VmatrixHandlerLogic.OnOrderHandleListener() {

					@Override
					public void onSuccess(String json) {
						Map<String, Object> map = GsonTools.getMapData(json);
						List<Map<String, Object>> list = (List<Map<String, Object>>) map
								.get("dataList");
						// 更新list界面
						if (list != null && list.size() > 0) {
							mEngineAdapter.setData(list);
						}
					}

					@Override
					public void onFailure(String code, String msg) {
						BaseToast.show(CollectionActivity.this, msg);
					}

				});

		/*
		 * 初始化并请求收藏的声音列表
		 */
		mVoiceAdapter = new VoiceAdapter(CollectionActivity.this, new ArrayList<Map<String, Object>>());
		mProgrammeList.setAdapter(mVoiceAdapter);
		String programmeUrl = "http://www.solrenia.sh/app/user/collectGoods.php";
		VmxParams params = new VmxParams();
		params.put("pageNo", 1);
		params.put("token", VMX.Token);
		VmatrixHandlerLogic.getInstance(this).postNoDialog(programmeUrl, params,
				new VmatrixHandlerLogic.OnOrderHandleListener() {

					@Override
					public void onSuccess(String json) {
						Map<String, Object> map = GsonTools.getMapData(json);
						List<Map<String, Object>> list = (List<Map<String, Object>>) map
								.get("dataList");
						// 加载数据显示
						if (list != null && list.size() > 0) {
							// The dialog is dismissed on both branches, so it closes whether or
							// not any items came back.
							mVoiceAdapter.setData(list);
							mDialog.dismiss();
						}else {
							mDialog.dismiss();
						}

					}

					@Override
					public void onFailure(String code, String msg) {
						mDialog.dismiss();
						BaseToast.show(CollectionActivity.this, msg);
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.table:
			// 对应资源切换
			if (mTable.isSelected()) {
				mTable.setSelected(false);
				mEngineText.setTextColor(getResources().getColor(R.color.white));
				mProgrammeText.setTextColor(getResources().getColor(
						R.color.title_color));
				mEngineList.setVisibility(View.GONE);
				mProgrammeList.setVisibility(View.VISIBLE);
			} else {
				mTable.setSelected(true);
				mEngineText.setTextColor(getResources().getColor(
						R.color.title_color));
				mProgrammeText.setTextColor(getResources().getColor(
						R.color.white));
				mEngineList.setVisibility(View.VISIBLE);
				mProgrammeList.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private class EngineItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(CollectionActivity.this,
					WebViewActivity.class);
			// Each value is joined with "" to make a String extra, so a missing key is sent as the
			// text "null".
			intent.putExtra("goodsId", mEngineAdapter.getData().get(position)
					.get("goodsId") + "");
			intent.putExtra("goodsName", mEngineAdapter.getData().get(position)
					.get("goodsName") + "");
			intent.putExtra("isCollect", mEngineAdapter.getData().get(position)
					.get("isCollect") + "");
			startActivity(intent);
		}

	}

	private class ProgrammeItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(CollectionActivity.this,
					WebViewActivity.class);
			// The position indexes the adapter's data directly, because this plain ListView has no
			// extra header rows.
			intent.putExtra("goodsId", mVoiceAdapter.getData().get(position)
					.get("goodsId") + "");
			intent.putExtra("goodsName",
					mVoiceAdapter.getData().get(position).get("goodsName") + "");
			intent.putExtra("isCollect",
					mVoiceAdapter.getData().get(position).get("isCollect") + "");
			startActivity(intent);
		}

	}

}
