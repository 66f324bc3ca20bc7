/*
 * Static helpers around the Umeng social SDK. showShare registers the share handlers with the app
 * keys below, fills in title, link, text and image, and opens the share panel. postShare registers
 * the same handlers and posts straight to SHARE_MEDIA.QQ. The handlers and the service live in
 * static fields that every call rebuilds, so the settings of the last call win.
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
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;

public class ShareHelper {
	// 微信
	
	static final String WX_APPID = "YOUR_WX_APPID";
	static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";  
	
	static final String QQ_APPID = "YOUR_QQ_APPID";
	static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";  
	
	static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";//app Key 
	static final String WEIBO_APP_KEY_SECRET = "YOUR_WEIBO_APP_KEY_SECRET";//app Key Secret
	
	static boolean isInit = false;
	static UMWXHandler wxHandler = null;
	static UMWXHandler wxCircleHandler = null;
	static UMQQSsoHandler qqSsoHandler = null;
	static QZoneSsoHandler qZoneSsoHandler = null;
	/**
	 * Replaced on each showShare or postShare call; the two methods fetch it with different
	 * descriptor strings.
	 */
	public static UMSocialService mController = null;
	
	static Activity activity = null;

	
	public static void showShare(Activity activity,
                                    String title,
                                    String titleUrl,
                                    String content,
                                    String localImagePath,
                                    String url,
                                    String comment,
                                    String site,
                                    String siteUrl){
		
		Helper.log("Ezreal",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>---分-----享--->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Helper.log("Ezreal","title="+title
				+"\r\ntitleUrl="+titleUrl
				+"\r\ncontent="+content
				+"\r\nlocalImagePath="+localImagePath
				+"\r\nurl="+url
				+"\r\ncomment="+comment
				+"\r\nsite="+site
				+"\r\nsitUrl="+siteUrl
				);
		Helper.log("Ezreal",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>---分-----享--->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		
		
		
		if(activity != null && !activity.equals(activity)) {
			isInit = false;
		}
		isInit = true;
		
		// Both UMWXHandler instances use one app id; setToCircle(true) marks the second for the
		// circle target.
		wxHandler = new UMWXHandler(activity,WX_APPID,WX_APP_SECRET );
		wxHandler.addToSocialSDK();
		wxCircleHandler = new UMWXHandler(activity,WX_APPID,WX_APP_SECRET );
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		qqSsoHandler = new UMQQSsoHandler(activity, QQ_APPID, QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		
		qZoneSsoHandler = new QZoneSsoHandler(activity, QQ_APPID, QQ_APP_KEY);		
		qZoneSsoHandler.addToSocialSDK();
		// Every handler gets titleUrl as its link, while the url, site and siteUrl arguments are
		// only logged.
		wxHandler.setTitle(title);  
		wxHandler.setSecret(comment);
		wxHandler.setTargetUrl(titleUrl);
		
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setTargetUrl(titleUrl);
		
		qqSsoHandler.setTitle(title);
		qqSsoHandler.setTargetUrl(titleUrl);
		
		// qZoneSsoHandler gets only the link; no title is set on it here.
		qZoneSsoHandler.setTargetUrl(titleUrl);
		
		// umeng
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareType(ShareType.NORMAL);
		
		mController.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com");
		mController.getConfig().setDefaultShareLocation(false);
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		mController.setShareContent(content);
        UMImage urlImage = null;
		// The image source follows localImagePath. Empty or null uses the launcher icon, a value
		// starting with http is passed as a remote address, and anything else is wrapped as a
		// local File.
		if(TextUtils.isEmpty(localImagePath)) {
            urlImage = new UMImage(activity, R.mipmap.ic_launcher);
        } else if(localImagePath.startsWith("http") || localImagePath.startsWith("https")) {
            urlImage = new UMImage(activity, localImagePath);
        } else {
            urlImage = new UMImage(activity, new File(localImagePath));
        }
        urlImage.setTitle(title);
        urlImage.setTargetUrl(titleUrl);
		mController.setShareImage(urlImage);
		
		// These four platforms are taken off the panel before openShare(activity, false) shows it.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		mController.openShare(activity, false);
	}
	
	public static void postShare(Activity activity){
        // Uses a different descriptor string from showShare, and no share content or image is set
        // on this service in this method.
        mController = UMServiceFactory.getUMSocialService("myshare");
        mController.setShareType(ShareType.NORMAL);
        wxHandler = new UMWXHandler(activity,WX_APPID,WX_APP_SECRET );
        wxHandler.addToSocialSDK();
        wxCircleHandler = new UMWXHandler(activity,WX_APPID,WX_APP_SECRET );
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        qqSsoHandler = new UMQQSsoHandler(activity, QQ_APPID, QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        qZoneSsoHandler = new QZoneSsoHandler(activity, QQ_APPID, QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();
		// The listener callbacks are empty, so neither the start nor the outcome of the post
		// reaches the caller.
		mController.postShare(activity, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

            }
        });
    }
}
