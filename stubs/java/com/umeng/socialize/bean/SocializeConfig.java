// Stand-in for Umeng share's SocializeConfig (an outside service), written from the app's
// callers (util/ShareHelper).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Share panel settings; nothing here changes what the stand-in records. */
public class SocializeConfig {

	public void setSinaCallbackUrl(String url) {
	}

	public void setDefaultShareLocation(boolean share) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handler.addToSocialSDK();
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
