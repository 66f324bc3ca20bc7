/*
 * Defines a POST request to the IndexAdv endpoint, typed on HomeBannerResponse. It declares no key
 * constants, not even token.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class HomeBannerRequest extends BaseRequest<HomeBannerResponse>
		implements Serializable {

	public HomeBannerRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return String.format(
				"http://api.example/v2/shopmall.php?s=/JmwApp/Shop/IndexAdv");
	}

}
