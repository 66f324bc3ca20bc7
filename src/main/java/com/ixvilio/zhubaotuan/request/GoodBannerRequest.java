/*
 * Defines a POST request to the ProductHomeAdv endpoint that needs only a token key and is typed
 * on GoodBannerResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class GoodBannerRequest extends BaseRequest<GoodBannerResponse> {
	public static final String TOKEN = "token";

	public GoodBannerRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return "http://api.example/v2/shopmall.php?s=/JmwApp/UserProduct/ProductHomeAdv";
	}
}
