/*
 * Broadcast receiver base whose onReceive ignores every intent unless a subclass overrides it.
 */
package com.ixvilio.zhubaotuan.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播基础类
 * 
 */
public class BaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
