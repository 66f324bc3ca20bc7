// Stand-in for Umeng share's TencentWBSsoHandler (an outside service), written from the app's
// callers.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.TENCENT;
	}
}
