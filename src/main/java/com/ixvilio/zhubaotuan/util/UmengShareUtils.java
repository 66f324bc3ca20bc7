/*
 * Holds one share payload set in the constructor and pushes it into the Umeng controller just
 * before each share. Each public share method calls setContent first, so the controller carries
 * this instance's content at the moment of sharing. Platform shares post directly and report to
 * the listener; doShare opens the panel instead.
 */
package com.ixvilio.zhubaotuan.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvilio.zhubaotuan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Shares one title, content, link and image through the Umeng share service, either with its
 * panel (doShare) or straight to one platform.
 */
public class UmengShareUtils {

	private Activity mActivity;
	private String mTitle;
	private String mContent;
	private String mUrl;
	private String mImgUrl;
	private SocializeListeners.SnsPostListener mListener;
	private UMSocialService mController;

	/** listener: told of each platform share; null shows a toast with the outcome. */
	public UmengShareUtils(Activity activity, String title, String content, String url, String imgUrl,
			SocializeListeners.SnsPostListener listener) {
		mActivity = activity;
		mTitle = title;
		mContent = content;
		mUrl = url;
		mImgUrl = imgUrl;
		// The fallback listener shows success only for status 200; any other status is shown as a
		// failure.
		mListener = listener != null ? listener : new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
				Helper.showToast(status == 200 ? "分享成功" : "分享失败");
			}
		};
		// Looked up by a fixed descriptor string, the same for every instance.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareType(ShareType.NORMAL);
	}

	/** Sets the content, and the image carrying the title and link. */
	private void setContent() {
		mController.setShareContent(mContent);
		UMImage image;
		// An empty path uses the launcher icon. A value starting with http (https included) is
		// loaded as a url. Anything else is taken as a local file path, e.g. /sdcard/a.jpg.
		if (TextUtils.isEmpty(mImgUrl)) {
			image = new UMImage(mActivity, R.mipmap.ic_launcher);
		} else if (mImgUrl.startsWith("http")) {
			image = new UMImage(mActivity, mImgUrl);
		} else {
			image = new UMImage(mActivity, new File(mImgUrl));
		}
		// Title and link travel on the image, so they are set on whichever image was chosen.
		image.setTitle(mTitle);
		image.setTargetUrl(mUrl);
		mController.setShareImage(image);
	}

	private void share(SHARE_MEDIA media) {
		setContent();
		mController.postShare(mActivity, media, mListener);
	}

	public void doShare() {
		setContent();
		// The listener is not passed here, so mListener hears only about shares made through the
		// platform methods.
		mController.openShare(mActivity, false);
	}

	public void shareWeixin() {
		share(SHARE_MEDIA.WEIXIN);
	}

	public void shareWeiXinCirle() {
		share(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public void shareQQ() {
		share(SHARE_MEDIA.QQ);
	}

	public void shareQZone() {
		share(SHARE_MEDIA.QZONE);
	}

	public void shareSina() {
		share(SHARE_MEDIA.SINA);
	}

}
