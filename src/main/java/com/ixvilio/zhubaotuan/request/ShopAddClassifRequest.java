/*
 * Adds a shop category with a POST to UserCategory/add, passing the name and token keys. The
 * Object result type means no reply fields are mapped.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

/**
 * 功能：添加分类
 */
public class ShopAddClassifRequest extends BaseRequest<Object> implements
		Serializable {
	public static final String TOKEN = "token";
	public static final String NAME = "name";


	public ShopAddClassifRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserCategory/add");
	}
}
