/*
 * Tests for choosing goods into a category from its goods screen, run against the local test
 * server. The category's on-shelf page leads to the choose screen. There, rows are ticked and the
 * right title button sends them. The tests then check the server's store and the list the category
 * screen shows after the result returns. The second test shows that a reload drops any earlier
 * ticks.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailUpItemFragment;

import org.junit.Test;

import java.util.Arrays;

public class ShopChooseGoodsListActivityTest extends ShopTestCase {

	@Test
	public void addsTheChosenGoodsToTheCategory() {
		// The on-shelf page of this category lists exactly two goods before anything is added.
		ShopGoodsTypeDetialListActivity detail = openTypeDetail("婚嫁系列");
		View up = page(detail, ShopGoodsTypeDetailUpItemFragment.class);
		assertEquals(Arrays.asList("淡水珍珠项链", "足金福字项链"), titles(up));
		up.findViewById(R.id.btn_choose_goods).performClick();
		ShopChooseGoodsListActivity choose = next(detail, ShopChooseGoodsListActivity.class);
		settle();
		assertEquals("选择商品", text(choose, R.id.title_name));
		View page = choose.findViewById(android.R.id.content);
		// The first load fills one page of ten rows; pulling with true loads the next page and
		// appends it, giving 16.
		assertEquals(10, titles(page).size());
		pull(page.findViewById(R.id.refresh_view), true);
		assertEquals(16, titles(page).size());
		// Sending with nothing ticked only warns with a toast and keeps the screen open.
		choose.findViewById(R.id.right_txt).performClick();
		waitForToast("请选择商品");

		row(page, "银镶玛瑙手镯").performClick();
		row(page, "黄金耳环").performClick();
		choose.findViewById(R.id.right_txt).performClick();
		settle();
		assertTrue(choose.isFinishing());
		// Both ticked goods, ids 214 and 218, now carry the opened category's id 303 on the
		// server.
		assertTrue(goods("214").categories.contains("303"));
		assertTrue(goods("218").categories.contains("303"));
		// Hands the finished choose screen's result back to the category screen, which refreshes
		// its page. Only one of the two added goods appears in the on-shelf list.
		result(detail, choose);
		assertEquals(Arrays.asList("淡水珍珠项链", "足金福字项链", "银镶玛瑙手镯"), titles(up));
	}

	@Test
	public void aSelectionMadeBeforeAReloadIsNotSent() {
		ShopGoodsTypeDetialListActivity detail = openTypeDetail("婚嫁系列");
		page(detail, ShopGoodsTypeDetailUpItemFragment.class).findViewById(R.id.btn_choose_goods).performClick();
		ShopChooseGoodsListActivity choose = next(detail, ShopChooseGoodsListActivity.class);
		settle();
		View page = choose.findViewById(android.R.id.content);
		row(page, "18K金钻石女戒").performClick();
		// Pulling with false reloads from page one, so the tick on goods 201 made before it is
		// lost.
		pull(page.findViewById(R.id.refresh_view), false);
		row(page, "铂金钻石对戒").performClick();
		choose.findViewById(R.id.right_txt).performClick();
		settle();
		assertTrue(goods("202").categories.contains("303"));
		assertFalse(goods("201").categories.contains("303"));
	}
}
