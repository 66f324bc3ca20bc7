/*
 * Fetches the menu with a POST to the same GetMenu endpoint as ProductMenuRequest, but also
 * declares a category key. The reply is parsed into ProductMenuResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

/**
 * 功能：首页商品菜单分类
 */
public class ProductMenuFenRequest extends
		BaseRequest<ProductMenuResponse> {
	public static final String TOKEN = "token";
	public static final String CATEGORY = "category";

	public ProductMenuFenRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return "http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/GetMenu";
	}

}
