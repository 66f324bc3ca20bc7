/*
 * Loads hot search keywords with a POST to HotKeyword, and the reply is parsed into
 * SearchProductMenuResponse. No parameter keys are declared here.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

/**
 * 功能：商品界面搜索菜单
 */
public class SearchProductMenuRequest extends
		BaseRequest<SearchProductMenuResponse> {
	public SearchProductMenuRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/Product/HotKeyword");
	}
}
