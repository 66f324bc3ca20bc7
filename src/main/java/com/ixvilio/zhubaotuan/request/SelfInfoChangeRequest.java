/*
 * Updates the user's profile with a POST to EditMyUser, declaring keys for nickname, sex, avatar
 * and token. The Object result type means no reply fields are mapped.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.ixvilio.zhubaotuan.base.BaseRequest;

/**
 * 功能：修改个人信息
 */
public class SelfInfoChangeRequest extends BaseRequest<Object> {
	public static final String TOKEN = "token";
	public static final String NICKNAME = "nickname";
	public static final String SEX = "sex";
	public static final String AVATAR = "avatar";

	public SelfInfoChangeRequest(Context context) {
		super(context, Method.POST);
	}

	@Override
	protected String onGetUrl() {
		return String
				.format("http://shop.example/v2/shopmall.php?s=/JmwApp/Shop/EditMyUser");
	}
}
