/*
 * Walks the commission screens: the overview figures, the list of all income, the balance and
 * rebate tabs, and the help page. The two tabs are two states of one fragment slot, so the test
 * reads whichever fragment is showing after each switch. A pull that fails on the balance tab is
 * asked for again, and a failed reload on the rebate tab still ends its pull.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static com.ixvilio.zhubaotuan.activity.shop.ClientManagerActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Commission: the overview, the income list, the balance and rebate tabs, the help page. */
public class CutManagerActivityTest extends AppTestCase {

	@Test
	public void overviewIncomeListBalanceAndRebateTabsAndHelp() {
		login(PHONE, PASSWORD);
		CutManagerActivity a = Robolectric.buildActivity(CutManagerActivity.class).setup().get();
		// All four overview figures arrive by request, so the test settles before reading them.
		settle();
		// June 2025: this month, last month, all settled, not yet settled (returned goods take theirs back)
		assertEquals("932.08", text(a, R.id.txv_shop_commission));
		assertEquals("￥297.64", text(a, R.id.last_month_money_txt));
		assertEquals("￥707.74", text(a, R.id.txv_visitor_today));
		assertEquals("￥700.48", text(a, R.id.txv_order_month));

		a.findViewById(R.id.all_cut_layout).performClick();
		CutDetailAllActivity all = next(a, CutDetailAllActivity.class);
		settle();
		// The list's total equals the overview's ￥707.74, which is the third overview figure.
		assertEquals("707.74", text(all, R.id.money_txt));
		assertEquals(7, rows(all.getWindow().getDecorView(), R.id.client_list));
		ListView lv = ((PullToRefreshListView) all.findViewById(R.id.client_list)).getRefreshableView();
		// Index 1 is the newest income row; index 0 is the loading header.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("黄金锁骨链", text(row, R.id.txv_product_name));
		assertEquals("订单号：ZB202506110510", text(row, R.id.txv_order_sn));
		assertEquals("2025-06-11 10:10:00", text(row, R.id.txv_time));
		assertEquals("￥143.20", text(row, R.id.txv_commission));

		a.findViewById(R.id.cut_bate_layout).performClick();
		CutDetailActivity tabs = next(a, CutDetailActivity.class);
		settle();
		// The slot's shown fragment is the balance tab when the screen opens.
		View balance = fragmentShown(tabs, R.id.fragment_cut).getView();
		assertEquals("1408.22", text(balance, R.id.money_txt));
		assertEquals(10, rows(balance, R.id.client_list));
		// a page that failed to load comes with the next pull
		System.setProperty("backend.host", "127.0.0.1:1");
		pull(balance.findViewById(R.id.client_list), true);
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		pull(balance.findViewById(R.id.client_list), true);
		// The page after the failure brings three more: 10 + 3 = 13, and one more pull finds
		// nothing further.
		assertEquals(13, rows(balance, R.id.client_list));
		pull(balance.findViewById(R.id.client_list), true);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// the rebate tab; the balance tab is kept, hidden
		tabs.findViewById(R.id.txv_barter_order).performClick();
		settle();
		View rebate = fragmentShown(tabs, R.id.fragment_cut).getView();
		assertEquals("221.88", text(rebate, R.id.money_txt));
		assertEquals(2, rows(rebate, R.id.client_list));
		// a reload that fails ends its pull: the loading header goes
		System.setProperty("backend.host", "127.0.0.1:1");
		pull(rebate.findViewById(R.id.client_list), false);
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		ListView rl = ((PullToRefreshListView) rebate.findViewById(R.id.client_list)).getRefreshableView();
		// Child 0 of the header row is the loading indicator. It must be hidden once the failed
		// reload has ended the pull.
		assertEquals(View.GONE, ((ViewGroup) rl.getAdapter().getView(0, null, rl)).getChildAt(0).getVisibility());

		tabs.findViewById(R.id.view_title_right).performClick();
		WebCommonActivity help = next(tabs, WebCommonActivity.class);
		assertEquals("帮助", text(help, R.id.title_name));
		// The help URL does not depend on the test server's address.
		assertEquals("http://shop-help.example/v2/shop/help.html",
				shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
