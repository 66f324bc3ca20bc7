// Stand-in for Umeng share's UMImage (an outside service), written from the app's callers.
package com.umeng.socialize.media;

import android.app.Activity;

import java.io.File;

/** The picture of a share: a resource, a URL or a local file, plus its title and link. */
public class UMImage {

	private int mResId;
	private String mUrl;
	private File mFile;
	private String mTitle;
	private String mTargetUrl;

	public UMImage(Activity activity, int resId) {
		mResId = resId;
	}

	public UMImage(Activity activity, String url) {
		mUrl = url;
	}

	public UMImage(Activity activity, File file) {
		mFile = file;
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

	public int getResId() {
		return mResId;
	}

	public String getUrl() {
		return mUrl;
	}

	public File getFile() {
		return mFile;
	}
}
