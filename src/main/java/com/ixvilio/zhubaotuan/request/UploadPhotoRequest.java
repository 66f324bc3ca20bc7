/*
 * POST request to the Shop Upload endpoint carrying a shop logo under the "shopLogo" key with
 * "token", typed to yield UploadPhotoResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class UploadPhotoRequest extends BaseRequest<UploadPhotoResponse> {

	public static final String TOKEN = "token";
	public static final String SHOPLOGO = "shopLogo";
	public UploadPhotoRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String.format("http://shop.example/v2/shopmall.php?s=/JmwApp/Shop/Upload");
	}

}
