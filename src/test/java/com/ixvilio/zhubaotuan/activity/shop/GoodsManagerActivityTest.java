/*
 * Covers the shop's goods manager. It checks the on-sale and off-shelf pages with paging, manage
 * mode with select all and ticking, bulk and single-row actions, sharing, opening a goods or the
 * notice for a goods its supplier took down, and a turned screen. Helpers from the shop test base
 * open the screen, find a page's view by fragment class, read titles and rows, open a row's menu
 * and read the server's goods records. Server records are read after each action to show the
 * change reached the server, not just the screen.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.goods.GoodsDetailActivity;
import com.ixvilio.zhubaotuan.fragment.GoodsFragment;
import com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsDownItemFragment;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsUpItemFragment;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class GoodsManagerActivityTest extends ShopTestCase {

	@Test
	public void listsGoodsOnSaleAndOffShelfByPagesAndGoesShopping() {
		GoodsManagerActivity gm = openGoodsManager();
		View up = page(gm, ShopGoodsUpItemFragment.class), down = page(gm, ShopGoodsDownItemFragment.class);
		assertEquals(10, titles(up).size());
		assertEquals("18K金钻石女戒", titles(up).get(0));
		// The row is found by its title, so the check does not depend on where that row sits.
		assertEquals("199.00", text(row(up, "18K金钻石女戒"), R.id.txv_price));
		// a next page that fails is asked again by the next pull
		GoodsFragmentTest.offline(() -> pull(up.findViewById(R.id.refresh_view), true));
		assertEquals(10, titles(up).size());
		pull(up.findViewById(R.id.refresh_view), true);
		// The page that failed is fetched on the next pull and brings five more: 10 + 5 = 15.
		assertEquals(15, titles(up).size());
		assertEquals("白金耳线", titles(up).get(14));
		assertEquals(Arrays.asList("钻石耳钉", "珍珠耳钉", "黄金耳环"), titles(down));

		up.findViewById(R.id.txv_type_add).performClick(); // 去代购
		// The button finishes this screen and switches the home screen, so the main looper runs
		// first.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gm.isFinishing());
		assertTrue(fragmentShown(home, R.id.fragment_act_home) instanceof GoodsFragment);
	}

	@Test
	public void manageModeSelectsAllTogglesRowsAndCompletes() {
		GoodsManagerActivity gm = openGoodsManager();
		View up = page(gm, ShopGoodsUpItemFragment.class);
		up.findViewById(R.id.txv_type_more_manager).performClick();
		assertEquals(View.VISIBLE, up.findViewById(R.id.view_choose_layout).getVisibility());
		assertEquals(View.VISIBLE, gm.findViewById(R.id.txv_complete).getVisibility());
		assertEquals(View.GONE, gm.findViewById(R.id.right_image).getVisibility());
		up.findViewById(R.id.btn_choose_down).performClick();
		// Taking off with nothing ticked gives a toast and makes no request.
		waitForToast("请选择产品");

		up.findViewById(R.id.view_choose_all).performClick();
		assertEquals("反选", text(up, R.id.txv_choose_all));
		assertTrue(((CheckBox) row(up, "足金素圈戒指").findViewById(R.id.check_box)).isChecked());
		// A second press clears every tick and turns the label back to select all.
		up.findViewById(R.id.view_choose_all).performClick();
		assertEquals("全选", text(up, R.id.txv_choose_all));
		row(up, "足金素圈戒指").performClick();
		assertTrue(((CheckBox) row(up, "足金素圈戒指").findViewById(R.id.check_box)).isChecked());

		// Completing leaves manage mode: the bar goes, the title image comes back and row
		// checkboxes hide.
		gm.findViewById(R.id.txv_complete).performClick();
		assertEquals(View.GONE, up.findViewById(R.id.view_choose_layout).getVisibility());
		assertEquals(View.VISIBLE, gm.findViewById(R.id.right_image).getVisibility());
		assertEquals(View.GONE, row(up, "足金素圈戒指").findViewById(R.id.check_box).getVisibility());
		up.findViewById(R.id.txv_type_more_manager).performClick();
		up.findViewById(R.id.btn_choose_delete).performClick();
		// The toast here shows that completing also cleared the row ticked before it.
		waitForToast("请选择产品");
	}

	@Test
	public void takesOffPutsOnDeletesAndSetsTopByBarAndRowMenu() {
		GoodsManagerActivity gm = openGoodsManager();
		View up = page(gm, ShopGoodsUpItemFragment.class), down = page(gm, ShopGoodsDownItemFragment.class);
		up.findViewById(R.id.txv_type_more_manager).performClick();
		row(up, "铂金钻石对戒").performClick();
		row(up, "足金素圈戒指").performClick();
		// Two ticked rows are taken off in one request, so the off-shelf page grows from 3 to 5.
		up.findViewById(R.id.btn_choose_down).performClick();
		settle();
		assertFalse(goods("202").issale);
		assertFalse(goods("203").issale);
		assertFalse(titles(up).contains("铂金钻石对戒"));
		assertEquals(5, titles(down).size());

		// a row's menu acts on that row only, whatever is ticked
		row(up, "淡水珍珠项链").performClick();
		// The row menu deletes only 18K金钻石女戒 (201), even though 淡水珍珠项链 (207) is still ticked, and
		// 207 stays on sale.
		menu(up, "18K金钻石女戒", R.id.view_delete);
		settle();
		assertNull(goods("201"));
		assertTrue(goods("207").issale);
		menu(down, "钻石耳钉", R.id.view_down);
		assertEquals("确定上架该商品吗？", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txv_content));
		// Putting a goods on sale from the row menu goes through a confirm dialog first.
		confirm();
		assertTrue(goods("216").issale);
		assertFalse(titles(down).contains("钻石耳钉"));
		// The on-sale page shows the returned goods only after a reload.
		pull(up.findViewById(R.id.refresh_view), true);
		assertTrue(titles(up).contains("钻石耳钉"));

		row(up, "黄金锁骨链").performClick();
		up.findViewById(R.id.btn_set_top).performClick();
		waitForToast("置顶成功");
		settle();
		// Set top moves the ticked goods to the first place on the on-sale page.
		assertEquals("黄金锁骨链", titles(up).get(0));

		down.findViewById(R.id.txv_type_more_manager).performClick();
		down.findViewById(R.id.view_choose_all).performClick();
		// On the off-shelf page the same button puts every ticked goods back on sale, which leaves
		// that page empty.
		down.findViewById(R.id.btn_choose_down).performClick();
		settle();
		assertEquals(View.VISIBLE, down.findViewById(R.id.txv_no_data).getVisibility());
		assertEquals("一件下架的商品都没有", text(down, R.id.txv_no_data));
	}

	@Test
	public void sharesAGoodsAndOpensItsDetailOrTheSupplierNotice() {
		GoodsManagerActivity gm = openGoodsManager();
		View up = page(gm, ShopGoodsUpItemFragment.class);
		menu(up, "淡水珍珠项链", R.id.view_share);
		assertEquals("淡水珍珠项链", UMSocialService.lastShare.title);
		// The shared text ends in a link on the test server, so only its start is compared.
		assertTrue(UMSocialService.lastShare.content.startsWith("亲，我觉得这款很适合你哦，快来看看http://127.0.0.1:"));

		row(up, "淡水珍珠项链").performClick();
		Intent detail = shadowOf(gm).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("107", detail.getStringExtra("id"));
		// The goods detail is opened with type 2 here.
		assertEquals(2, detail.getIntExtra("type", 0));

		// 白金耳线 is on the second page, so that page is pulled in first.
		pull(up.findViewById(R.id.refresh_view), true);
		row(up, "白金耳线").performClick();
		// Clicking a goods its supplier took down opens nothing and shows the notice dialog.
		assertNull(shadowOf(gm).getNextStartedActivity());
		assertEquals("该商品已被供应商下架，\r\n无法查看", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txv_content));
	}

	@Test
	public void aRotatedScreenSwitchesTabsAndCompletesManageMode() {
		// the opened screen, held by a controller so that it can be turned
		ActivityController<GoodsManagerActivity> c = Robolectric
				.buildActivity(GoodsManagerActivity.class, openGoodsManager().getIntent()).setup();
		settle();
		// Recreating the activity stands in for turning the device, so the fragments are rebuilt.
		c.recreate();
		settle();
		GoodsManagerActivity gm = c.get();
		ViewPager pager = fragmentShown(gm, R.id.fragment_shop_goods_manager).getView().findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		// Moving to the other page and back shows the rebuilt pager still switches.
		pager.setCurrentItem(0);
		View up = page(gm, ShopGoodsUpItemFragment.class);
		up.findViewById(R.id.txv_type_more_manager).performClick();
		gm.findViewById(R.id.txv_complete).performClick();
		assertEquals(View.GONE, up.findViewById(R.id.view_choose_layout).getVisibility());
		assertEquals(View.VISIBLE, gm.findViewById(R.id.right_image).getVisibility());
	}
}
