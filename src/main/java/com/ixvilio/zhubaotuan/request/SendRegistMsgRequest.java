/*
 * Requests a registration SMS with a POST to sendMessage using a mobile key. Like RegistRequest,
 * it extends JsonObjectRequest and holds its own reply fields, code and msg.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

// 发送注册短信接口
public class SendRegistMsgRequest extends JsonObjectRequest {

	public static final String MOBILE = "mobile";
	@Expose
	private String code;
	@Expose
	private String msg;

	public SendRegistMsgRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return "http://shop.example/v2/shopmall.php?s=/JmwApp/User/sendMessage";
	}
}
