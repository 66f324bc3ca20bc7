/*
 * Defines a POST request to the CustomerEdite endpoint, keyed by token, uid and name. Unlike most
 * of the other requests here, it is not Serializable.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class ChangeBeizhuRequest extends BaseRequest<Object>  {
	
	public static final String TOKEN = "token";
	public static final String NAME = "name";
	public static final String UID = "uid";

	public ChangeBeizhuRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/Shop/CustomerEdite");
	}

}
