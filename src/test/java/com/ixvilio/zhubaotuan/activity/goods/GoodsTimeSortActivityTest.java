/*
 * Checks the 限时抢购 flash-sale list, with one product a row between a loading header and footer, and
 * the timed section of a sale's detail screen. Paging is checked the same way as the curated list:
 * a failed pull, two more pages, then a reload after the server gains one sale. A last test opens
 * the screen with no stored account and pulls twice.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.offline;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.openGoodsTab;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.tab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.Store;

/** Flash sales and a flash sale's detail. */
public class GoodsTimeSortActivityTest extends AppTestCase {

	@Test
	public void flashSalesOpenTheTimedDetail() {
		HomeActivity home = openGoodsTab();
		tab(home, 0).findViewById(R.id.xianshi_layout).performClick();
		GoodsTimeSortActivity time = next(home, GoodsTimeSortActivity.class);
		assertEquals("限时抢购", text(time, R.id.title_name));
		ListView list = ((PullToRefreshListView) time.findViewById(R.id.client_list)).getRefreshableView();
		// Six flash sales plus header and footer.
		waitFor(() -> list.getCount() == 8);
		assertEquals("18K金钻石女戒", text(list, 1, R.id.txv_item_title));
		assertEquals("179.10", text(list, 1, R.id.txv_price));
		assertEquals("3个人正在分销", text(list, 1, R.id.fenxiao_txt));

		list.performItemClick(list.getChildAt(1), 1, 1);
		GoodsDetailActivity detail = next(time, GoodsDetailActivity.class);
		waitFor(() -> ((TextView) detail.findViewById(R.id.title)).getText().length() > 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.xianshi_layout).getVisibility());
		assertEquals("活动时间：06-15 10:00 ~ 12-31 22:00", text(detail, R.id.time_txt));
		assertEquals("￥179.10", text(detail, R.id.huodong_price_txt));
		assertEquals("￥298.50", text(detail, R.id.yuanjia_price_txt));
	}

	@Test
	public void flashSalesPageAgainAfterAFailureAndMoreAfterAReload() {
		// 26 flash sales: pages of 10, 10 and 6
		List<Store.Product> products = server.store().products;
		for (Store.Product p : products) {
			// Every product without an active price becomes a sale at its normal price, except
			// index 27, which is held back so it can be added after the list has paged to the end.
			if (p.active_price.isEmpty() && p != products.get(27)) {
				p.active_price = p.nomal_price;
				p.start_time = "2025-06-15 10:00:00";
				p.end_time = "2030-12-31 22:00:00";
			}
		}
		HomeActivity home = openGoodsTab();
		tab(home, 0).findViewById(R.id.xianshi_layout).performClick();
		GoodsTimeSortActivity time = next(home, GoodsTimeSortActivity.class);
		PullToRefreshListView refresh = time.findViewById(R.id.client_list);
		ListView list = refresh.getRefreshableView();
		// The first page of 10 plus header and footer is 12; pages two and three bring 22 and then
		// 28 for 26 sales.
		waitFor(() -> list.getCount() == 12);
		offline(() -> pull(refresh, true));
		waitForToast("请求失败，请检查网络");
		pull(refresh, true);
		assertEquals(22, list.getCount());
		pull(refresh, true);
		assertEquals(28, list.getCount());

		// one more on the server: a reload pages again
		Store.Product more = products.get(27);
		more.active_price = more.nomal_price;
		more.start_time = "2025-06-15 10:00:00";
		more.end_time = "2030-12-31 22:00:00";
		// A reload returns to the first page even though the server now has one more sale.
		pull(refresh, false);
		assertEquals(12, list.getCount());
		pull(refresh, true);
		assertEquals(22, list.getCount());
	}

	@Test
	public void withNoAccountAPullOnlyEnds() {
		// opened as the system restores it, no account stored
		GoodsTimeSortActivity time = Robolectric.buildActivity(GoodsTimeSortActivity.class).setup().get();
		PullToRefreshListView refresh = time.findViewById(R.id.client_list);
		pull(refresh, false);
		pull(refresh, false);
		// After two pull-downs only the header and footer remain; the second pull runs because the
		// first one ended its refresh.
		assertEquals(2, refresh.getRefreshableView().getCount());
	}
}
