/*
 * Holds a product search reply as an int count and a list of TimeProductData, both filled through
 * Gson's @Expose. ShopGoodSearchResponse nests two of these objects.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class SearchProductResponse extends JsonObjectRequest {

	@Expose
	private int count;
	@Expose
	private List<TimeProductData> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<TimeProductData> getList() {
		return list;
	}

	public void setList(List<TimeProductData> list) {
		this.list = list;
	}

	@Override
	protected String onGetUrl() {
		return null;
	}
}
