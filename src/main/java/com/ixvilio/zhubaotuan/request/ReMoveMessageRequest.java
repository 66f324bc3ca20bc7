/*
 * Deletes a message by posting its id and the token to the DeleteInfo endpoint. The Object result
 * type means no reply fields are mapped.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class ReMoveMessageRequest extends BaseRequest<Object> {
	public static final String ID = "id";
	public static final String TOKEN = "token";

	public ReMoveMessageRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return "http://shop.example/v2/shopmall.php?s=/JmwApp/Shop/DeleteInfo";
	}
}
