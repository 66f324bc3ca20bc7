/*
 * Lists returned goods page by page with a POST to RepaireList. It reuses OrderListResponse, the
 * same result type as OrderSearchRequest, so both lists parse the same way.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class ReturnGoodsListRequest extends BaseRequest<OrderListResponse> implements Serializable {
	public static final String TOKEN = "token";
	/**
	 * The return key is declared here but not in OrderSearchRequest, while uid appears only there.
	 */
	public static final String RETURN = "return";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";
	public static final String STATUS = "status";
	public static final String KEYWORD = "keyword";

	public ReturnGoodsListRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserOrder/RepaireList");
	}
}
