/*
 * Defines a POST request to the Shop Index endpoint, keyed by token and typed on HomeData.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class HomeDataRequest extends BaseRequest<HomeData> implements Serializable {

	public static final String TOKEN = "token";

	public HomeDataRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		// The URL is a fixed literal with no format arguments.
		return String.format(
				"http://api.example/v2/shopmall.php?s=/JmwApp/Shop/Index");
	}

}
