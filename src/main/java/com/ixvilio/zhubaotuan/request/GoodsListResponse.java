/*
 * A page of GoodsData with an int count beside it. The count is a separate field, so it need not
 * match the list's size, and onGetUrl returns null.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.ixvilio.zhubaotuan.bean.GoodsData;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class GoodsListResponse extends JsonObjectRequest {

	@Expose
	private int count;
	@Expose
	private List<GoodsData> list;

	@Override
	protected String onGetUrl() {
		return null;
	}

	public int getCount() {
		return count;
	}

	public List<GoodsData> getList() {
		return list;
	}

}
