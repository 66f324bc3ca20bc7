/*
 * Defines a POST request to the StoreDecSave endpoint, keyed by token and a description.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class AlertShopInstroRequest extends BaseRequest<Object>  implements Serializable{
	
	public static final String TOKEN = "token";
	/**
	 * The key sent is "decs", so reuse this constant instead of retyping the field name.
	 */
	public static final String DESC = "decs";

	public AlertShopInstroRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/Shop/StoreDecSave");
	}

}
