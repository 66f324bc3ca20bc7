package com.ixvilio.zhubaotuan.util;

import android.content.Context;

public class ScreenTools {

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

}
