/*
 * Tests for the shop tab, home's first tab. It shows dashboard figures, banners, tiles that start
 * the shop screens, the shop page and sharing. Loads that fail while the backend is down are
 * retried once it answers. The shopTab helper waits until no request is pending and the title has
 * left its placeholder.
 */
package com.ixvilio.zhubaotuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.activity.order.OrderListActivity;
import com.ixvilio.zhubaotuan.activity.shop.ClientManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.CutManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.GoodsManagerActivity;
import com.ixvilio.zhubaotuan.activity.shop.ShopManagerActivity;
import com.lectek.android.lereader.library.service.RESTfulHelper;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

import java.net.ServerSocket;

/** The shop tab, HomeActivity's first tab. */
public class ShopFragmentTest extends AppTestCase {

	/** Logs in and returns the shop tab's view once its answers have arrived. */
	public static View shopTab(HomeActivity home) {
		View shop = fragmentShown(home, R.id.fragment_act_home).getView();
		// The title keeps its placeholder until the shop info arrives, and pending requests must
		// be finished too.
		waitFor(() -> RESTfulHelper.getInstance().isIdle() && !"店铺".equals(text(shop, R.id.title_name)));
		return shop;
	}

	@Test
	public void dashboardBannersTitleTilesShopPageAndShare() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		View shop = shopTab(home);
		assertEquals("小美珠宝店", text(shop, R.id.title_name));
		// June 2025 (the seed's today): commission of the month, visitors, orders of the month, settled commission
		assertEquals("932.08", text(shop, R.id.txv_shop_commission));
		assertEquals("128", text(shop, R.id.txv_visitor_today));
		assertEquals("9", text(shop, R.id.txv_order_month));
		assertEquals("￥707.74", text(shop, R.id.txv_commission_total));

		ViewPager banners = (ViewPager) ((ViewGroup) shop.findViewById(R.id.banner_view)).getChildAt(0);
		// The seed has three banners; tapping the first starts a web screen whose url extra ends
		// with that notice page.
		assertEquals(3, banners.getAdapter().getCount());
		banners.getChildAt(0).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("/page/notice_1.html"));

		// Tiles and screens are paired by index, so both arrays must keep the same length and
		// order.
		int[] tiles = { R.id.view_goods_manager, R.id.view_client_order, R.id.view_client_manager, R.id.view_shop_manager,
				R.id.view_commission_manager };
		Class<?>[] screens = { GoodsManagerActivity.class, OrderListActivity.class, ClientManagerActivity.class,
				ShopManagerActivity.class, CutManagerActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			shop.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		// The left title button opens the shop's own page on the test server.
		shop.findViewById(R.id.title_left).performClick();
		WebCommonActivity page = next(home, WebCommonActivity.class);
		assertEquals("我的店铺", text(page, R.id.title_name));
		String shopUrl = "http://127.0.0.1:" + server.port() + "/page/shop_1.html";
		assertEquals(shopUrl, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// The share message is fixed text followed by the shop page URL.
		shop.findViewById(R.id.title_right).performClick();
		assertEquals("小美珠宝店", UMSocialService.lastShare.title);
		assertEquals("亲，小店又上了一些好货，你可能有兴趣，快来看看" + shopUrl, UMSocialService.lastShare.content);
		assertEquals(shopUrl, UMSocialService.lastShare.targetUrl);
	}

	@Test
	public void failedLoadReloadsWhenTheBackendAnswersAgain() throws Exception {
		login(PHONE, PASSWORD);
		String live = System.getProperty("backend.host");
		int dead;
		// Port 0 makes the socket take a free port. Closing it on leaving the try block leaves
		// that port refusing connections.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		System.setProperty("backend.host", "127.0.0.1:" + dead);
		// Home is built directly after login so that its first loads hit the closed port.
		HomeActivity home = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitForToast("请求失败，请检查网络");
		View shop = fragmentShown(home, R.id.fragment_act_home).getView();
		// Until data arrives, the visitor count shows 0.
		assertEquals("0", text(shop, R.id.txv_visitor_today));

		// No user action follows, so the tab must retry by itself for the wait below to end.
		System.setProperty("backend.host", live);
		waitFor(() -> "128".equals(text(shop, R.id.txv_visitor_today)) && "小美珠宝店".equals(text(shop, R.id.title_name)));
		// the banners come in a request of their own
		ViewPager banners = (ViewPager) ((ViewGroup) shop.findViewById(R.id.banner_view)).getChildAt(0);
		waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
	}
}
