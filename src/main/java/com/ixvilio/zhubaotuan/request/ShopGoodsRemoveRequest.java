/*
 * Deletes a product with a POST to deletepro, passing the product id and the token. The Object
 * result type means no reply fields are mapped, so callers only see whether the request completed.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

/**
 * 功能：删除商品
 */
public class ShopGoodsRemoveRequest extends BaseRequest<Object> implements
		Serializable {
	public static final String TOKEN = "token";
	public static final String ID = "id";

	public ShopGoodsRemoveRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/deletepro");
	}


}
