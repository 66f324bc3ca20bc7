/*
 * Defines a POST request to the logout endpoint that carries only a token key.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class LogoutRequest extends BaseRequest<Object> {

	public static final String TOKEN = "token";

	public LogoutRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return "http://api.example/v2/shopmall.php?s=/JmwApp/User/logout";
	}

}
