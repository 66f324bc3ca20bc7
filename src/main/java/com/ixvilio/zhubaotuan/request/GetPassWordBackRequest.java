/*
 * Defines a POST request to the ResetPassword endpoint, keyed by mobile, code and newpassword.
 * Unlike most requests here, it has no token key.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class GetPassWordBackRequest extends BaseRequest<Object> {

	public static final String MOBILE = "mobile";
	public static final String CODE = "code";
	public static final String NEWPASS = "newpassword";

	public GetPassWordBackRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return "http://api.example/v2/shopmall.php?s=/JmwApp/User/ResetPassword";
	}

}
