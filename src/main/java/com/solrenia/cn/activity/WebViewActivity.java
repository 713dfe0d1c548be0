/*
 * Shows a goods detail page in a WebView, with the page address built from the goodsId extra. A
 * logged-in user can toggle the item's collect state with the mRight1 button. onCreate sets the
 * layout, runs the base creation, then calls initView, setListener and init in that order. The
 * collect icon starts from the isCollect extra and afterwards follows the isCollect value returned
 * by each toggle request. A WebViewClient keeps links inside the view and shows a wait dialog
 * while a page loads.
 */
package com.solrenia.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrenia.cn.R;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.GsonTools;
import com.solrenia.cn.utils.WaitDialog;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	WebView webView;
	WaitDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web_view_layout);
		super.onCreate(savedInstanceState);
		initView();
		setListener();
		init(getIntent().getStringExtra("goodsId") + "");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		// mRight1 is made visible here and gets its click handler in setListener.
		mRight1.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webView);
		final WebSettings webSettings = webView.getSettings();
		/*
		 * 设置网页支持JavaScript脚本.
		 */
		webSettings.setJavaScriptEnabled(true);
		/*
		 * 设置不显示网页放大/缩小按钮.
		 */
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件
		// Wide viewport together with overview mode lays the page out zoomed to the screen width.
		webView.getSettings().setUseWideViewPort(true); // 将图片调整到适合屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new MyWebViewClient());
		setTitle("详情页");
	}

	private void setListener() {
		mRight1.setOnClickListener(this);
	}

	public void init(String goodsId) {
		// The dialog has to exist before loadUrl, because onPageStarted shows it.
		mDialog = new WaitDialog(this, "正在加载...", R.drawable.loading_waiting);
		webView.loadUrl("http://www.shop.example/app/goods/view/" + goodsId + ".php");
		// When logged out, the icon is not set here, and a tap shows a login prompt instead.
		if (VMX.Login_State) {
			// 收藏状态由打开本页的列表带来 (collect.php 每次调用都会切换收藏)
			if ("1".equals(getIntent().getStringExtra("isCollect"))) {
				mRight1.setImageResource(R.drawable.ic_shoucang_sel);
			} else {
				mRight1.setImageResource(R.drawable.ic_shoucang_nor);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right1: // 收藏该物品
			if (!VMX.Login_State) {
				BaseToast.show(this, "登录后才能收藏");
			} else {
				VmxParams param = new VmxParams();
				// Sent without the wait dialog. The server decides the new state, so the icon
				// follows the response rather than flipping locally.
				param.put("token", VMX.Token);
				param.put("goodsId", getIntent().getStringExtra("goodsId") + "");

				VmatrixHandlerLogic.getInstance(this).postNoDialog(
						"http://www.shop.example/app/user/collect.php", param,
						new VmatrixHandlerLogic.OnOrderHandleListener() {
							@Override
							public void onSuccess(String data) {
								if (GsonTools.getMapData(data)
										.get("isCollect").equals("1")) {
									BaseToast.show(WebViewActivity.this, "收藏成功");
									mRight1.setImageResource(R.drawable.ic_shoucang_sel);
								} else {
									BaseToast.show(WebViewActivity.this, "取消收藏");
									mRight1.setImageResource(R.drawable.ic_shoucang_nor);
								}
							}

							@Override
							public void onFailure(String errorCode, String msg) {
								BaseToast.show(WebViewActivity.this, msg);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the page, even after following links inside the WebView.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mDialog.show();
			// The view is disabled while loading, so it takes no input until onPageFinished
			// enables it again.
			view.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mDialog.dismiss();
			view.setEnabled(true);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

}
