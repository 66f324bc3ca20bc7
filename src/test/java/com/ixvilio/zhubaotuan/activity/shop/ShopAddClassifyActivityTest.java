/*
 * Checks that adding a category while the server is down ends with the network toast and closes
 * the loading dialog. The add screen is reached from the goods manager's category page.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.fragment.shop.GoodsTypeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopAddClassifyActivityTest extends ShopTestCase {

	@Test
	public void aFailedAddClosesTheLoadingDialog() {
		GoodsManagerActivity gm = openGoodsManager();
		gm.findViewById(R.id.txv_goods_type).performClick();
		settle();
		page(gm, GoodsTypeFragment.class).findViewById(R.id.btn_type_add).performClick();
		ShopAddClassifyActivity add = next(gm, ShopAddClassifyActivity.class);
		// The server is stopped only after the add screen is open, so only the commit request
		// fails.
		server.stop();
		type(add, R.id.edt_classify_name, "周末特惠");
		add.findViewById(R.id.right_txt).performClick();
		// The loading dialog is captured right after the commit click, which is the moment it
		// shows.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitForToast("请求失败，请检查网络");
		assertFalse(loading.isShowing());
	}
}
