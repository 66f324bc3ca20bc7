package com.ixvilio.zhubaotuan.common;

import android.os.Environment;

import com.ixvilio.zhubaotuan.BuildConfig;

public class Constant {

	/** Header names and values sent with every request; none are needed. */
	public static final String[] HeadKey = new String[] {};
	public static final String[] HeadValue = new String[] {};

	/** The app version sent with the update check. */
	public static final String VERSION = BuildConfig.VERSION_NAME;

	private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhubaotuan/";

	public static final String ERROR_LOG_DIR = ROOT_DIR + "log/";

	public static final String APK_CACHE = ROOT_DIR + "apk/";

}
