/*
 * Defines a POST request to the Commission endpoint that needs only a token key and is typed on
 * CutManagerResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class CutManagerRequest extends BaseRequest<CutManagerResponse> {

	public static final String TOKEN = "token";

	public CutManagerRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/Shop/Commission");
	}

}
