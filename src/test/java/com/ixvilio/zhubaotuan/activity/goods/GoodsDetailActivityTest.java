/*
 * Opens GoodsDetailActivity from the all page of the goods tab and checks what it shows and where
 * its buttons lead, against products and shops kept in the server's store. Pictures lead to
 * PhotoBrowseActivity, the service and buy buttons to WebCommonActivity, and the share icon to
 * UMSocialService, whose lastShare AppTestCase clears before each test. A product on sale shows a
 * disabled on-sale label; one off the shelf can be put on sale, which updates the store and sends
 * a broadcast; for one not in the shop, sharing and buying first ask for it to be added.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.openGoodsTab;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.PhotoBrowseActivity;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.widget.BannerView;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

/** A product's detail, opened from the all page of the goods tab. */
public class GoodsDetailActivityTest extends AppTestCase {

	@Test
	public void detailShowsFiguresPicturesServiceAndShopPage() {
		// Position 4 is the third product, since 2 is the first.
		GoodsDetailActivity detail = openFromAllPage(4);
		assertEquals("翡翠平安镯", text(detail, R.id.title));
		// Each price and the postage are shown with two decimals after ￥.
		assertEquals("￥238.84", text(detail, R.id.txv_price_cut));
		assertEquals("31人正在分销", text(detail, R.id.fenxiao_txt));
		assertEquals("￥1706.00", text(detail, R.id.txv_price_xiaoshou));
		assertEquals("￥2559.00", text(detail, R.id.txv_price_yuan));
		assertEquals("￥0.00", text(detail, R.id.txv_youfei));
		// The xianshi_layout section is hidden for this product.
		assertEquals(View.GONE, detail.findViewById(R.id.xianshi_layout).getVisibility());
		assertEquals("已上架", text(detail, R.id.shangjia_txt));
		// The label of a product already on sale is disabled.
		assertFalse(detail.findViewById(R.id.shangjia_txt).isEnabled());
		// Addresses built on the server's port confirm pages and pictures are fetched from the
		// backend set in backend.host.
		String base = "http://127.0.0.1:" + server.port() + "/";
		assertEquals(base + "page/product_112.html",
				shadowOf((WebView) detail.findViewById(R.id.webview_product_detail_instro)).getLastLoadedUrl());

		// The BannerView's first child is its ViewPager, holding one page per picture.
		ViewPager pictures = (ViewPager) ((BannerView) detail.findViewById(R.id.banner_view)).getChildAt(0);
		assertEquals(3, pictures.getAdapter().getCount());
		pictures.getChildAt(0).performClick();
		PhotoBrowseActivity photos = next(detail, PhotoBrowseActivity.class);
		// Tapping the first picture opens the browser at 1 of 3, with the full list of addresses
		// passed in the intent.
		assertEquals("1/3", text(photos, R.id.position_tag));
		assertEquals(base + "img/p112_1.png", photos.getIntent().getStringArrayListExtra("urls").get(0));
		ImageView photo = photos.findViewById(R.id.image);
		// The picture loads from the backend asynchronously, so the looper runs until it is set.
		waitFor(() -> photo.getDrawable() != null);
		((ViewPager) photos.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("3/3", text(photos, R.id.position_tag));

		detail.findViewById(R.id.baozheng_layout).performClick();
		WebCommonActivity service = next(detail, WebCommonActivity.class);
		assertEquals("服务保障", text(service, R.id.title_name));
		// The service page is a fixed address, not one served by the backend.
		assertEquals("http://shop-service.example/v2/shop/dialog-service.php",
				shadowOf((WebView) service.findViewById(R.id.webview)).getLastLoadedUrl());

		detail.findViewById(R.id.gouma_txt).performClick();
		WebCommonActivity shop = next(detail, WebCommonActivity.class);
		assertEquals("微店", text(shop, R.id.title_name));
		// The buy button opens the shop page of goods 212, the same address the share uses.
		assertEquals(base + "page/goods_212.html", shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void putOffShelfProductOnSale() {
		// Position 11 is the tenth product, which is in the shop but not on sale.
		GoodsDetailActivity detail = openFromAllPage(11);
		assertEquals("珍珠耳钉", text(detail, R.id.title));
		assertEquals("上架到店铺", text(detail, R.id.shangjia_txt));
		detail.findViewById(R.id.shangjia_txt).performClick();
		// The label changes only once the server has answered the request.
		waitFor(() -> "已上架".equals(text(detail, R.id.shangjia_txt)));
		assertFalse(detail.findViewById(R.id.shangjia_txt).isEnabled());
		List<Intent> sent = shadowOf(detail.getApplication()).getBroadcastIntents();
		// Besides the label, the change is announced by a refresh broadcast and recorded by the
		// server.
		assertTrue(sent.stream().anyMatch(i -> "action_shop_manager_up_list_refresh".equals(i.getAction())));
		// The server's first shop holds the product at index 16 of its goods, now marked on sale.
		Store.Goods goods = server.store().shops.get(0).goods.get(16);
		assertEquals("116", goods.product_id);
		assertEquals(true, goods.issale);
	}

	@Test
	public void shareProduct() {
		GoodsDetailActivity detail = openFromAllPage(4);
		// The share is set without waiting for the looper, so it can be read back at once from
		// UMSocialService.lastShare.
		detail.findViewById(R.id.share_icon).performClick();
		String url = "http://127.0.0.1:" + server.port() + "/page/goods_212.html";
		UMSocialService.Share share = UMSocialService.lastShare;
		assertEquals("翡翠平安镯", share.title);
		assertEquals(url, share.targetUrl);
		// The content is a fixed text followed by the shop page address.
		assertEquals("亲，我觉得这款很适合你哦，快来看看" + url, share.content);
		assertEquals("http://127.0.0.1:" + server.port() + "/img/p112.png", share.image.getUrl());
	}

	@Test
	public void productNotInShopIsAddedBeforeSharingOrBuying() {
		// Position 2, the first product, is not in the shop yet.
		GoodsDetailActivity detail = openFromAllPage(2);
		assertEquals("添加到店铺", text(detail, R.id.shangjia_txt));
		detail.findViewById(R.id.share_icon).performClick();
		// Sharing shows a dialog asking for the product to be put on sale first.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请先上架该商品，才能进行推广", text(dialog, R.id.txv_content));
		dialog.findViewById(R.id.btn_cancel).performClick();
		detail.findViewById(R.id.gouma_txt).performClick();
		// The buy prompt reuses the same dialog object, so its text is read again without fetching
		// the latest dialog.
		assertEquals("请先上架该商品，才能进行购买", text(dialog, R.id.txv_content));
		assertEquals("立即上架", text(dialog, R.id.btn_commit));
		dialog.findViewById(R.id.btn_commit).performClick();
		// The dialog's commit button opens GoodsGroundingActivity for this product, showing its
		// name and price.
		GoodsGroundingActivity up = next(detail, GoodsGroundingActivity.class);
		assertEquals("银镀金耳钉", text(up, R.id.name));
		assertEquals("￥750.00", text(up, R.id.shoujia_txt));
		// Sharing never reached UMSocialService.
		assertEquals(null, UMSocialService.lastShare);
	}

	/** Opens the detail of a row of the all page (list position: 2 is the first product). */
	static GoodsDetailActivity openFromAllPage(int position) {
		HomeActivity home = openGoodsTab();
		ListView list = ((PullToRefreshListView) tab(home, 0).findViewById(R.id.client_list)).getRefreshableView();
		// 13 rows means the first page has loaded; clicking earlier could hit a missing row.
		waitFor(() -> list.getCount() == 13);
		// With no view passed, performItemClick still reaches the list's click listener, which
		// opens the detail for that position.
		list.performItemClick(null, position, position);
		GoodsDetailActivity detail = next(home, GoodsDetailActivity.class);
		// The detail fills its fields from a later answer; a non-empty title shows it has arrived.
		waitFor(() -> text(detail, R.id.title).length() > 0);
		return detail;
	}
}
