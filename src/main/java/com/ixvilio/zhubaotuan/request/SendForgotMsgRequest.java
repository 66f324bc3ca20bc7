/*
 * Asks for a password-reset code with a POST to resetpasscode using a mobile key. The result type
 * is Object, so no reply fields are mapped.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

import java.io.Serializable;

// 发送找回密码短信接口
public class SendForgotMsgRequest extends BaseRequest<Object> implements
		Serializable {

	public static final String MOBILE = "mobile";

	public SendForgotMsgRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return "http://shop.example/v2/shopmall.php?s=/JmwApp/User/resetpasscode";
	}
}
