// Stand-in for Umeng share's SHARE_MEDIA (an outside service), written from the app's callers.
package com.umeng.socialize.bean;

/** The share platforms. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, RENREN, DOUBAN
}
