/*
 * Defines a paged POST request to the Customer endpoint, typed on ClientResponse, with token,
 * pageindex, pagesize and keyword key names.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

public class ClientRequest extends BaseRequest<ClientResponse>  {
	
	public static final String TOKEN = "token";
	public static final String PAGEINDEX = "pageindex";
	public static final String PAGESIZE = "pagesize";
	public static final String KEYWORD = "keyword";

	public ClientRequest(Context context) {
		super(context, Method.POST);

	}

	@Override
	protected String onGetUrl() {
		// The URL is a fixed literal with no format arguments.
		return String.format("http://api.example/v2/shopmall.php?s=/JmwApp/Shop/Customer");
	}

}
