/*
 * Checks that a tick made in batch mode on the goods manager's on-shelf page stays with its goods
 * once scrolling reuses the row view.
 */
package com.ixvilio.zhubaotuan.adapter.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.GoodsManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopTestCase;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsUpItemFragment;

import org.junit.Test;

public class ShopGoodsListItemAdapterTest extends ShopTestCase {

	@Test
	public void aTickedRowStaysTickedWhenItsViewIsReusedForAnother() {
		GoodsManagerActivity gm = openGoodsManager();
		View up = page(gm, ShopGoodsUpItemFragment.class);
		// Enters batch mode on the on-shelf page.
		up.findViewById(R.id.txv_type_more_manager).performClick();
		row(up, "18K金钻石女戒").performClick();
		list(up).scrollListBy(800); // the owner scrolls on; the first rows' views show other goods now
		shadowOf(Looper.getMainLooper()).idle();
		up.findViewById(R.id.btn_choose_down).performClick();
		settle();
		// The ticked goods 201 is taken off the shelf. Goods 210, whose row took over the
		// scrolled-away view, stays on sale.
		assertFalse(goods("201").issale);
		assertTrue(goods("210").issale);
	}
}
