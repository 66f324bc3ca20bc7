// Stand-in for Umeng share's UMImage (an outside service), written from the app's callers.
package com.umeng.socialize.media;

import android.app.Activity;

import java.io.File;

/** The picture of a share (a resource, a URL or a local file; the URL is kept), plus its title and link. */
public class UMImage {

	private String mUrl;
	private String mTitle;
	private String mTargetUrl;

	public UMImage(Activity activity, int resId) {
	}

	public UMImage(Activity activity, String url) {
		mUrl = url;
	}

	public UMImage(Activity activity, File file) {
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

	public String getUrl() {
		return mUrl;
	}
}
