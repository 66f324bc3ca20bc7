/*
 * POST request to the Shop StoreDetail endpoint, sending only a "token" parameter and typed to
 * yield ShopManagerInfoData.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class ShopManagerInfoRequest extends BaseRequest<ShopManagerInfoData> implements Serializable{

	public static final String TOKEN = "token";

	public ShopManagerInfoRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/Shop/StoreDetail");
	}

}
