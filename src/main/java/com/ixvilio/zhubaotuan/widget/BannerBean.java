package com.ixvilio.zhubaotuan.widget;

import android.content.Context;

/**
 * One banner page: the image (thumb), the link it opens (url) and the ad type.
 */
public class BannerBean {

	private int ad_type;
	private String thumb;
	private String url;

	public BannerBean(Context context) {
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
