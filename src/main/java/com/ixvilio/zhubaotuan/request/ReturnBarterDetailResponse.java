/*
 * A reply holding a list of ReturnBarterDetail entries. onGetUrl returns null, so the type names
 * no url.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class ReturnBarterDetailResponse extends JsonObjectRequest {

	@Expose
	private List<ReturnBarterDetail> list;

	@Override
	protected String onGetUrl() {
		return null;
	}

	public List<ReturnBarterDetail> getList() {
		return list;
	}

}
