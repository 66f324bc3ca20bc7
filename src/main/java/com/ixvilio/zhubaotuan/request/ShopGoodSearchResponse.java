/*
 * Holds a shop search reply as two nested SearchProductResponse objects, isale and noale, each
 * with its own count and list.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

public class ShopGoodSearchResponse extends JsonObjectRequest {

	/**
	 * Either part is null if the JSON lacks that object, so check it before reading its list.
	 */
	@Expose
	private SearchProductResponse isale;

	@Expose
	private SearchProductResponse noale;

	public SearchProductResponse getIsale() {
		return isale;
	}

	public void setIsale(SearchProductResponse isale) {
		this.isale = isale;
	}

	public SearchProductResponse getNoale() {
		return noale;
	}

	public void setNoale(SearchProductResponse noale) {
		this.noale = noale;
	}

	@Override
	protected String onGetUrl() {
		return null;
	}
}
