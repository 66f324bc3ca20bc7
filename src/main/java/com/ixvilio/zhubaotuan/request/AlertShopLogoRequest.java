/*
 * Defines a POST request to the StoreAvatarSave endpoint, keyed by token and an image id.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class AlertShopLogoRequest extends BaseRequest<Object>  implements Serializable{
	
	public static final String TOKEN = "token";
	/**
	 * The constant is named SHOPLOGO, but the key string it holds is "imgid".
	 */
	public static final String SHOPLOGO = "imgid";

	public AlertShopLogoRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/Shop/StoreAvatarSave");
	}

}
