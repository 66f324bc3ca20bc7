/*
 * Checks the client list: paging, keeping a failed page for the next pull, the end of the data, a
 * reload and opening a client. It also checks the empty text for a shop that has no clients. The
 * static rows helper counts a pull-to-refresh list's rows without its loading header and footer,
 * and the other shop tests use it too.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static org.junit.Assert.assertEquals;
import android.view.View;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The client list: paging, the empty text, a row opens the client. */
public class ClientManagerActivityTest extends AppTestCase {

	/** Rows of a pull-to-refresh list (without its loading header and footer). */
	public static int rows(View root, int id) {
		ListView lv = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
		// The adapter always holds a loading header and footer, so two are taken off. An empty
		// list counts as 0.
		return lv.getAdapter().getCount() - 2;
	}

	@Test
	public void listPagesOpensClientAndShowsEmptyText() {
		login(PHONE, PASSWORD);
		ClientManagerActivity a = Robolectric.buildActivity(ClientManagerActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// A page holds ten clients.
		waitFor(() -> rows(root, R.id.client_list) == 10);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.client_list)).getRefreshableView();
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("老客户", text(first, R.id.name_txt));
		assertEquals("累计消费：1569.00", text(first, R.id.income_txt));

		// a page that failed to load comes with the next pull
		System.setProperty("backend.host", "127.0.0.1:1");
		pull(root.findViewById(R.id.client_list), true);
		assertEquals("请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		// The page that failed is asked for again, and it brings the last two clients: 10 + 2 =
		// 12.
		pull(root.findViewById(R.id.client_list), true);
		assertEquals(12, rows(root, R.id.client_list));
		pull(root.findViewById(R.id.client_list), true);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// Pulling down reloads from page one and drops the second page, so the count goes back to
		// 10.
		pull(root.findViewById(R.id.client_list), false);
		assertEquals(10, rows(root, R.id.client_list));

		// Adapter index 2 is the second client, whose id is 402.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		assertEquals("402", next(a, ClientDetailTwoActivity.class).getIntent().getStringExtra("id"));

		// a new shop has no clients yet
		login("13800138002", PASSWORD);
		ClientManagerActivity empty = Robolectric.buildActivity(ClientManagerActivity.class).setup().get();
		waitFor(() -> empty.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.txv_no_data).getVisibility());
		assertEquals("现在，您缺少第一个客户\n快去发展一个", text(empty, R.id.txv_no_data));
	}
}
