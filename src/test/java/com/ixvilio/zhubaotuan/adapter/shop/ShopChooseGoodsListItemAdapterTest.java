/*
 * Checks that a goods ticked on the choose screen stays chosen after scrolling reuses its row view
 * for another goods. Sending from the hot list marks the ticked goods as hot.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.ShopChooseGoodsListActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopGoodsTypeDetialListActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopTestCase;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailUpItemFragment;

import org.junit.Test;

public class ShopChooseGoodsListItemAdapterTest extends ShopTestCase {

	@Test
	public void aTickedRowStaysTickedWhenItsViewIsReusedForAnother() {
		ShopGoodsTypeDetialListActivity detail = openTypeDetail(null);
		page(detail, ShopGoodsTypeDetailUpItemFragment.class).findViewById(R.id.btn_choose_goods).performClick();
		ShopChooseGoodsListActivity choose = next(detail, ShopChooseGoodsListActivity.class);
		settle();
		View page = choose.findViewById(android.R.id.content);
		// Goods 213 is ticked while its row is on screen.
		row(page, "足银素面手镯").performClick();
		list(page).scrollListBy(800); // the owner scrolls on; the first row's view shows another goods now
		shadowOf(Looper.getMainLooper()).idle();
		choose.findViewById(R.id.right_txt).performClick();
		settle();
		// Only holds if the tick follows the goods, not the reused view.
		assertEquals(true, goods("213").ishot);
	}
}
