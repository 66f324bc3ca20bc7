/*
 * Pages through the shop's unlisted products with a GET, with issale fixed at 0 in the userproduct
 * path. The reply is parsed into GoodsListResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

/**
 * 功能：商品管理商品信息（已下架）
 */
public class ShopGoodsManagerSoldoutRequest extends
		BaseRequest<GoodsListResponse> implements
		Serializable {
	public static final String TOKEN = "token";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";
	public static final String ISSALE = "issale";

	public ShopGoodsManagerSoldoutRequest(Context context) {
		super(context, Method.GET);
	}

	/**
	 * The params must be set before this is called. For example, token t1, pageindex 2 and
	 * pagesize 20 give .../token/t1/issale/0/pageindex/2/pagesize/20, and any null value is
	 * printed as the text null.
	 */
	@Override
	protected String onGetUrl() {
		// GET 请求：参数拼接在路径中
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/UserProduct/userproduct/token/%s/issale/0/pageindex/%s/pagesize/%s",getParams().get(TOKEN), getParams().get(PAGEINDEX),getParams().get(PAGESIZE));
	}
}
