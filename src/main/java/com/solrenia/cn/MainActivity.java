/*
 * The home screen activity: a navigation drawer that shrinks and slides the page as it opens, and
 * a pull-to-refresh list with two header views. At startup it fills the first header with
 * periodical items from one request and loads the first page of goods through a background task.
 * It then pages further goods on demand. currentPage, mPage (the total page count from the server)
 * and the single task field together decide whether a load may start. VMX.Login_State decides
 * whether drawer entries open account screens or the login screen; a non-cancelled return for
 * request 1000 hides the login entry and reloads the avatar.
 */
package com.solrenia.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ikimuhendis.ldrawer.ActionBarDrawerToggle;
import com.ikimuhendis.ldrawer.DrawerArrowDrawable;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrenia.cn.activity.AboutActivity;
import com.solrenia.cn.activity.CenterDetailsActivity;
import com.solrenia.cn.activity.CollectionActivity;
import com.solrenia.cn.activity.EngineActivity;
import com.solrenia.cn.activity.LoginActivity;
import com.solrenia.cn.activity.ProgrammeActivity;
import com.solrenia.cn.activity.baiduvoice.ApiActivity;
import com.solrenia.cn.adapter.StaggeredAdapter;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.entity.DuitangInfo;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmatrixHttpClient;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.AppData;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.GsonTools;
import com.solrenia.cn.utils.WaitDialog;
import com.solrenia.cn.view.advertising.AdvertisingColumn;
import com.solrenia.cn.view.waterfall.Helper;
import com.solrenia.cn.view.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * Page most recently requested; onLoadMore raises it before a load, and AddItemToContainer
	 * lowers it again if the load cannot start.
	 */
	private int currentPage = 1;
	/**
	 * Total page count, written by parseNewsJSON from the server's totalPageNum; until the first
	 * page arrives it is 1, so onLoadMore stops at once.
	 */
	private int mPage = 1;
	/**
	 * A placeholder that is never executed. It stays PENDING, which lets the first
	 * AddItemToContainer call start a real task; an AsyncTask runs only once, so each load creates
	 * a new one.
	 */
	ContentTask task = new ContentTask(this, 2, 1);
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout mLeftLayout;
	private ImageView mCloseImg;
	private TextView mTitle;
	private TextView mYinqing, mFangan, mLogin;
	private TextView mMyMessage, mMyOrder, mMyCollection, mMyAbout;
	private DrawerArrowDrawable drawerArrow;
	private WaitDialog mDialog;
	/**
	 * State for the double-press exit in onBackPressed: whether a first press happened and when it
	 * happened, in milliseconds.
	 */
	private boolean isFirstExit = false;
	private long mFirstTime = 0;
	private DisplayImageOptions mOptions;
	private ImageView mVoiceImage, mDetailsName;
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Views must be found before initEvents attaches listeners and the adapter to them, and
		// before init starts requests that write into them.
		initView();
		initEvents();
		init();
	}

	public void initView() {
		// The loader is set up before the adapter or updatePhoto can call displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(MainActivity.this));
		mDialog = new WaitDialog(MainActivity.this, "正在加载中...", R.drawable.loading_waiting);
		// Stays visible until the first ContentTask reaches onPostExecute, which dismisses it.
		mDialog.show();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mLeftLayout = (LinearLayout) findViewById(R.id.navdrawer);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mCloseImg = (ImageView) findViewById(R.id.left);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("示例应用");
		mYinqing = (TextView) findViewById(R.id.yinqing_text);
		mFangan = (TextView) findViewById(R.id.fangan_text);
		mVoiceImage = (ImageView) findViewById(R.id.voice_image);
		mLogin = (TextView) findViewById(R.id.login_text);
		mDetailsName = (ImageView) findViewById(R.id.details_name);
		mMyMessage = (TextView) findViewById(R.id.my_message);
		mMyOrder = (TextView) findViewById(R.id.my_order);
		mMyCollection = (TextView) findViewById(R.id.my_collection);
		mMyAbout = (TextView) findViewById(R.id.my_about);

		mListView = (XListView) findViewById(R.id.list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// mView is kept because the periodicals response later builds its pager inside this
		// header.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_record_detail_layout, null);
		mListView.addHeaderView(mView);
		View centre = LayoutInflater.from(this).inflate(R.layout.centre_image_layout, null);
		mListView.addHeaderView(centre);
	}

	public void initEvents() {
		mCloseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mLeftLayout);
			}
		});
		drawerArrow = new DrawerArrowDrawable(this) {
			@Override
			public boolean isLayoutRtl() {
				// Forces the arrow to be drawn left-to-right whatever the layout direction.
				return false;
			}
		};
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, drawerArrow, R.string.drawer_open,
				R.string.drawer_close) {
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Child 0 of the DrawerLayout is the main content view. Worked values: slideOffset
				// 0.5 gives scale 0.5, content scale 0.9 and drawer scale 0.85, and moves the
				// content half the drawer's width. At offset 1 these become 0.8 and 1 with the
				// full width; at offset 0 they become 1 and 0.7 with no shift.
				View content = mDrawerLayout.getChildAt(0);
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				float leftScale = 1 - 0.3f * scale;

				ViewHelper.setScaleX(drawerView, leftScale);
				ViewHelper.setScaleY(drawerView, leftScale);
				ViewHelper.setTranslationX(content, drawerView.getMeasuredWidth() * (1 - scale));
				// The pivot is the content's left edge at mid-height, so the content shrinks
				// toward the drawer side while it moves right.
				ViewHelper.setPivotX(content, 0);
				ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
				content.invalidate();
				ViewHelper.setScaleX(content, rightScale);
				ViewHelper.setScaleY(content, rightScale);
				super.onDrawerSlide(drawerView, slideOffset);
			};

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// Rebuilds the options menu so it matches the new drawer state; onDrawerOpened
				// does the same.
				MainActivity.this.invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				MainActivity.this.invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Brings the arrow indicator in line with the drawer's current open or closed state.
		mDrawerToggle.syncState();
		mYinqing.setOnClickListener(this);
		mFangan.setOnClickListener(this);
		mVoiceImage.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mDetailsName.setOnClickListener(this);
		mMyMessage.setOnClickListener(this);
		mMyOrder.setOnClickListener(this);
		mMyCollection.setOnClickListener(this);
		mMyAbout.setOnClickListener(this);
		mAdapter = new StaggeredAdapter(this, mListView);
		mListView.setAdapter(mAdapter);
	}

	public void init() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		// Drops the "infile" preference on every start. commit writes it synchronously.
		sp.edit().remove("infile").commit();
		if (VMX.Login_State) {
			mLogin.setVisibility(View.GONE);
		}
		VmxParams vmxParams = new VmxParams();
		// Asks for the periodicals with belongProduct set to 20. A non-empty periodicalItems list
		// builds the pager in the first header; a missing or empty list shows a load-failure
		// toast.
		vmxParams.put("belongProduct", "20");
		VmatrixHandlerLogic.getInstance(this).postNoDialog("http://www.shop.example/app/basedata/getPeriodicals.php",
				vmxParams, new VmatrixHandlerLogic.OnOrderHandleListener() {

					@Override
					public void onSuccess(String result) {
						Map<String, Object> m = GsonTools.getMapData(result);
						List<Map<String, Object>> periodicalItems = (List<Map<String, Object>>) m
								.get("periodicalItems");
						if (periodicalItems != null && periodicalItems.size() > 0) {
							new AdvertisingColumn().initViewPager(MainActivity.this, periodicalItems, mView);
						} else {
							BaseToast.show(MainActivity.this, "数据加载失败");
						}
					}

					@Override
					public void onFailure(String errorCode, String msg) {
						BaseToast.show(MainActivity.this, msg);
					}
				});
		// The first page uses type 2, so its items are appended rather than refreshed.
		AddItemToContainer(currentPage, 2);
		// The saved avatar URL defaults to an empty string, which shows the default avatar
		// drawable set in updatePhoto.
		updatePhoto(AppData.getInstance().getString("headPhoto", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yinqing_text:
			startActivity(new Intent(this, EngineActivity.class));
			break;
		case R.id.fangan_text:
			startActivity(new Intent(this, ProgrammeActivity.class));
			break;
		case R.id.voice_image:
			startActivity(new Intent(this, ApiActivity.class));
			break;
		case R.id.login_text:
		// The login text and the avatar share one branch. Both use request code 1000 so that
		// onActivityResult refreshes the drawer after login.
		case R.id.details_name:
			if (VMX.Login_State) {
				Intent intent = new Intent(this, CenterDetailsActivity.class);
				startActivityForResult(intent, 1000);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.my_message:
			if (VMX.Login_State) {
				Intent intent = new Intent(this, CenterDetailsActivity.class);
				startActivityForResult(intent, 1000);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.my_order:
			// The order entry only shows a "coming soon" toast.
			BaseToast.show(MainActivity.this, "尽请期待");
			break;
		case R.id.my_collection:
			if (VMX.Login_State) {
				// When logged in, collections open without a result callback; otherwise the login
				// screen opens with request 1000.
				startActivity(new Intent(this, CollectionActivity.class));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.my_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login or profile screen changes nothing.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// Acts only if the user is logged in on return, so a login screen that finishes without
		// logging in changes nothing.
		if (VMX.Login_State) {
			switch (requestCode) {
			case 1000:
				mLogin.setVisibility(View.GONE);
				updatePhoto(AppData.getInstance().getString("headPhoto", ""));
				break;
			default:
				break;
			}
		}
	}

	private void updatePhoto(String result) {
		// Options are rebuilt on every call. The default avatar covers loading, an empty URI and a
		// failed load, and images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.em_default_avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.em_default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.em_default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		ImageLoader.getInstance().displayImage(result, mDetailsName, mOptions, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer, and the event still goes on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mLeftLayout)) {
				mDrawerLayout.closeDrawer(mLeftLayout);
			} else {
				mDrawerLayout.openDrawer(mLeftLayout);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	private void AddItemToContainer(int pageindex, int type) {
		// Only one load runs at a time. If a task is running, a refresh just stops its indicator,
		// and a load-more undoes the increment from onLoadMore. For example, 2 raised to 3 goes
		// back to 2 before its indicator stops.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			currentPage = pageindex;
			task = new ContentTask(this, type, pageindex);
			task.execute("http://www.shop.example/app/goods/queryAll.php");
		} else if (type == 1) {
			mListView.stopRefresh();
		} else {
			currentPage--;
			mListView.stopLoadMore();
		}
	}

	/**
	 * Loads one page of goods. Type 1 (refresh) puts results at the top of the list; type 2 (load
	 * more) appends them.
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<DuitangInfo>> {

		private Context mContext;
		private int mType = 1;
		private int mPageindex = 1;

		public ContentTask(Context context, int type, int pageindex) {
			mContext = context;
			mType = type;
			mPageindex = pageindex;
		}

		@Override
		protected List<DuitangInfo> doInBackground(String... params) {
			try {
				return parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An IOException thrown by parseNewsJSON makes the result null.
			return null;
		}

		public List<DuitangInfo> parseNewsJSON(String url) throws IOException {
			List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
			String json = "";
			// With no connection json stays empty, so an empty list comes back without any
			// request.
			if (Helper.checkConnection(mContext)) {
				try {
					VmxParams vmxParams = new VmxParams();
					vmxParams.put("pageNo", mPageindex);
					json = VmatrixHttpClient.post(url, vmxParams.getParams());
				} catch (Exception e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					// Any error while posting also yields an empty list.
					return duitangs;
				}
			}
			Log.d("MainActiivty", "json:" + json);
			if (!TextUtils.isEmpty(json)) {
				Map<String, Object> m = GsonTools.getMapData(json);
				if (m.get("statusCode").equals("0")) {
					Map<String, Object> maps = (Map<String, Object>) m.get("data");
					// Runs on the background thread. It sets the limit that onLoadMore checks on
					// the UI thread.
					mPage = Integer.valueOf("" + maps.get("totalPageNum"));
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) maps.get("dataList");
					for (int i = 0; i < dataList.size(); i++) {
						DuitangInfo info = new DuitangInfo();
						// Each value is turned into a string by concatenation, so an absent key
						// becomes the text "null".
						info.setGoodsId("" + dataList.get(i).get("goodsId"));
						info.setGrade("" + dataList.get(i).get("grade"));
						info.setGoodsName("" + dataList.get(i).get("goodsName"));
						info.setIsCollect("" + dataList.get(i).get("isCollect"));
						info.setGoodsCover("" + dataList.get(i).get("goodsCover"));
						duitangs.add(info);
					}
					return duitangs;
				} else {
					return duitangs;
				}
			}
			return duitangs;
		}

		// show the result obtained from doInBackground
		@Override
		protected void onPostExecute(List<DuitangInfo> result) {
			// A refresh calls deleteItemLast, then adds the new page at the top, then stops the
			// refresh indicator.
			if (mType == 1) {
				mAdapter.deleteItemLast();
				mAdapter.addItemTop(result);
				mAdapter.notifyDataSetChanged();
				mListView.stopRefresh();
			} else if (mType == 2) {
				// A load-more stops its indicator first, then appends the page.
				mListView.stopLoadMore();
				mAdapter.addItemLast(result);
				mAdapter.notifyDataSetChanged();
			}
			// Runs after either branch. Only the first call closes the startup dialog; later calls
			// hit a dialog that is already dismissed.
			mDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Refreshing restarts from page 1. The counter moves only if the load starts.
		AddItemToContainer(1, 1);
	}

	@Override
	public void onLoadMore() {
		// With mPage 3, a currentPage of 2 loads page 3, while a currentPage of 3 only stops the
		// load-more indicator.
		if (currentPage < mPage) {
			AddItemToContainer(++currentPage, 2);
		} else {
			mListView.stopLoadMore();
		}
	}

	/**
	 * 双击退出函数
	 */
	@Override
	public void onBackPressed() {
		// The first press records the time and shows a toast. A second press within 2000 ms exits.
		// A slower press restarts the window and shows the toast again. The flag is never reset to
		// false.
		if (isFirstExit) {
			long curTime = System.currentTimeMillis();
			if ((curTime - mFirstTime) < 2000) {
				super.onBackPressed();
				return;
			} else {
				BaseToast.show(this, getString(R.string.common_back_again));
				isFirstExit = true;
				mFirstTime = System.currentTimeMillis();
				return;
			}
		} else {
			isFirstExit = true;
			mFirstTime = System.currentTimeMillis();
			BaseToast.show(this, getString(R.string.common_back_again));
			return;
		}
	}
}
