/*
 * POST request for a page of products from the userproduct endpoint, parsed into
 * GoodsListResponse; the constants name the token, paging and ishot/issale filter parameters.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class ShopHotRecommandRequest0 extends BaseRequest<GoodsListResponse> implements Serializable{

	public static final String TOKEN = "token";
	/**
	 * pageindex and pagesize pick the page, while ishot and issale are filter values whose meaning
	 * is decided by the caller and the server.
	 */
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";
	public static final String ISHOT = "ishot";
	public static final String ISSALE = "issale";
	public ShopHotRecommandRequest0(Context context) {
		super(context, Method.POST);
	}
	
	@Override
	protected String onGetUrl() {
		return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/userproduct");
	}


}
