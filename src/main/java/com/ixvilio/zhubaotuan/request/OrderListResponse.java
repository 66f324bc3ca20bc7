/*
 * A page of orders as OrderListData with an int count, and onGetUrl returns null. The count is its
 * own field and may differ from the list size.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class OrderListResponse extends JsonObjectRequest {

	@Expose
	private int count;
	@Expose
	private List<OrderListData> list;

	@Override
	protected String onGetUrl() {
		return null;
	}

	public int getCount() {
		return count;
	}

	public List<OrderListData> getList() {
		return list;
	}

}
