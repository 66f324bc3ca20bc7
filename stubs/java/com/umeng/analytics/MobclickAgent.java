// Stand-in for Umeng analytics' MobclickAgent (an outside service), written from the app's
// callers: the page reports do nothing here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
