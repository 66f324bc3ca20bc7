/*
 * Defines a paged POST request to the OrderList endpoint, typed on OrderListResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class OrderListRequest extends BaseRequest<OrderListResponse>  implements Serializable{

	public static final String TOKEN = "token";
	/**
	 * uid, status and keyword are filter keys, and pageindex and pagesize page the result.
	 */
	public static final String UID = "uid";
	public static final String STATUS = "status";
	public static final String KEYWORD = "keyword";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";

	public OrderListRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		// The URL is a fixed literal.
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/UserOrder/OrderList");
	}

}
