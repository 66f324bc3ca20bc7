// Stand-in for Umeng share's UMSocialService (an outside service), written from the app's
// callers. Nothing is sent anywhere: each share is recorded in lastShare.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	/** What one share would have sent. */
	public static class Share {
		public String content;
		public String title;
		public String targetUrl;
		/** Carries the picture: getUrl() when it is a URL. */
		public UMImage image;
	}

	/** Stand-in only: the latest share (openShare or postShare), null before any. */
	public static Share lastShare;

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mContent;
	private UMImage mImage;

	public void setShareType(ShareType type) {
	}

	public void setShareContent(String content) {
		mContent = content;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Records the share the panel would offer. */
	public void openShare(Activity activity, boolean forceLogin) {
		lastShare = record(null);
	}

	/** Records the share, then reports onStart and onComplete (status 200) on the main thread. */
	public void postShare(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		lastShare = record(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, 200, new SocializeEntity());
				}
			}
		});
	}

	/** Title and link come from the platform's handler when it has them, otherwise from the image. */
	private Share record(SHARE_MEDIA platform) {
		Share share = new Share();
		share.content = mContent;
		share.image = mImage;
		UMSsoHandler handler = platform == null ? null : UMSsoHandler.getHandler(platform);
		share.title = handler != null && handler.getTitle() != null ? handler.getTitle()
				: mImage != null ? mImage.getTitle() : null;
		share.targetUrl = handler != null && handler.getTargetUrl() != null ? handler.getTargetUrl()
				: mImage != null ? mImage.getTargetUrl() : null;
		return share;
	}
}
