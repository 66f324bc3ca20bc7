/*
 * Defines a paged POST request to the CommissionList endpoint, typed on CutDetailResponse.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class CutDeatilRequest extends BaseRequest<CutDetailResponse> {

	public static final String TOKEN = "token";
	/**
	 * These are key names for starttime, endtime, status and return, followed by the pageindex and
	 * pagesize paging keys.
	 */
	public static final String STARTTIME = "starttime";
	public static final String ENDTIME = "endtime";
	public static final String STATUS = "status";
	public static final String RETURN = "return";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE="pagesize";

	public CutDeatilRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		// The URL is a fixed literal.
		return String.format(
				"http://api.example/v2/shopmall.php?s=/JmwApp/Shop/CommissionList");
	}

}
