// Stand-in for the request library's LogUtil (the original library is not available),
// written from the app's callers.
package com.lectek.android.lereader.library.utils;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
