/*
 * Forwards two list-refresh broadcasts to the Handler passed to the constructor, sending message
 * 257 for ACTION_UP_LIST_REFRESH and 258 for ACTION_DOWN_LIST_REFRESH. BaseReceiver's onReceive
 * always runs first. With a null handler nothing is logged or sent. Any other action is logged and
 * ignored.
 */
package com.ixvilio.zhubaotuan.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixvilio.zhubaotuan.base.BaseReceiver;
import com.ixvilio.zhubaotuan.util.Helper;

public class ShopManagerGoodsReceiver extends BaseReceiver {

	private Handler handler;

	public ShopManagerGoodsReceiver(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (handler != null) {
			String action = intent.getAction();
			Helper.log("ShopManagerGoodsReceiver action===" + action);
			if (ACTION_UP_LIST_REFRESH.equals(action)) {
				handler.sendEmptyMessage(ID_UP_LIST_REFRESH);
			} else if (ACTION_DOWN_LIST_REFRESH.equals(action)) {
				handler.sendEmptyMessage(ID_DOWN_LIST_REFRESH);
			}
		}
	}

	public static final String ACTION_UP_LIST_REFRESH = "action_shop_manager_up_list_refresh";
	public static final int ID_UP_LIST_REFRESH = 257;

	public static final String ACTION_DOWN_LIST_REFRESH = "action_shop_manager_down_list_refresh";
	public static final int ID_DOWN_LIST_REFRESH = 258;

}
