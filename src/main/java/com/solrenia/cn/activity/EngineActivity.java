/*
 * Browses engines through a paged pull-to-refresh list with four drop-down filter tabs (style,
 * function, layer, country), plus a keyword search that shows its results in a separate list. init
 * fetches the filter options. On success, initEvents builds the four popup views and the
 * XListView, and then initList(1, 1) loads the first page. Picking a filter stores it in mQuery
 * and calls queryData, which replaces the list and resets paging. Refresh and load-more go through
 * initList, which keeps sending the stored filters. Typing in the search box hides the filter menu
 * and main list behind the search list, and the search button calls initList with type 3.
 * mCurrentPage and mPage track the last requested page and the total page count.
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
import com.solrenia.cn.adapter.EngineAdapter;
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
 * 引擎列表界面
 *
 */
@SuppressLint("ResourceAsColor")
public class EngineActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * This stays null until the filter request succeeds and initEvents inflates it, which is why
	 * the text watcher checks it for null.
	 */
	private XListView mListView = null;
	private ListView mSearchList = null;
	private EditText mSearchEdit;
	private Button mBtnSearch;
	private ImageView mBackImage;

	/**
	 * 下拉菜单
	 */
	private String headers[] = { "风格", "功能", "层数", "国别" };
	/**
	 * Filled in initEvents in the same order as headers, since DropDownMenu receives both lists
	 * together and pairs them by index.
	 */
	private List<View> popupViews = new ArrayList<View>();
	/**
	 * 自定义下拉菜单视图控件
	 */
	private GirdDropDownAdapter mStyleAdapter;
	private ListDropDownAdapter mFunctionAdapter;
	private ListDropDownAdapter mLayerAdapter;
	private ConstellationAdapter mCountryAdapter;
	private EngineAdapter mAdapter;
	private EngineAdapter mSearchAdapter;
	private WaitDialog mDialog;

	/**
	 * 下拉菜单控件
	 */
	DropDownMenu mDropDownMenu;

	/**
	 * 对应实体
	 */
	private QueryEntity mQuery;
	/**
	 * Holds the parsed getSearch response that initEvents turns into the four filter menus.
	 */
	private Map<String, Object> maps = null;
	/**
	 * The index last tapped in the country grid; it is applied only when the ok button is pressed,
	 * and stays 0 until a tap, so pressing ok at once picks the first country.
	 */
	private int mCountryPosition = 0;

	/**
	 * 搜索框内容监听处理事件
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		// Set by beforeTextChanged; onTextChanged reads its length to choose between the filtered
		// list view and the search view.
		private CharSequence charSequence;

		/**
		 * 更新以及隐藏listView菜单等
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// At length 0 the filter menu and main list come back and the search list is hidden;
			// deleteItemLast runs only if a search has already created mSearchAdapter.
			if (charSequence.length() == 0) {
				mDropDownMenu.setVisibility(View.VISIBLE);
				if (mListView != null) {
					mListView.setVisibility(View.VISIBLE);
				}
				mSearchList.setVisibility(View.GONE);
				if (mSearchAdapter != null) {
					mSearchAdapter.deleteItemLast();
					mSearchAdapter.notifyDataSetChanged();
				}
			} else {
				mDropDownMenu.setVisibility(View.GONE);
				if (mListView != null) {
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

	/**
	 * mCurrentPage is the last page requested and mPage is the total page count from totalPageNum;
	 * both start at 1, so onLoadMore does nothing until a response raises mPage.
	 */
	int mCurrentPage = 1;
	int mPage = 1;

	/**
	 * onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engine_layout);
		initView();
		// init runs after initView because its callbacks reach mSearchEdit, mSearchList and
		// mDropDownMenu.
		init();
	}

	/**
	 * 引擎界面需要view视图
	 */
	public void initView() {
		mDialog = new WaitDialog(EngineActivity.this,
				"正在加载中...",R.drawable.loading_waiting);
		mBackImage = (ImageView) findViewById(R.id.back_image);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		/*
		 * 搜素框关键词监听处理事件 根据关键字 初始化数据
		 */
		mSearchEdit.addTextChangedListener(textWatcher);
		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mSearchList = (ListView) findViewById(R.id.search_list);
		mDropDownMenu = (DropDownMenu) findViewById(R.id.attendance_dropDownMenu);

		mBackImage.setOnClickListener(this);
	}

	/**
	 * 请求下拉菜单数据
	 */
	public void init() {
		mDialog.show();
		// Created before the request so the filter handlers and initList always find a non-null
		// mQuery.
		mQuery = new QueryEntity();
		String url = "http://www.solrenia.sh/app/basedata/getSearch.php";
		VmxParams param = new VmxParams();
		param.put("pageNo", 1);
		param.put("place", 1);
		VmatrixHandlerLogic.getInstance(this).postNoDialog(url, param,
				new VmatrixHandlerLogic.OnOrderHandleListener() {

					@Override
					public void onSuccess(String json) {
						// The dialog shown above is not dismissed here; on success that is left to
						// the callbacks of the initList(1, 1) call.
						maps = GsonTools.getMapData(json);
						// 加载搜索框内容
						if (maps != null && maps.size() > 0) {
							// initEvents has to come first, because it creates mListView and
							// mAdapter, which initList's callbacks use.
							initEvents(maps);
							//默认初始化引擎列表第一页 (列表控件建好之后)
							initList(1, 1);
						}
					}

					@Override
					public void onFailure(String code, String msg) {
						mDialog.dismiss();
						BaseToast.show(EngineActivity.this, msg);
					}

				});
	}

	/**
	 * 初始化下拉菜单 以及 listView加载对应的数据
	 */
	public void initEvents(Map<String, Object> maps) {
		mBtnSearch.setOnClickListener(this);
		mSearchList.setOnItemClickListener(this);
		// dataList must hold at least four entries, in the order style, function, layer, country,
		// each with a "values" list of maps carrying "value" and "label"; get(0) through get(3)
		// rely on that order.
		List<Map<String, Object>> list = (List<Map<String, Object>>) maps
				.get("dataList");
		/*
		 * 下拉菜单初始化并赋值
		 */
		// init dropdownview 风格
		final ListView style = new ListView(this);
		final List<Map<String, Object>> styles = (List<Map<String, Object>>) list
				.get(0).get("values");
		mStyleAdapter = new GirdDropDownAdapter(this, styles);
		style.setDividerHeight(0);
		style.setAdapter(mStyleAdapter);

		// init dropdownview 功能
		final ListView function = new ListView(this);
		function.setDividerHeight(0);
		final List<Map<String, Object>> functions = (List<Map<String, Object>>) list
				.get(1).get("values");
		mFunctionAdapter = new ListDropDownAdapter(this, functions);
		function.setAdapter(mFunctionAdapter);

		// init dropdownview 层数
		final ListView layer = new ListView(this);
		layer.setDividerHeight(0);
		final List<Map<String, Object>> layers = (List<Map<String, Object>>) list
				.get(2).get("values");
		mLayerAdapter = new ListDropDownAdapter(this, layers);
		layer.setAdapter(mLayerAdapter);

		// init dropdownview 国家 以GridView的形式展示
		View constellationView = getLayoutInflater().inflate(
				R.layout.custom_layout, null);
		GridView constellation = (GridView) constellationView
				.findViewById(R.id.constellation);
		final List<Map<String, Object>> countries = (List<Map<String, Object>>) list
				.get(3).get("values");
		mCountryAdapter = new ConstellationAdapter(this, countries);
		constellation.setAdapter(mCountryAdapter);

		// Gridview所对应的确定按钮
		TextView ok = (TextView) constellationView.findViewById(R.id.ok);
		// The country grid only records a tap; this button applies it by storing the country's
		// value in mQuery, showing its label on the tab, closing the menu and querying.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuery.setmCountry(countries.get(mCountryPosition).get("value")
						+ "");
				mDropDownMenu
						.setTabText(mCountryPosition == -1 ? headers[3] : countries
								.get(mCountryPosition).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});

		// Added in the same order as headers, so tab 0 opens style and tab 3 opens the country
		// grid.
		popupViews.add(style);
		popupViews.add(function);
		popupViews.add(layer);
		popupViews.add(constellationView);
		/*
		 * 下拉菜单默认选中项目绑定事件
		 */
		// add item click event 点击风格时所对应的下拉菜单升级
		style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each filter tap stores the value, marks the row, renames the tab and re-queries;
				// for example, tapping index 2 sets goodsStyle to styles[2].value and the tab text
				// to styles[2].label.
				mQuery.setmStyle(styles.get(position).get("value") + "");
				mStyleAdapter.setCheckItem(position);
				mDropDownMenu
						.setTabText(position == -1 ? headers[0] : styles.get(
								position).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});

		// 点击功能时所对应的下拉菜单升级
		function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mQuery.setmFunction(functions.get(position).get("value") + "");
				mFunctionAdapter.setCheckItem(position);
				mDropDownMenu
						.setTabText(position == -1 ? headers[1] : functions.get(
								position).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});

		// 点击层数时对应的下拉菜单界面升级
		layer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mQuery.setmLayer(layers.get(position).get("value") + "");
				mLayerAdapter.setCheckItem(position);
				mDropDownMenu
						.setTabText(position == -1 ? headers[2] : layers.get(
								position).get("label") + "");
				mDropDownMenu.closeMenu();
				queryData();
			}
		});

		// 点击国别列表进入
		constellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCountryAdapter.setCheckItem(position);
				// Only remembers the choice; the query waits for the ok button.
				mCountryPosition = position;
			}
		});

		/*
		 * 初始化自定义listView列表
		 */
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.xlist_layout, null);
		// The XListView is inflated on its own and handed to the drop-down as its content view, so
		// it sits below the filter tabs.
		mListView = (XListView) contentView.findViewById(R.id.programme_list);
		// Turns on pull-up loading, which calls onLoadMore; pull-down calls onRefresh.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		// Starts empty; type 1 and 2 responses and queryData fill it, and the list click handler
		// reads its data.
		mAdapter = new EngineAdapter(EngineActivity.this,
				new ArrayList<Map<String, Object>>());
		mListView.setAdapter(mAdapter);

		// init dropdownview
		mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews,
				contentView);
	}

	/**
	 * 界面点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			this.finish();
			break;
		case R.id.btn_search:
			mDialog.show();
			// Type 3 searches page 1 by the current search-box text and puts the results in the
			// search list.
			initList(1, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载列表数据 type为1 代表刷新第一页 type为2 代表加载更多的数据 type为3 代表按搜索框关键字搜索
	 */
	private void initList(int currentPage, final int type) {
		// queryVoice is the default; type 3 adds goodsName when the box has text, and the other
		// types switch to queryEngines with all four filters whenever the joined filter strings
		// are not empty.
		String engineUrl = "http://www.solrenia.sh/app/goods/queryVoice.php";
		VmxParams params = new VmxParams();
		params.put("pageNo", currentPage);
		// A search with an empty box falls through to a request carrying only pageNo.
		if (type == 3) {
			if (!TextUtils.isEmpty(mSearchEdit.getText() + "")) {
				params.put("goodsName", mSearchEdit.getText() + "");
				engineUrl = "http://www.solrenia.sh/app/goods/queryVoice.php";
			}
		} else if (!TextUtils.isEmpty(mQuery.getmStyle() + mQuery.getmFunction() + mQuery.getmLayer() + mQuery.getmCountry())) {
			// 刷新和加载更多沿用下拉菜单的筛选条件
			engineUrl = "http://www.solrenia.sh/app/goods/queryEngines.php";
			params.put("goodsStyle", mQuery.getmStyle());
			params.put("goodsFunction", mQuery.getmFunction());
			params.put("goodsHierarchy", mQuery.getmLayer());
			params.put("countryCode", mQuery.getmCountry());
		}
		VmatrixHandlerLogic.getInstance(this).postNoDialog(engineUrl, params,
				new VmatrixHandlerLogic.OnOrderHandleListener() {

					@Override
					public void onSuccess(String json) {
						Map<String, Object> map = GsonTools.getMapData(json);
						final List<Map<String, Object>> list = (List<Map<String, Object>>) map
								.get("dataList");
						// An empty result stops both the refresh and load-more indicators, because
						// this callback does not know which gesture started it.
						if (list == null || list.size() <= 0) {
							BaseToast.show(EngineActivity.this, "未能找到数据");
							mDialog.dismiss();
							mListView.stopRefresh();
							mListView.stopLoadMore();
						} else {
							// Type 1 is a refresh, so it rebuilds the adapter content from the
							// first page; type 2 appends the next page to what is already there.
							if (type == 1) {
								mPage = Integer.valueOf(map.get("totalPageNum")
										+ "");
								mAdapter.deleteItemLast();
								mAdapter.addItem(list);
								mAdapter.notifyDataSetChanged();
								mListView.stopRefresh();
							} else if (type == 2) {
								mPage = Integer.valueOf(map.get("totalPageNum")
										+ "");
								mListView.stopLoadMore();
								mAdapter.addItem(list);
								mAdapter.notifyDataSetChanged();
							} else if (type == 3) {
								mSearchAdapter = new EngineAdapter(
										EngineActivity.this, list);
								mSearchList.setAdapter(mSearchAdapter);
							}
							mDialog.dismiss();
						}
					}

					@Override
					public void onFailure(String code, String msg) {
						// Undoes the increment made in onLoadMore so the same page is asked for
						// again; for example, if loading page 3 fails, mCurrentPage goes back to
						// 2.
						if (type == 2) {
							mCurrentPage--;
						}
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mDialog.dismiss();
						BaseToast.show(EngineActivity.this, msg);
					}
				});
	}

	/**
	 * 按下拉菜单筛选条件查询
	 */
	private void queryData() {
		// Always asks for page 1 with all four filters, whatever any of them hold; it calls post
		// instead of postNoDialog and does not use mDialog.
		String engineUrl = "http://www.solrenia.sh/app/goods/queryEngines.php";
		VmxParams param = new VmxParams();
		param.put("pageNo", 1);
		param.put("goodsStyle", mQuery.getmStyle());
		param.put("goodsFunction", mQuery.getmFunction());
		param.put("goodsHierarchy", mQuery.getmLayer());
		param.put("countryCode", mQuery.getmCountry());
		VmatrixHandlerLogic.getInstance(this).post(engineUrl, param,
				new VmatrixHandlerLogic.OnOrderHandleListener() {
					@Override
					public void onSuccess(String json) {
						Map<String, Object> map = GsonTools.getMapData(json);
						List<Map<String, Object>> list = (List<Map<String, Object>>) map
								.get("dataList");
						// 加载数据显示, 之后的加载更多从筛选结果的第一页接着翻
						mAdapter.setData(list);
						mCurrentPage = 1;
						mPage = Integer.valueOf(map.get("totalPageNum") + "");

					}

					@Override
					public void onFailure(String code, String msg) {
						BaseToast.show(EngineActivity.this, msg);
					}

				});
	}

	/**
	 * 刷新事件
	 */
	@Override
	public void onRefresh() {
		// Reset before the request so that later load-more calls count pages up from 1.
		mCurrentPage = 1;
		// 初始化listView 第一页的类容
		initList(mCurrentPage, 1);
	}

	/**
	 * 加载更多事件
	 */
	@Override
	public void onLoadMore() {
		// Example: with mPage 3 and mCurrentPage 1, two load-more calls request pages 2 and 3, and
		// a third one only stops the loading indicator.
		if (mCurrentPage < mPage) {
			// 加载listView 第mCurrentPage页的类容
			initList(++mCurrentPage, 2);
		} else {
			mListView.stopLoadMore();
		}
	}

	/**
	 * 进入详情界面 xlistview列表
	 */
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// XListView positions are one ahead of the adapter data here, so position 1 maps to the
		// first item.
		intent.putExtra("goodsId",
				mAdapter.getData().get(position - 1).get("goodsId") + "");
		intent.putExtra("goodsName",
				mAdapter.getData().get(position - 1).get("goodsName") + "");
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The search list is a plain ListView, so the position indexes mSearchAdapter's data
		// directly.
		intent.putExtra("goodsId", mSearchAdapter.getData().get(position).get("goodsId") + "");
		intent.putExtra("goodsName", mSearchAdapter.getData().get(position).get("goodsName") + "");
		startActivity(intent);
	}

}
