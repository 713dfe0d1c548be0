/*
 * Shows a web page in a WebView, with the screen title and the address both read from the
 * launching intent's "title" and "url" extras.
 */
package com.solrenia.cn.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.solrenia.cn.R;

/**
 * 其他网页 (招聘等): 标题取 "title", 加载 "url"
 */
public class OtherWebViewActivity extends BaseActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web_view_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webView);
		super.initView();
	}

	@Override
	protected void init() {
		webView.loadUrl(getIntent().getStringExtra("url"));
		super.init();
	}
}
