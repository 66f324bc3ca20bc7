/*
 * Turns four broadcast actions into empty messages on the Handler passed to the constructor, so
 * the owner handles them on that Handler's thread. onReceive runs BaseReceiver's onReceive first.
 * It then ignores intents with an empty action, a null handler or an action not listed. Each
 * ACTION_ string maps to the ID_ code beside it; for example ACTION_NEW_MESSAGE arrives as message
 * 514.
 */
package com.ixvilio.zhubaotuan.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ixvilio.zhubaotuan.base.BaseReceiver;

public class HomeReceiver extends BaseReceiver {

	Handler handler = null;

	public HomeReceiver(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (handler != null) {
				if (ACTION_CHOOSE_GOODS.equals(action)) {
					handler.sendEmptyMessage(ID_CHOOSE_GOODS);
				} else if (ACTION_NEW_MESSAGE.equals(action)) {
					handler.sendEmptyMessage(ID_NEW_MESSAGE);
				} else if (ACTION_REFRESH_SHOP_INFO.equals(action)) {
					handler.sendEmptyMessage(ID_REFRESH_SHOP_INFO);
				} else if (ACTION_REFRESH_MINE_INFO.equals(action)) {
					handler.sendEmptyMessage(ID_REFRESH_MINE_INFO);
				}
			}
		}
	}

	/**
	 * These what values, 513 to 516, are the codes the owning Handler must switch on.
	 */
	public static final int ID_CHOOSE_GOODS = 513;
	public static final String ACTION_CHOOSE_GOODS = "receiver_action_choose_goods";

	public static final int ID_NEW_MESSAGE = 514;
	public static final String ACTION_NEW_MESSAGE = "receiver_action_new_message";

	public static final int ID_REFRESH_SHOP_INFO = 515;
	public static final String ACTION_REFRESH_SHOP_INFO = "receiver_action_refresh_shop_info";

	public static final int ID_REFRESH_MINE_INFO = 516;
	public static final String ACTION_REFRESH_MINE_INFO = "receiver_action_refresh_mine_info";
}
