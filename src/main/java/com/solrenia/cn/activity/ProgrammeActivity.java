/*
 * Shows a paged product list filtered by four drop-down menus, plus a separate search list by
 * product name. init fetches the filter options, then initEvents builds the menus and the
 * pull-to-refresh list and loads the first page. Each filter choice is stored in the shared
 * QueryEntity and triggers queryData, which replaces the list and resets paging. Refresh and
 * load-more go through initList, which reuses the same filters. Typing in the search box swaps the
 * menus and main list for the search list, which the search button fills; tapping an item in
 * either list opens WebViewActivity with its goodsId and goodsName.
 */
package com.solrenia.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrenia.cn.R;
import com.solrenia.cn.adapter.VoiceAdapter;
import com.solrenia.cn.entity.QueryEntity;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.GsonTools;
import com.solrenia.cn.utils.WaitDialog;
import com.solrenia.cn.view.dropdownmenu.ConstellationAdapter;
import com.solrenia.cn.view.dropdownmenu.DropDownMenu;
import com.solrenia.cn.view.dropdownmenu.GirdDropDownAdapter;
import com.solrenia.cn.view.dropdownmenu.ListDropDownAdapter;
import com.solrenia.cn.view.xlistview.XListView;
import com.solrenia.cn.view.xlistview.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * @Description: 项目方案界面
 */
