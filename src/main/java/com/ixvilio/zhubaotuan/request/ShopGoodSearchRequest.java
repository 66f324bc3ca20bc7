/*
 * Searches the shop's own products with a POST to UserSearchList using a keyword key. The reply is
 * parsed into ShopGoodSearchResponse, which splits the results into two parts.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class ShopGoodSearchRequest extends
		BaseRequest<ShopGoodSearchResponse> {
	public static final String TOKEN = "token";
	public static final String KEYWORD = "keyword";

	public ShopGoodSearchRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/UserSearchList");
	}
}
