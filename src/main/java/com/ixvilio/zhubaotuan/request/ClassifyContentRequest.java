/*
 * Defines a POST request to the UserCategory edit endpoint that sends token and a category id and
 * is typed on ShopClassifyData.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;

public class ClassifyContentRequest extends BaseRequest<ShopClassifyData>  {

	public static final String TOKEN = "token";
	public static final String ID = "id";

	public ClassifyContentRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/UserCategory/edit");
	}

}
