/*
 * Updates the push cid with a POST to EditPush, using the cid and token keys. The result type is
 * Object, so no reply fields are mapped.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

/**
 * 功能：修改推送id
 */
public class PushPostIdRequest extends BaseRequest<Object> implements
		Serializable {
	public static final String CID = "cid";
	/**
	 * This constant is lowercase, unlike the TOKEN constants elsewhere, but it names the same
	 * token key.
	 */
	public static final String token = "token";

	public PushPostIdRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/Shop/EditPush");
	}


}
