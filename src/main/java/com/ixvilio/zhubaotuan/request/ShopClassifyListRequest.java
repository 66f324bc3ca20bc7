/*
 * Loads the shop's category list with a POST to categorylist using only a token key. The reply is
 * parsed into ShopClassifyListResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

/**
 * 功能：商品分类
 */
public class ShopClassifyListRequest extends
		BaseRequest<ShopClassifyListResponse> implements
		Serializable {
	public static final String TOKEN = "token";

	public ShopClassifyListRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserCategory/categorylist");
	}


}
