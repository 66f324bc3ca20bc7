/*
 * Fetches one return's details with a POST to ReturnDetail using the token and id keys, and parses
 * the reply into ReturnBarterDetailResponse. The format call has no arguments, so the URL is used
 * as written.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

/**
 * 功能：退货详情 - 获取
 */
public class ReturnBarterDetailRequest extends BaseRequest<ReturnBarterDetailResponse> implements Serializable {
	public static final String TOKEN = "token";
	public static final String ID = "id";

	public ReturnBarterDetailRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserOrder/ReturnDetail");
	}
}
