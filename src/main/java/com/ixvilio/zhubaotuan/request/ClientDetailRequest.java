/*
 * Defines a POST request to the CustomerDetail endpoint, keyed by token and uid and typed on
 * ClientDetailReesponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class ClientDetailRequest extends BaseRequest<ClientDetailReesponse>  {
	
	public static final String TOKEN = "token";
	public static final String UID = "uid";

	public ClientDetailRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/Shop/CustomerDetail");
	}

}
