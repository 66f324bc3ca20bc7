/*
 * A delete request on the category edit screen, made after the server has stopped, must still
 * close the loading dialog it opened once the failure toast appears.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.fragment.shop.GoodsTypeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopGoodsClassifyEditActivityTest extends ShopTestCase {

	@Test
	public void aFailedDeleteClosesTheLoadingDialog() {
		GoodsManagerActivity gm = openGoodsManager();
		gm.findViewById(R.id.txv_goods_type).performClick();
		settle();
		page(gm, GoodsTypeFragment.class).findViewById(R.id.btn_type_manager).performClick();
		ShopGoodsClassifyEditActivity edit = next(gm, ShopGoodsClassifyEditActivity.class);
		settle();
		// Stops the test server after the screen has loaded, so the next request fails.
		server.stop();
		ListView lv = edit.findViewById(R.id.listview_goods_type);
		lv.getChildAt(0).findViewById(R.id.icon_add).performClick();
		// Taken right after the tap and before the failure arrives, so this is the dialog the
		// request opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitForToast("请求失败，请检查网络");
		assertFalse(loading.isShowing());
	}
}
