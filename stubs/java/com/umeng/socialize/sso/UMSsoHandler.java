// Stand-in for Umeng share's UMSsoHandler, the base of the platform handlers (an outside
// service), written from the app's callers.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** A platform's handler; addToSocialSDK makes it the one used for its platform. */
public abstract class UMSsoHandler {

	private static final Map<SHARE_MEDIA, UMSsoHandler> sHandlers = new HashMap<SHARE_MEDIA, UMSsoHandler>();

	private String mTitle;
	private String mTargetUrl;

	protected abstract SHARE_MEDIA getPlatform();

	public void addToSocialSDK() {
		synchronized (sHandlers) {
			sHandlers.put(getPlatform(), this);
		}
	}

	public static UMSsoHandler getHandler(SHARE_MEDIA platform) {
		synchronized (sHandlers) {
			return sHandlers.get(platform);
		}
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}
}
