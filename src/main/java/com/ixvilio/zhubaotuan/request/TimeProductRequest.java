/*
 * POST request for a page of the limited-time sale list from the ActivityList endpoint; pageindex
 * and pagesize choose the page, and the result parses into TimeProductResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

/**
 * 限时抢购列表
 */
public class TimeProductRequest extends BaseRequest<TimeProductResponse> {

	public static final String TOKEN = "token";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";
	
	public TimeProductRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/ActivityList");
	}
	
}
