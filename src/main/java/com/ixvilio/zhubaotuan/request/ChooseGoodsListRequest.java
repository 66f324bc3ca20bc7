/*
 * Defines a paged POST request to the userproduct endpoint, typed on GoodsListResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

public class ChooseGoodsListRequest extends BaseRequest<GoodsListResponse>
		implements Serializable {

	public static final String TOKEN = "token";
	/**
	 * pageindex and pagesize are paging keys, while keyword, drop_category and drop_ishot are
	 * search and filter keys.
	 */
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";
	public static final String KEYWORD = "keyword";
	public static final String DROP_CATEGORY = "drop_category";
	public static final String DROP_ISHOT = "drop_ishot";

	public ChooseGoodsListRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {

		// The URL is a fixed literal.
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/UserProduct/userproduct");
	}
}
