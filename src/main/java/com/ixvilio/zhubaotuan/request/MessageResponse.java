package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.ixvilio.zhubaotuan.bean.MessageBean;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

/**
 * A page of the server's messages. MessageFragment does not read it.
 */
public class MessageResponse extends JsonObjectRequest {

	@Expose
	private int count;
	@Expose
	private List<MessageBean> list;

	@Override
	protected String onGetUrl() {
		return null;
	}

}
