/*
 * Pages through hot-selling products with a POST to ProductList using a hotsale key. It shares the
 * URL and TimeProductResponse with RecommedProductRequest, which uses recommended instead of
 * hotsale.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

/**
 * 功能：更多热销商品
 */
public class SaleProductRequest extends
		BaseRequest<TimeProductResponse> {
	public static final String TOKEN = "token";
	public static final String HOTSALE = "hotsale";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";

	public SaleProductRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/ProductList");
	}

}
