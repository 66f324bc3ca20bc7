/*
 * Searches products with a POST to SearchList using keyword, material, variety, category, sort and
 * paging keys. The reply is parsed into SearchProductResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

/**
 * 功能：搜索商品信息
 */
public class SearchProductRequest extends
		BaseRequest<SearchProductResponse> {
	public static final String TOKEN = "token";
	public static final String KEYWORD = "keyword";
	public static final String MATERIAL = "material";
	public static final String VARIETY = "variety";
	/**
	 * The constant is named CATEGORY, but the key it names is categorys with a trailing s, so the
	 * value must keep matching what the server expects.
	 */
	public static final String CATEGORY = "categorys";
	public static final String SORT = "sort";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";

	public SearchProductRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return "http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/SearchList";
	}

}
