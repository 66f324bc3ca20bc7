/*
 * Delegates to Helper for the screen height in pixels.
 */
package com.ixvilio.zhubaotuan.util;

import android.content.Context;

public class ScreenTools {

	public static int getScreenHeight(Context context) {
		return Helper.getScreenHeight(context);
	}

}
