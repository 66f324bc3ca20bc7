/*
 * Drives client search from the client list. It checks the empty-keyword error, paging of a broad
 * match, a page that failed and is asked for again, and that each new search replaces the earlier
 * results rather than adding to them. Results use the same pull-to-refresh list as the client
 * list, so the rows helper counts them.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static com.ixvilio.zhubaotuan.activity.shop.ClientManagerActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.lectek.android.lereader.library.service.RESTfulHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Searching clients from the client list. */
public class ClientSearchActivityTest extends AppTestCase {

	@Test
	public void searchPagesAndANewSearchStartsAtPageOne() {
		login(PHONE, PASSWORD);
		ClientManagerActivity list = Robolectric.buildActivity(ClientManagerActivity.class).setup().get();
		list.findViewById(R.id.title_right_layout2).performClick();
		ClientSearchActivity a = next(list, ClientSearchActivity.class);
		View root = a.getWindow().getDecorView();

		// With the box still empty the search is refused with an error on the field.
		a.findViewById(R.id.view_title_right).performClick();
		assertEquals("请输入关键字", ((EditText) a.findViewById(R.id.search_edt)).getError().toString());

		type(a, R.id.search_edt, "139");
		a.findViewById(R.id.view_title_right).performClick();
		// "139" matches more than one page, so the first page shows ten.
		waitFor(() -> RESTfulHelper.getInstance().isIdle() && rows(root, R.id.client_list) == 10);
		// a page that failed to load comes with the next pull
		System.setProperty("backend.host", "127.0.0.1:1");
		// The failed pull keeps ten rows, and the pull after it fetches the same page again: 10 +
		// 2 = 12.
		pull(root.findViewById(R.id.client_list), true);
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		pull(root.findViewById(R.id.client_list), true);
		assertEquals(12, rows(root, R.id.client_list));

		type(a, R.id.search_edt, "李");
		a.findViewById(R.id.view_title_right).performClick();
		// Two pages were loaded before, so a count of 1 shows the new search started again at page
		// one.
		settle();
		assertEquals(1, rows(root, R.id.client_list));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.client_list)).getRefreshableView();
		assertEquals("老客户", text(lv.getAdapter().getView(1, null, lv), R.id.name_txt));

		type(a, R.id.search_edt, "王");
		a.findViewById(R.id.view_title_right).performClick();
		// A keyword with no match switches the list to the no-data view.
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_no_data).getVisibility());
		assertEquals("对不起，未搜索到该客户", text(a, R.id.txv_no_data));
	}
}
