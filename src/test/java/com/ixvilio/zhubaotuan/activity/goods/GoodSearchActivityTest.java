/*
 * Exercises GoodSearchActivity as reached from the goods tab: the first tab's remen_layout opens
 * GoodsSortActivity, whose title icon opens the search, through the two private helpers. Searches
 * start from a hot word, a typed keyword or a history row, and results are checked through the
 * total label and the rows the adapter builds. GoodsFragmentTest.offline wraps actions whose
 * requests fail, as the failure toast and view that follow show, driving the failure and retry
 * paths. The search history saved in SpfUtil carries words from one search screen to the next.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.offline;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.openGoodsTab;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.util.SpfUtil;

import org.junit.Test;

/** Searching the supply goods; the search opens from a curated list's title icon. */
public class GoodSearchActivityTest extends AppTestCase {

	@Test
	public void searchByHotWordAndKeywordWithSortPagingAndHistory() {
		GoodsSortActivity sort = openSortList();
		GoodSearchActivity search = openSearch(sort);
		// The hot words come from the backend; the fourth label turning visible marks that they
		// have been shown.
		waitFor(() -> search.findViewById(R.id.four_txt).getVisibility() == View.VISIBLE);
		assertEquals("钻石 黄金 珍珠 手镯", text(search, R.id.one_txt) + " " + text(search, R.id.two_txt) + " "
				+ text(search, R.id.three_txt) + " " + text(search, R.id.four_txt));
		// No history yet, so the clear button is hidden.
		assertEquals(View.GONE, search.findViewById(R.id.clear_btn).getVisibility());

		// Tapping a hot word searches it at once.
		search.findViewById(R.id.two_txt).performClick();
		PullToRefreshListView refresh = search.findViewById(R.id.client_list);
		ListView list = refresh.getRefreshableView();
		waitFor(() -> search.findViewById(R.id.search_result_view).getVisibility() == View.VISIBLE);
		assertEquals("4", text(search, R.id.num_txt));
		assertEquals("黄金耳环", text(list, 1, R.id.txv_item_title));
		search.findViewById(R.id.sort_txt).performClick();
		// The sort popup's fenxiao_layout option reorders the results; the wait ends when row 1
		// shows the product expected first in the new order.
		shadowOf(search.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fenxiao_layout).performClick();
		waitFor(() -> "黄金转运珠戒指".equals(text(list, 1, R.id.txv_item_title)));

		type(search, R.id.search_edt, "戒");
		search.findViewById(R.id.view_title_right).performClick();
		// The wait needs both the new total, 11, and the 12 rows the first answer gives; later
		// pulls are measured against these 12.
		waitFor(() -> "11".equals(text(search, R.id.num_txt)) && list.getCount() == 12);
		// a page that fails, and a pull with the box emptied, ask again for the same page
		offline(() -> pull(refresh, true));
		waitForToast("请求失败，请检查网络");
		type(search, R.id.search_edt, "");
		pull(refresh, true);
		// With the box emptied, the pull sends nothing and shows a toast instead.
		waitForToast("请输入产品名称");
		type(search, R.id.search_edt, "戒");
		pull(refresh, true);
		// Only this pull adds its page, 12 rows to 13, so neither the failed pull nor the blocked
		// one added rows.
		waitFor(() -> list.getCount() == 13);

		// the words searched are offered the next time
		GoodSearchActivity again = openSearch(sort);
		ListView history = again.findViewById(R.id.search_list);
		// The hot word and the keyword make two rows even though the keyword was searched again by
		// each pull, so a repeated word is stored once; row 0 is the hot word, searched first.
		assertEquals(2, history.getCount());
		assertEquals("黄金", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.txv_history)).getText().toString());
		// Tapping a history row fills the box with its word and searches it.
		history.performItemClick(history.getChildAt(0), 0, 0);
		waitFor(() -> again.findViewById(R.id.search_result_view).getVisibility() == View.VISIBLE);
		assertEquals("黄金", text(again, R.id.search_edt));
		again.findViewById(R.id.clear_btn).performClick();
		assertEquals(View.GONE, history.getVisibility());
		// Clearing hides the history and removes its stored key altogether.
		assertNull(SpfUtil.getInstance().get("PRODUCT_SEARCH_HISTORY"));
	}

	@Test
	public void emptyKeywordAndNoResult() {
		GoodSearchActivity search = openSearch(openSortList());
		// An empty box gives a toast and sends no request.
		search.findViewById(R.id.view_title_right).performClick();
		waitForToast("请输入产品名称");
		type(search, R.id.search_edt, "翡翠手链");
		// a failed search shows the failure, and still offers its word
		offline(() -> search.findViewById(R.id.view_title_right).performClick());
		// isShown also requires every ancestor to be visible, so the failure view is really on
		// screen.
		assertTrue(search.findViewById(R.id.txv_request_fail).isShown());
		ListView history = search.findViewById(R.id.search_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.clear_btn).getVisibility());
		assertEquals("翡翠手链", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.txv_history)).getText().toString());
		// Searching again with the network back finds nothing: a total of 0 and the no-data
		// message in place of rows.
		search.findViewById(R.id.view_title_right).performClick();
		settle();
		waitFor(() -> search.findViewById(R.id.search_result_view).getVisibility() == View.VISIBLE);
		assertEquals("0", text(search, R.id.num_txt));
		assertEquals(View.VISIBLE, search.findViewById(R.id.txv_no_data).getVisibility());
		assertEquals("对不起，没有找到您要的内容", text(search, R.id.txv_no_data));
	}

	private static GoodsSortActivity openSortList() {
		HomeActivity home = openGoodsTab();
		// The first goods tab's remen_layout opens the curated list.
		tab(home, 0).findViewById(R.id.remen_layout).performClick();
		return next(home, GoodsSortActivity.class);
	}

	private static GoodSearchActivity openSearch(GoodsSortActivity sort) {
		// The sort list's second title icon opens the search.
		sort.findViewById(R.id.title_right_layout2).performClick();
		return next(sort, GoodSearchActivity.class);
	}
}
