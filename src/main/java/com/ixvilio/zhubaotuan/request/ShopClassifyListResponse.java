/*
 * Holds the category-list reply as hotcount and count strings plus a list of ShopClassifyData,
 * each filled through Gson's @Expose.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.io.Serializable;
import java.util.List;

public class ShopClassifyListResponse  extends JsonObjectRequest implements
		Serializable {

	/**
	 * The counts are kept as String, unlike the int counts in SearchProductResponse, so callers
	 * must parse them before doing arithmetic. A missing field leaves the value null.
	 */
	@Expose
	private String hotcount;

	@Expose
	private String count;

	@Expose
	private List<ShopClassifyData> list;

	public String getHotcount() {
		return hotcount;
	}

	public void setHotcount(String hotcount) {
		this.hotcount = hotcount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<ShopClassifyData> getList() {
		return list;
	}

	public void setList(List<ShopClassifyData> list) {
		this.list = list;
	}

	@Override
	protected String onGetUrl() {
		return null;
	}
}
