/*
 * Checks the goods manager's off-shelf list. Taking every on-sale goods off the shelf fills it
 * with 13, over two pages. Putting one back on sale, or deleting one, must reload from page one.
 * Comparing the title list with a set of its titles shows that no row appears twice after page two
 * had been loaded.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.GoodsManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopTestCase;

import org.junit.Test;

import java.util.HashSet;

public class ShopGoodsDownItemFragmentTest extends ShopTestCase {

	@Test
	public void theGrownOffShelfListPagesAndReloadsFromPageOneAfterPuttingOnSaleOrDeleting() {
		GoodsManagerActivity gm = openGoodsManager();
		View up = page(gm, ShopGoodsUpItemFragment.class), down = page(gm, ShopGoodsDownItemFragment.class);
		up.findViewById(R.id.txv_type_more_manager).performClick();
		up.findViewById(R.id.view_choose_all).performClick();
		up.findViewById(R.id.btn_choose_down).performClick();
		settle();
		// The first page holds ten; the pull adds the remaining three.
		assertEquals(10, titles(down).size());
		pull(down.findViewById(R.id.refresh_view), true);
		assertEquals(13, titles(down).size());

		down.findViewById(R.id.txv_type_more_manager).performClick();
		row(down, "钻石耳钉").performClick();
		// On the off-shelf page this button puts the chosen goods back on sale, and the list
		// restarts at ten.
		down.findViewById(R.id.btn_choose_down).performClick();
		settle();
		assertEquals(10, titles(down).size());
		// The set is as large as the list only when no title repeats across pages.
		assertEquals(10, new HashSet<>(titles(down)).size());
		pull(down.findViewById(R.id.refresh_view), true); // page 2 again, then a delete
		// Twelve remain after one went back on sale.
		assertEquals(12, titles(down).size());

		row(down, "珍珠耳钉").performClick();
		down.findViewById(R.id.btn_choose_delete).performClick();
		settle();
		assertEquals(10, new HashSet<>(titles(down)).size());
		// After the delete the list again shows one fresh page of ten distinct goods.
		assertEquals(10, titles(down).size());
	}
}
