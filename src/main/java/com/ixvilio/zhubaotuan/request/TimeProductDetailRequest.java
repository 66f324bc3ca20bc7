/*
 * POST request for one limited-time product's details from the ActivityDetail endpoint, keyed by
 * "product_id" plus "token" and typed to yield TimeProductDetailResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class TimeProductDetailRequest extends BaseRequest<TimeProductDetailResponse> {

	public static final String TOKEN = "token";
	public static final String PRODUCT_ID = "product_id";

	public TimeProductDetailRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/ActivityDetail");
	}

}
