/*
 * Same shape as GoodBannerResponse: a list of BannerData, with onGetUrl returning null so the type
 * names no url.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.ixvilio.zhubaotuan.bean.BannerData;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class HomeBannerResponse extends JsonObjectRequest {

	@Expose
	private List<BannerData> list;

	@Override
	protected String onGetUrl() {
		return null;
	}

	public List<BannerData> getList() {
		return list;
	}

}
