/*
 * Drives the category page of the goods tab through its first load, a failed next page and its
 * retry, a sort change and a sub-category pick. After each change it checks that the list starts
 * again from page one. List counts carry three extra rows around the goods: the refresh header, a
 * head view and the loading footer.
 */
package com.ixvilio.zhubaotuan.fragment.goods;

import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.offline;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.openGoodsTab;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

/** A category page of the goods tab: sub-category grid, sort and paging. */
public class GoodsClassifyFragmentTest extends AppTestCase {

	@Test
	public void subCategoryAndSortStartAtPageOneAfterPaging() {
		HomeActivity home = openGoodsTab();
		View page = tab(home, 1);
		PullToRefreshListView refresh = page.findViewById(R.id.client_list);
		ListView list = refresh.getRefreshableView();
		GridView grid = page.findViewById(R.id.gridView_sort_choose);
		// loading header, head view, 10 of the 11 rings, loading footer
		waitFor(() -> grid.getCount() == 3 && list.getCount() == 13);
		assertEquals("钻石戒指", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txv_name)).getText());
		assertEquals("复古银镶锆石戒指", text(list, 2, R.id.txv_item_title));
		// a page that fails is asked again by the next pull
		offline(() -> pull(refresh, true));
		waitForToast("请求失败，请检查网络");
		// The failed page adds nothing: still 10 goods plus 3 rows.
		assertEquals(13, list.getCount());
		pull(refresh, true);
		// 14 means the eleventh ring was added after the first ten.
		waitFor(() -> list.getCount() == 14);

		page.findViewById(R.id.sort_txt).performClick();
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fenxiao_layout).performClick();
		// A new sort drops the second page, leaving ten goods again, now in the new order.
		waitFor(() -> list.getCount() == 13);
		assertEquals("翡翠戒面戒指", text(list, 2, R.id.txv_item_title));
		pull(refresh, true);
		// After the sort, the next pull loads page two rather than continuing the old paging.
		waitFor(() -> list.getCount() == 14);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A sub-category also restarts paging; 7 rows are 4 goods, all on one page.
		waitFor(() -> list.getCount() == 7);
		assertEquals("彩宝戒指", text(list, 2, R.id.txv_item_title));
		assertEquals("18K金钻石女戒", text(list, 5, R.id.txv_item_title));
	}
}
