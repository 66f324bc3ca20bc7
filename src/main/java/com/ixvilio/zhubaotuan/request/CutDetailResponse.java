/*
 * A reply holding a list of CutDetailData records beside a count string and a commission string.
 * It extends JsonObjectRequest but names no url of its own.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class CutDetailResponse extends JsonObjectRequest {

	@Expose
	private String count;
	@Expose
	private String commission;
	@Expose
	private List<CutDetailData> list;

	@Override
	protected String onGetUrl() {
		return null;
	}

	public String getCount() {
		return count;
	}

	public String getCommission() {
		return commission;
	}

	public List<CutDetailData> getList() {
		return list;
	}

}
