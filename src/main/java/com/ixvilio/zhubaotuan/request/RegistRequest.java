/*
 * Registers a user with a POST to the register endpoint. Unlike the BaseRequest classes, it
 * extends JsonObjectRequest directly and carries its own reply fields.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

// 注册接口
public class RegistRequest extends JsonObjectRequest {

	public static final String MOBILE = "mobile";
	public static final String PASSWORD = "password";
	public static final String TRUENAME = "truename";
	public static final String REFERRAL = "referral";
	public static final String CODE = "code";
	@Expose
	private String status;
	@Expose
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public RegistRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return "http://shop.example/v2/shopmall.php?s=/JmwApp/User/register";
	}
}
