/*
 * Checks the order screen's three lists: all orders by status tab, returns by progress and
 * exchanges by progress. It covers paging, the empty view, opening an order's detail, and a failed
 * page being asked for again. The helpers find the fragment that is visible after its one-second
 * delayed load, a tab button, a tab's list and a single row. texts flattens a row into its visible
 * texts, each followed by '|', which the asserts match. Adapter counts carry two extra rows, so 10
 * + 2 is a full first page of ten orders.
 */
package com.ixvilio.zhubaotuan.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.order.OrderDetailActivity;
import com.ixvilio.zhubaotuan.activity.order.OrderListActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

/** The customer orders by status, by return progress and by exchange progress. */
public class OrderListTest extends AppTestCase {

	@Test
	public void ordersByStatusPageByPage() {
		login(PHONE, PASSWORD);
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		AllOrderListFragment all = (AllOrderListFragment) shown(a);
		PullToRefreshListView refresh = all.fragments[0].getView().findViewById(R.id.refresh_view);
		ListView list = refresh.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		assertTrue(texts(row(list, 1)).startsWith("单号：ZB202506170501|2025-06-17 20:15:00|18K金钻石女戒|￥199.00|"));
		pull(refresh, true);
		// Twelve orders in all, so the second page adds the last two.
		waitFor(() -> list.getAdapter().getCount() == 12 + 2);
		assertTrue(texts(row(list, 12)).contains("单号：ZB202505010512|"));
		pull(refresh, true);
		// A third pull finds no more orders.
		waitForToast("没有更多数据");
		pull(refresh, false); // back at the top, a pull down shows the first page again
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);

		// each tab: its number of orders, the newest one and its status
		String[] first = { "", "ZB202506170501|待付款", "ZB202506160503|待发货", "ZB202506140505|已发货",
				"ZB202506120507|已收货", "ZB202506110510|买家处理", "ZB202505010512|已关闭" };
		// Index 0 of counts and first is never read, because the loop starts at tab 1 and tab 0
		// was checked above.
		int[] counts = { 0, 2, 2, 2, 1, 4, 1 };
		for (int i = 1; i < 7; i++) {
			tab(all, i).performClick();
			ListView l = list(all.fragments[i]);
			// A tab's list loads when the tab is first shown; more than two rows means orders have
			// arrived.
			waitFor(() -> l.getAdapter().getCount() > 2);
			assertEquals(counts[i], l.getAdapter().getCount() - 2);
			String row = texts(row(l, 1));
			// Each entry of first is an order number and a status joined by '|'. The number must
			// start the row and the status must fill a whole cell.
			assertTrue(row, row.startsWith("单号：" + first[i].split("\\|")[0]) && row.contains("|" + first[i].split("\\|")[1] + "|"));
		}
		// back from the returns the tabs are still there
		a.findViewById(R.id.txv_return_order).performClick();
		a.findViewById(R.id.txv_all_order).performClick();
		// Switching back posts fragment work to the main looper; idling runs it before the
		// visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		// The last status tab visited, 6, is still the one shown.
		assertTrue(all.fragments[6].getView().isShown());
	}

	@Test
	public void returnsAndExchangesByProgress() {
		login(PHONE, PASSWORD);
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		a.findViewById(R.id.txv_return_order).performClick();
		ReturnOrderListFragment returns = (ReturnOrderListFragment) shown(a);
		ListView list = list(returns.fragments[0]);
		// Two orders have returns in the seed data, so the first progress tab shows two rows.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertTrue(texts(row(list, 1)).matches("单号：ZB202506090508\\|.*925银开口戒指\\|.*\\|卖家处理\\|.*"));
		assertTrue(texts(row(list, 2)).matches("单号：ZB202505180509\\|.*\\|退货结束\\|.*"));
		tab(returns, 3).performClick();
		// Tab 3's view may not exist until its fragment is created, hence the null check inside
		// the wait.
		waitFor(() -> returns.fragments[3].getView() != null && returns.fragments[3].getView().findViewById(R.id.view_no_data).isShown());
		assertEquals("没有客服介入订单", ((TextView) returns.fragments[3].getView().findViewById(R.id.txv_no_data)).getText().toString());

		a.findViewById(R.id.txv_barter_order).performClick();
		BarterOrderListFragment exchanges = (BarterOrderListFragment) shown(a);
		ListView l = list(exchanges.fragments[0]);
		waitFor(() -> l.getAdapter().getCount() == 2 + 2);
		assertTrue(texts(row(l, 1)).matches("单号：ZB202506110510\\|.*黄金锁骨链\\|.*\\|买家处理\\|.*"));
		assertTrue(texts(row(l, 2)).matches("单号：ZB202505030511\\|.*\\|换货结束\\|.*"));
		// Clicking the second exchange must open its detail with order_id "511".
		l.performItemClick(row(l, 2), 2, 2);
		OrderDetailActivity detail = next(a, OrderDetailActivity.class);
		assertEquals("511", detail.getIntent().getStringExtra("order_id"));
	}

	@Test
	public void failedPageLoadIsAskedForAgain() {
		login(PHONE, PASSWORD);
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		AllOrderListFragment all = (AllOrderListFragment) shown(a);
		failThenPage(all.fragments[0]);
		// twelve orders with returned goods, then twelve with exchanged goods: two pages each
		for (Store.Order o : server.store().shops.get(0).orders) for (Store.Item i : o.items) i.returnType = 1;
		// The returns list opens after returnType is changed, so its first load sees all twelve
		// orders as returns.
		a.findViewById(R.id.txv_return_order).performClick();
		failThenPage(((ReturnOrderListFragment) shown(a)).fragments[0]);
		// Same for exchanges: every item now has returnType 2 before that list first loads.
		for (Store.Order o : server.store().shops.get(0).orders) for (Store.Item i : o.items) i.returnType = 2;
		a.findViewById(R.id.txv_barter_order).performClick();
		failThenPage(((BarterOrderListFragment) shown(a)).fragments[0]);
	}

	/** The second page fails on the network; the next pull up loads it. */
	void failThenPage(Fragment tab) {
		PullToRefreshListView refresh = tab.getView().findViewById(R.id.refresh_view);
		ListView list = refresh.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		// Clears earlier toasts so that the wait sees only this failure's toast.
		ShadowToast.reset();
		// Port 1 on loopback has no listener. The test expects the app's next request to follow
		// backend.host and fail to connect.
		System.setProperty("backend.host", "127.0.0.1:1");
		pull(refresh, true);
		waitForToast("请求失败，请检查网络");
		// Restores the server's port. The retry must ask for page two again, reaching 12 + 2.
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		pull(refresh, true);
		waitFor(() -> list.getAdapter().getCount() == 12 + 2);
	}

	/** The fragment shown in the order screen, once its first tab loads (a second after it is shown). */
	static Fragment shown(OrderListActivity a) {
		// Idling the main looper for a second runs the delayed first load of the shown fragment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Returns null when no fragment is visible.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
		return null;
	}

	static View tab(Fragment f, int i) {
		// The tab bar's first child holds the tab buttons; i picks the i-th one.
		return ((ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.tabs_act_my_order)).getChildAt(0)).getChildAt(i);
	}

	static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.refresh_view)).getRefreshableView();
	}

	public static View row(ListView l, int position) {
		// Builds a fresh row from the adapter instead of reading the ListView's children, so it
		// also works for rows that were never laid out.
		return l.getAdapter().getView(position, null, l);
	}

	/** The texts of the visible text views under v, each followed by '|'. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// An invisible or gone view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		// Depth first in child order. A row with a number view and a title view gives
		// "number|title|".
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
