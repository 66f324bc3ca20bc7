/*
 * Holds the HotKeyword reply as an int count and a list of SearchProductMenuData, both filled by
 * Gson through @Expose.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class SearchProductMenuResponse extends JsonObjectRequest {

	/**
	 * If the reply omits a field, count stays 0 and list stays null.
	 */
	@Expose
	private int count;
	@Expose
	private List<SearchProductMenuData> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SearchProductMenuData> getList() {
		return list;
	}

	public void setList(List<SearchProductMenuData> list) {
		this.list = list;
	}

	@Override
	protected String onGetUrl() {
		return null;
	}
}
