/*
 * Moves a product into a shop category with a POST to editcategory, using keys for the product id,
 * the target category and the token. No reply fields are mapped.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

/**
 * 功能：移动到分类
 */
public class ShopChooseSaveGoods extends BaseRequest<Object> implements
		Serializable {
	public static final String TOKEN = "token";
	public static final String ID = "id";
	public static final String CATEGORY = "category";

	public ShopChooseSaveGoods(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/editcategory");
	}


}
