/*
 * Defines a POST request to the shared ProductList endpoint with only token, sort and paging keys,
 * typed on TimeProductResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class GoodCommonRequest extends BaseRequest<TimeProductResponse> {
	public static final String TOKEN = "token";
	public static final String SORT = "sort";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";

	public GoodCommonRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		// This is the same URL as GoodClassifyRequest, but this class has no category keys.
		return "http://api.example/v2/shopmall.php?s=/JmwApp/UserProduct/ProductList";
	}

}
