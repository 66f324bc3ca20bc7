/*
 * Defines a POST request to the UserProduct editcategory endpoint, with key names for token, an id
 * and the category.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class AlertGoodsClassifyRequest extends BaseRequest<Object> implements Serializable {

	public static final String CATEGORY = "category";
	public static final String ID = "id";
	public static final String TOKEN = "token";

	public AlertGoodsClassifyRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		// The URL is returned as a fixed literal.
		return String.format(
				"http://api.example/v2/shopmall.php?s=/JmwApp/UserProduct/editcategory");
	}

}
