/*
 * Holds the GetMenu reply, with the top list filled from JSON through Gson's @Expose fields. It is
 * the result type of both menu requests.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class ProductMenuResponse extends JsonObjectRequest {

	@Expose
	private List<ProductMenuData> top;

	public List<ProductMenuData> getTop() {
		return top;
	}

	public void setTop(List<ProductMenuData> top) {
		this.top = top;
	}

	@Override
	protected String onGetUrl() {
		return null;
	}
}