@SuppressLint("ResourceAsColor")
public class ProgrammeActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		PLA_AdapterView.OnItemClickListener, AdapterView.OnItemClickListener {
	private VoiceAdapter mAdapter;
	private GirdDropDownAdapter mStyleAdapter;
	private ListDropDownAdapter mFunctionAdapter, mLayerAdapter;
	private ConstellationAdapter mCountryAdapter;
	private XListView mListView = null;
	private List<View> mPopupViews = new ArrayList<View>();
	/**
	 * Default tab titles, in the same order as the four option groups read from the server's
	 * dataList and the four panels added to mPopupViews.
	 */
	private String[] mHeaders = { "风格", "功能", "层数", "国别" };
	private ImageView mBackImage;
	private EditText mSearchEdit;
	private Button mBtnSearch;
	private Map<String, Object> maps = null;
	private ListView mSearchList = null;
	private VoiceAdapter mSearchAdapter;
	/**
	 * Index of the country cell tapped last. It is applied only when the OK text is pressed, and
	 * it starts at the first country.
	 */
	private int mCountryPosition = 0;
	private WaitDialog mDialog;
	/**
	 * Holds the current style, function, layer and country values. Every menu-filtered request
	 * reads from it, so a choice made in one menu carries over into queries started from the
	 * others.
	 */
	private QueryEntity mQuery;
	DropDownMenu mDropDownMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programme_layout);
		initView();
		init();
	}

	public void initView() {
		mDialog = new WaitDialog(this, "正在加载中...", R.drawable.loading_waiting);
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.addTextChangedListener(textWatcher);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mSearchList = (ListView) findViewById(R.id.search_list);
		mDropDownMenu = (DropDownMenu) findViewById(R.id.attendance_dropDownMenu);
		mBackImage.setOnClickListener(this);
	}

	/**
	 * The wait dialog opened here is closed by the reply handler in initList, or by the failure
	 * branch here. The options request sends pageNo=1 and place=2.
	 */
	public void init() {
		mDialog.show();
		mQuery = new QueryEntity();
		VmxParams param = new VmxParams();
		param.put("pageNo", 1);
		param.put("place", 2);
		VmatrixHandlerLogic.getInstance(this).postNoDialog("http://www.shop.example/app/basedata/getSearch.php", param,
				new VmatrixHandlerLogic.OnOrderHandleListener() {
					@Override
					public void onSuccess(String msg) {
						maps = GsonTools.getMapData(msg);
						if (null != maps && maps.size() > 0) {
							initEvents(maps);
							// Type 1 loads the first page with the filters in mQuery, which no
							// menu has set yet.
							initList(1, 1);
						}
					}
					@Override
					public void onFailure(String errorCode, String msg) {
						mDialog.dismiss();
						BaseToast.show(ProgrammeActivity.this, msg);
					}
				});
	}

	@SuppressWarnings("unchecked")
	public void initEvents(Map<String, Object> map) {
		mBtnSearch.setOnClickListener(this);
		mSearchList.setOnItemClickListener(this);
		// init dropdownview
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("dataList");
		// 风格
		ListView styleView = new ListView(this); // init style listview
		// dataList entries 0 to 3 are read as the style, function, layer and country groups. Each
		// group's "values" list holds maps whose "value" is sent to the server and whose "label"
		// is shown on the tab.
		final List<Map<String, Object>> styles = (List<Map<String, Object>>) list.get(0).get("values");
		mStyleAdapter = new GirdDropDownAdapter(this, styles);
		styleView.setDividerHeight(0);
		styleView.setAdapter(mStyleAdapter);
		// 功能
		ListView functionView = new ListView(this); // init function listview
		functionView.setDividerHeight(0);
		final List<Map<String, Object>> functions = (List<Map<String, Object>>) list.get(1).get("values");
		mFunctionAdapter = new ListDropDownAdapter(this, functions);
		functionView.setAdapter(mFunctionAdapter);
		// 层数
		ListView layerView = new ListView(this); // init layer listview
		layerView.setDividerHeight(0);
		final List<Map<String, Object>> layers = (List<Map<String, Object>>) list.get(2).get("values");
		mLayerAdapter = new ListDropDownAdapter(this, layers);
		layerView.setAdapter(mLayerAdapter);
		// 国别
		View constellationView = getLayoutInflater().inflate(
				R.layout.custom_layout, null); // init constellation
		GridView constellation = (GridView) constellationView
				.findViewById(R.id.constellation);
		final List<Map<String, Object>> countries = (List<Map<String, Object>>) list.get(3).get("values");
		mCountryAdapter = new ConstellationAdapter(this, countries);
		constellation.setAdapter(mCountryAdapter);
		TextView ok = (TextView) constellationView.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Country is the only menu applied on confirm: tapping a cell only records
				// mCountryPosition, and this button turns that position into the filter and
				// reloads.
				mQuery.setmCountry(countries.get(mCountryPosition).get("value") + "");
				mDropDownMenu.setTabText(mCountryPosition == -1 ? mHeaders[3] : countries.get(mCountryPosition).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});

		// Panels are added in header order (style, function, layer, country) so they line up with
		// the four tabs passed alongside them.
		mPopupViews.add(styleView);
		mPopupViews.add(functionView);
		mPopupViews.add(layerView);
		mPopupViews.add(constellationView);
		// add item click event
		styleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing an option sets one filter, marks the row, retitles the tab with the
				// option's label and reloads using all current filters.
				mQuery.setmStyle(styles.get(position).get("value") + "");
				mStyleAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(position == -1 ? mHeaders[0] : styles.get(position).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});
		functionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mQuery.setmFunction(functions.get(position).get("value") + "");
				mFunctionAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(position == -1 ? mHeaders[1] : functions.get(position).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});
		layerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mQuery.setmLayer(layers.get(position).get("value") + "");
				mLayerAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(position == -1 ? mHeaders[2] : layers.get(position).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});
		constellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCountryAdapter.setCheckItem(position);
				mCountryPosition = position;
			}
		});
		View view = LayoutInflater.from(this).inflate(R.layout.xlist_layout, null);
		mListView = (XListView) view.findViewById(R.id.programme_list);
		//加载更多
		mListView.setPullLoadEnable(true);
		//刷新加载监听
		mListView.setXListViewListener(this);
		//条目点击事件
		mListView.setOnItemClickListener(this);
		//列表适配器
		mAdapter = new VoiceAdapter(ProgrammeActivity.this,
				new ArrayList<Map<String, Object>>());
		mListView.setAdapter(mAdapter);
		// The inflated list layout goes in as the content below the menus, together with the
		// headers and panels.
		mDropDownMenu.setDropDownMenu(Arrays.asList(mHeaders), mPopupViews, view);
	}

	//点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:		//返回按钮
			finish();
			break;
		case R.id.btn_search:		//搜索
			// Search always asks for page 1, and its results go to the separate search list, not
			// the main one.
			mDialog.show();
			initList(1, 3);
			break;
		}
	}

	// type: 1 刷新, 2 加载更多, 3 搜索
	private void initList(final int currentPage, final int type) {
		String url = "http://www.shop.example/app/goods/queryGoods.php";
		VmxParams params = new VmxParams();
		params.put("pageNo", currentPage);
		// With type 3 and an empty search box, neither goodsName nor the filters are sent, so the
		// request carries only pageNo.
		if (3 == type && !TextUtils.isEmpty(mSearchEdit.getText() + "")) {
			params.put("goodsName", mSearchEdit.getText() + "");
		} else if (3 != type) {
			// 刷新和加载更多沿用下拉菜单的筛选条件
			params.put("goodsStyle", mQuery.getmStyle());
			params.put("goodsFunction", mQuery.getmFunction());
			params.put("goodsHierarchy", mQuery.getmLayer());
			params.put("countryCode", mQuery.getmCountry());
		}
		VmatrixHandlerLogic.getInstance(this).postNoDialog(url, params, new VmatrixHandlerLogic.OnOrderHandleListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String msg) {
				Map<String, Object>	map = GsonTools.getMapData(msg);
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("dataList");
				// An empty dataList stops any running refresh or load-more animation and leaves
				// the current list contents as they are.
				if(list == null || list.size()<=0){
					BaseToast.show(ProgrammeActivity.this, "未能找到数据");
					mDialog.dismiss();
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}else{
					if (1 == type) {
						// For refresh and load-more, totalPageNum becomes mPage, the upper bound
						// that onLoadMore checks before asking for another page.
						mPage = Integer.valueOf(map.get("totalPageNum")+"");
						// Refresh runs deleteItemLast before adding the new page, while load-more
						// only appends.
						mAdapter.deleteItemLast();
						mAdapter.addItem(list);
						mAdapter.notifyDataSetChanged();
						mListView.stopRefresh();
					} else if (2 == type) {
						mPage = Integer.valueOf(map.get("totalPageNum")+"");
						mListView.stopLoadMore();
						mAdapter.addItem(list);
						mAdapter.notifyDataSetChanged();
					} else if (3 == type) {
						// Each search gets a fresh adapter, so mSearchAdapter always refers to the
						// latest search results when onItemClick reads it.
						mSearchAdapter = new VoiceAdapter(ProgrammeActivity.this, list);
						mSearchList.setAdapter(mSearchAdapter);
					}
					mDialog.dismiss();
				}
			}
			@Override
			public void onFailure(String errorCode, String msg) {
				if (2 == type) {
					// Undoing the increment made in onLoadMore lets the next pull retry the same
					// page: from page 2, a failed request for page 3 leaves mCurrentPage at 2.
					mCurrentPage--;
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mDialog.dismiss();
				BaseToast.show(ProgrammeActivity.this, msg);
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {
		// Set by beforeTextChanged, which runs before onTextChanged, so it is already assigned
		// when the check below reads it.
		private CharSequence charSequence;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Emptying the box brings back the menus and main list, hides the search list and
			// clears its adapter. Any text hides the menus and main list and shows the search
			// list.
			if (charSequence.length() == 0) {
				mDropDownMenu.setVisibility(View.VISIBLE);
				if (null != mListView) {
					mListView.setVisibility(View.VISIBLE);
				}
				mSearchList.setVisibility(View.GONE);
				if (null != mSearchAdapter) {
					mSearchAdapter.deleteItemLast();
					mSearchAdapter.notifyDataSetChanged();
				}
			} else {
				mDropDownMenu.setVisibility(View.GONE);
				if (null != mListView) {
					mListView.setVisibility(View.GONE);
				}
				mSearchList.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			charSequence = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// This handler serves only the search ListView, so the position indexes the data of
		// mSearchAdapter directly.
		intent.putExtra("goodsId", mSearchAdapter.getData().get(position).get("goodsId") + "");
		intent.putExtra("goodsName", mSearchAdapter.getData().get(position).get("goodsName") + "");
		startActivity(intent);
	}

	/**
	 * Page last requested for the main list; onRefresh and queryData set it back to 1.
	 */
	int mCurrentPage = 1;

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		initList(mCurrentPage, 1);
	}

	/**
	 * Total page count from the last reply. It starts at 1, so load-more does nothing until a
	 * reply arrives.
	 */
	int mPage = 1;
	
	@Override
	public void onLoadMore() {
		// With mPage at 3, pulls request pages 2 and 3; after that 3 < 3 is false and the footer
		// just stops loading.
		if(mCurrentPage < mPage){
			mCurrentPage = mCurrentPage + 1;
			initList(mCurrentPage, 2);
		}else{
			mListView.stopLoadMore();
		}
	}

	private void queryData() {
		VmxParams param = new VmxParams();
		param.put("pageNo", 1);
		// Always asks for page 1 with every stored filter, and uses post rather than postNoDialog.
		param.put("goodsStyle", mQuery.getmStyle());
		param.put("goodsFunction", mQuery.getmFunction());
		param.put("goodsHierarchy", mQuery.getmLayer());
		param.put("countryCode", mQuery.getmCountry());
		VmatrixHandlerLogic.getInstance(this).post("http://www.shop.example/app/goods/queryGoods.php", param,
				new VmatrixHandlerLogic.OnOrderHandleListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String msg) {
						Map<String, Object> map = GsonTools.getMapData(msg);
						List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("dataList");
						// The reply's list replaces the adapter contents instead of being
						// appended.
						mAdapter.setData(list);
						// 之后的加载更多从筛选结果的第一页接着翻
						mCurrentPage = 1;
						mPage = Integer.valueOf(map.get("totalPageNum") + "");
					}
					@Override
					public void onFailure(String errorCode, String msg) {
						BaseToast.show(ProgrammeActivity.this, msg);
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ProgrammeActivity.this,WebViewActivity.class);
		// Here position is one higher than the data index, so position 1 opens the first entry.
		intent.putExtra("goodsId", mAdapter.getData().get(position - 1).get("goodsId")+"");
		intent.putExtra("goodsName", mAdapter.getData().get(position - 1).get("goodsName")+"");
		startActivity(intent);
	}

}
