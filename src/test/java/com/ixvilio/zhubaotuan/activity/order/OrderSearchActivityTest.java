/*
 * Drives the customer-order search screen with a goods name, an order number and a consignee name,
 * and checks which orders each one finds. It also checks that an empty keyword sends no request
 * and that a keyword with no match shows the no-data text. The static search helper types a
 * keyword and presses the title's right button. The order detail test reuses it.
 */
package com.ixvilio.zhubaotuan.activity.order;

import static com.ixvilio.zhubaotuan.fragment.order.OrderListTest.row;
import static com.ixvilio.zhubaotuan.fragment.order.OrderListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import com.lectek.android.lereader.library.service.RESTfulHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Searching the customer orders by goods name, order number or consignee. */
public class OrderSearchActivityTest extends AppTestCase {

	@Test
	public void searchByGoodsOrderNumberOrConsignee() {
		login(PHONE, PASSWORD);
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		orders.findViewById(R.id.view_title_right).performClick();
		// The search screen is opened from the order list's title button, so that route is covered
		// too.
		OrderSearchActivity a = next(orders, OrderSearchActivity.class);
		PullToRefreshListView refresh = a.findViewById(R.id.client_list);
		ListView list = refresh.getRefreshableView();

		search(a, "珍珠");
		// Two orders match, and the header and footer rows add two more to the count.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertTrue(texts(row(list, 1)).matches("单号：ZB202506170502\\|.*淡水珍珠项链\\|.*"));
		assertTrue(texts(row(list, 2)).matches("单号：ZB202505180509\\|.*海水珍珠吊坠项链\\|.*"));
		// Pulling up after every match has arrived must not add a loading row.
		pull(refresh, true); // all found: nothing more is loading
		assertFalse(texts(list).contains("正在加载"));
		search(a, "ZB202506160503");
		// The count drops from four to three, so waiting on it alone already shows the new results
		// are in.
		waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		assertTrue(texts(row(list, 1)).matches("单号：ZB202506160503\\|.*足金素圈戒指\\|.*足金福字项链\\|.*"));
		search(a, "李娜");
		// The previous search also left four rows, so the count alone could pass on stale rows;
		// the first row's order number is checked as well.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2 && texts(row(list, 1)).contains("ZB202506170501"));
		assertTrue(texts(row(list, 2)).contains("单号：ZB202506150504|"));
	}

	@Test
	public void emptyKeywordAndNoResult() {
		login(PHONE, PASSWORD);
		OrderSearchActivity a = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
		// A blank keyword has to fail before any request is sent.
		search(a, "");
		assertEquals("请输入关键字", ((EditText) a.findViewById(R.id.search_edt)).getError().toString());
		// The helper being idle shows that the empty keyword started no request.
		assertTrue(RESTfulHelper.getInstance().isIdle());
		search(a, "没有的东西");
		// The no-data view appears only once the empty reply has come back, so the test waits for
		// it.
		waitFor(() -> a.findViewById(R.id.view_no_data).isShown());
		assertEquals("对不起，没有您要找的内容", text(a, R.id.txv_no_data));
	}

	/**
	 * Types the keyword into the search box and presses the title's right button, which starts the
	 * search. Callers must still wait for the results to arrive.
	 */
	static void search(OrderSearchActivity a, String keyword) {
		type(a, R.id.search_edt, keyword);
		a.findViewById(R.id.view_title_right).performClick();
	}
}
