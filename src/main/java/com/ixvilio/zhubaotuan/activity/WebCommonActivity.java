package com.ixvilio.zhubaotuan.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;

/**
 * Shows the web page of extra "url", under the title of extra "title" (may be absent).
 */
public class WebCommonActivity extends BaseActivity {

	private WebView webview;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_web_common;
	}

	@Override
	public void initView() {
		initTitle(getIntent().getStringExtra("title"));
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
