// Stand-in for Umeng share's UMWXHandler (an outside service), written from the app's callers.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat friends, or WeChat moments after setToCircle(true). */
public class UMWXHandler extends UMSsoHandler {

	private boolean mToCircle;

	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	public void setSecret(String secret) {
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
