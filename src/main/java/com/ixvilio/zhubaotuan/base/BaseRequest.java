package com.ixvilio.zhubaotuan.base;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

/**
 * Base of the request classes. The answer is {status, msg, data}; status "101" is success.
 */
public abstract class BaseRequest<T> extends JsonObjectRequest {

	@Expose
	protected String status;

	@Expose
	protected String msg;

	@Expose
	protected T data;

	public BaseRequest(Context context, int method) {
		super(context, method);
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

}
