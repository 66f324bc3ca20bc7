/*
 * Walks the "all" page of the goods tab. It covers the first page and its three-image banner, a
 * failed next page, a double pull that may add only one page, and the end of the list. It then
 * chooses a sort from the popup and clicks the shortcut buttons that open the time-sorted and
 * sorted goods screens. Row counts include three extra rows: the refresh header, the head view and
 * the loading footer.
 */
package com.ixvilio.zhubaotuan.fragment.goods;

import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.offline;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.openGoodsTab;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.goods.GoodsSortActivity;
import com.ixvilio.zhubaotuan.activity.goods.GoodsTimeSortActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.ixvilio.zhubaotuan.widget.BannerView;

import com.lectek.android.lereader.library.service.RESTfulHelper;

import org.junit.Test;

/** The "all" page of the goods tab. */
public class GoodsCommonFragmentTest extends AppTestCase {

	@Test
	public void allGoodsWithBannerSortPagingAndShortcuts() {
		HomeActivity home = openGoodsTab();
		View page = tab(home, 0);
		PullToRefreshListView refresh = page.findViewById(R.id.client_list);
		ListView list = refresh.getRefreshableView();
		// loading header, head view, 10 rows, loading footer
		waitFor(() -> list.getCount() == 13);
		// The banner's pager is its first child. Its adapter can still be null until the banner
		// data arrives, hence the wait.
		ViewPager banner = (ViewPager) ((BannerView) page.findViewById(R.id.banner_view)).getChildAt(0);
		waitFor(() -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals("银镀金耳钉", text(list, 2, R.id.txv_item_title));
		assertEquals("88人正在分销", text(list, 2, R.id.tet_people));
		// a page that fails is asked again by the next pull
		offline(() -> pull(refresh, true));
		waitForToast("请求失败");
		// The failure leaves the list unchanged at 10 goods.
		assertEquals(13, list.getCount());

		drag(refresh, true);
		// pulled again at once, while the page loads: one page more
		drag(refresh, true);
		// Waiting for the request helper to go idle as well lets any extra page land before the
		// count is checked.
		waitFor(() -> list.getCount() > 13 && RESTfulHelper.getInstance().isIdle());
		// 23 is 20 goods plus 3 rows: the second drag did not load a third page.
		assertEquals(23, list.getCount());
		pull(refresh, true);
		// 30 is 27 goods, so the third page held 7 and was the last one.
		waitFor(() -> list.getCount() == 30);
		pull(refresh, true);
		// One more pull finds nothing and shows a toast.
		waitForToast("没有更多数据");

		TextView sort = page.findViewById(R.id.sort_txt);
		sort.performClick();
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.yongjin_layout).performClick();
		// Picking the commission sort reloads from page one, back to 13 rows.
		waitFor(() -> list.getCount() == 13);
		assertEquals("佣金最多", sort.getText().toString());
		assertEquals("玫瑰金心形项链", text(list, 2, R.id.txv_item_title));

		page.findViewById(R.id.xianshi_layout).performClick();
		// The time-sale shortcut opens its own screen, with no type extra checked.
		assertEquals(GoodsTimeSortActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		int[] ids = { R.id.remen_layout, R.id.xinpin_layout, R.id.rexiao_layout };
		// The other three shortcuts all open GoodsSortActivity and differ only in the int extra
		// "type", 0 to 2 in button order.
		for (int type = 0; type < 3; type++) {
			page.findViewById(ids[type]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(GoodsSortActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(type, intent.getIntExtra("type", -1));
		}
	}
}
