/*
 * Result of the limited-time list request: a count kept as a String and the list of
 * TimeProductData entries, both @Expose fields read by Gson.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class TimeProductResponse extends JsonObjectRequest {
	
	@Expose
	private String count;
	@Expose
	private List<TimeProductData> list;
	

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<TimeProductData> getList() {
		return list;
	}

	public void setList(List<TimeProductData> list) {
		this.list = list;
	}

	/**
	 * Returns null because this type has no URL of its own; it is used as the result type of
	 * TimeProductRequest.
	 */
	@Override
	protected String onGetUrl() {
		return null;
	}

}
