/*
 * Tests for the goods list of one category, or of the hot recommendations when the category is
 * null. Each screen holds an on-shelf page and an off-shelf page. Batch mode ticks rows, and the
 * page's buttons then change the server's store. After each action the tests assert the store's
 * fields and the lists both pages reload.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailDownItemFragment;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailUpItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import backend.Store;

public class ShopGoodsTypeDetialListActivityTest extends ShopTestCase {

	@Test
	public void hotGoodsPageAndTheBatchActionsTakeOffPutOnAndRemoveFromHot() {
		ShopGoodsTypeDetialListActivity detail = openTypeDetail(null);
		assertEquals("店主热推", text(detail, R.id.title_name));
		View up = page(detail, ShopGoodsTypeDetailUpItemFragment.class), down = page(detail, ShopGoodsTypeDetailDownItemFragment.class);
		// On the hot list the category edit button stays invisible.
		assertEquals(View.INVISIBLE, up.findViewById(R.id.btn_type_edit).getVisibility());
		// One page of ten, then the next page adds the remaining two.
		assertEquals(10, titles(up).size());
		pull(up.findViewById(R.id.refresh_view), true);
		assertEquals(12, titles(up).size());
		assertEquals(Arrays.asList("钻石耳钉"), titles(down));

		// Batch mode shows the title's right button, which later ends the mode.
		up.findViewById(R.id.btn_batch_manager).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.right_txt).getVisibility());
		up.findViewById(R.id.btn_choose_delete).performClick();
		waitForToast("请选择商品");
		// Goods 201 is taken off the shelf: it leaves the on-shelf list and joins the off-shelf
		// one. The on-shelf page reloads from page one, so it shows ten rows again, not eleven.
		row(up, "18K金钻石女戒").performClick();
		up.findViewById(R.id.btn_choose_down).performClick();
		waitForToast("操作成功");
		settle();
		assertFalse(goods("201").issale);
		assertEquals(10, titles(up).size());
		assertFalse(titles(up).contains("18K金钻石女戒"));
		assertEquals(Arrays.asList("18K金钻石女戒", "钻石耳钉"), titles(down));

		down.findViewById(R.id.btn_batch_manager).performClick();
		row(down, "钻石耳钉").performClick();
		// On the off-shelf page the same button id puts goods on sale, so goods 216 becomes
		// issale.
		down.findViewById(R.id.btn_choose_down).performClick();
		settle();
		assertTrue(goods("216").issale);
		row(down, "18K金钻石女戒").performClick();
		// Delete here removes goods 201 from the hot list only. With 216 back on sale, the
		// off-shelf page is left empty and shows its no-data view.
		down.findViewById(R.id.btn_choose_delete).performClick();
		settle();
		assertFalse(goods("201").ishot);
		assertEquals(View.VISIBLE, down.findViewById(R.id.txv_no_data).getVisibility());
	}

	@Test
	public void theOffShelfHotPagePagesAndReloadsFromPageOneAfterPuttingOnSale() {
		// Every seed goods is taken off sale first, so the off-shelf page has enough rows to need
		// a second page: 10, then 13.
		for (Store.Goods g : shop().goods) {
			g.issale = false;
		}
		ShopGoodsTypeDetialListActivity detail = openTypeDetail(null);
		View down = page(detail, ShopGoodsTypeDetailDownItemFragment.class);
		assertEquals(10, titles(down).size());
		pull(down.findViewById(R.id.refresh_view), true);
		assertEquals(13, titles(down).size());
		down.findViewById(R.id.btn_batch_manager).performClick();
		row(down, "钻石耳钉").performClick();
		down.findViewById(R.id.btn_choose_down).performClick();
		settle();
		// After putting one on sale the page reloads from page one instead of appending. Ten
		// distinct titles show that no row is doubled.
		assertEquals(10, new HashSet<>(titles(down)).size());
		assertEquals(10, titles(down).size());
	}

	/**
	 * Category 301 is opened by its shown name.
	 */
	@Test
	public void movesGoodsOutOfACategory() {
		ShopGoodsTypeDetialListActivity detail = openTypeDetail("新品上架");
		assertEquals("新品上架", text(detail, R.id.title_name));
		View up = page(detail, ShopGoodsTypeDetailUpItemFragment.class);
		assertEquals(Arrays.asList("18K金钻石女戒", "足金素圈戒指"), titles(up));
		up.findViewById(R.id.btn_batch_manager).performClick();
		row(up, "足金素圈戒指").performClick();
		// Delete within a category only drops the category id from goods 203; the goods stays in
		// the store.
		up.findViewById(R.id.btn_choose_delete).performClick();
		waitForToast("操作成功");
		settle();
		assertEquals(Arrays.asList("18K金钻石女戒"), titles(up));
		assertFalse(goods("203").categories.contains("301"));
	}

	@Test
	public void aRotatedScreenStillOpensAndCompletesBatchMode() {
		// the opened screen, held by a controller so that it can be turned
		ActivityController<ShopGoodsTypeDetialListActivity> c = Robolectric
				.buildActivity(ShopGoodsTypeDetialListActivity.class, openTypeDetail(null).getIntent()).setup();
		// Lets the first load finish before the screen is rebuilt as on a rotation.
		settle();
		c.recreate();
		settle();
		ShopGoodsTypeDetialListActivity detail = c.get();
		// The pages are looked up on the rebuilt activity, because the old views belong to the
		// destroyed one.
		View up = page(detail, ShopGoodsTypeDetailUpItemFragment.class);
		up.findViewById(R.id.btn_batch_manager).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.right_txt).getVisibility());
		// The right button ends batch mode, hiding the row choice bar.
		detail.findViewById(R.id.right_txt).performClick();
		assertEquals(View.GONE, up.findViewById(R.id.view_choose_layout).getVisibility());
	}
}
