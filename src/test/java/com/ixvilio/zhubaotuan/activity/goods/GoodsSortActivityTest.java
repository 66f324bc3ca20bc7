/*
 * Checks the 新品爆款 list, which pairs products two to a row between a loading header and footer, so
 * a list count is rows plus two. One test follows a row's right half to the detail screen and the
 * title bar's icon to search. Another pages through a larger set of new products, past a failed
 * load and then a reload. A third lets the token lapse and checks that the list loads after the
 * login screen returns. Server data is changed through server.store() before or between pulls.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.offline;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.openGoodsTab;
import static com.ixvilio.zhubaotuan.fragment.GoodsFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.LoginActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import backend.Store;

/** A curated list (新品爆款), two products a row. */
public class GoodsSortActivityTest extends AppTestCase {

	@Test
	public void newGoodsListOpensDetailAndSearch() {
		HomeActivity home = openGoodsTab();
		tab(home, 0).findViewById(R.id.xinpin_layout).performClick();
		GoodsSortActivity sort = next(home, GoodsSortActivity.class);
		assertEquals("新品爆款", text(sort, R.id.title_name));
		ListView list = ((PullToRefreshListView) sort.findViewById(R.id.client_list)).getRefreshableView();
		// 6 new products in 3 rows, between the loading header and footer
		waitFor(() -> list.getCount() == 5);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("银流苏耳环", text(row, R.id.title_left));
		assertEquals("复古银镶锆石戒指", text(row, R.id.title_right));
		assertEquals("现价：￥884.00", text(row, R.id.txv_xianjia_right));

		// The right half of row 1 opens its own product, so the detail intent carries that
		// product's id, 106, not the left one's.
		row.findViewById(R.id.right_layout).performClick();
		Intent detail = shadowOf(sort).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("106", detail.getStringExtra("id"));

		sort.findViewById(R.id.title_right_layout2).performClick();
		next(sort, GoodSearchActivity.class);
	}

	@Test
	public void newGoodsPageAgainAfterAFailureAndMoreAfterAReload() {
		// 26 new products: pages of 10, 10 and 6
		List<Store.Product> products = server.store().products;
		for (Store.Product p : products.subList(0, 27)) {
			p.isnew = true;
		}
		HomeActivity home = openGoodsTab();
		tab(home, 0).findViewById(R.id.xinpin_layout).performClick();
		GoodsSortActivity sort = next(home, GoodsSortActivity.class);
		PullToRefreshListView refresh = sort.findViewById(R.id.client_list);
		ListView list = refresh.getRefreshableView();
		// The first page's ten products fill five rows, plus header and footer: 7.
		waitFor(() -> list.getCount() == 7);
		// A pull made offline must not advance the page, so the next pull still fetches page two.
		offline(() -> pull(refresh, true));
		waitForToast("请求失败，请检查网络");
		pull(refresh, true);
		// Twenty products make ten rows plus two; the third page brings 26 products in thirteen
		// rows plus two, giving 15.
		assertEquals(12, list.getCount());
		pull(refresh, true);
		assertEquals(15, list.getCount());

		// one more on the server: a reload pages again
		products.get(27).isnew = true;
		// A pull-down reload drops back to the first page, 7, and the next pull-up asks for page
		// two again, 12, even though the server total changed.
		pull(refresh, false);
		assertEquals(7, list.getCount());
		pull(refresh, true);
		assertEquals(12, list.getCount());
	}

	@Test
	public void afterATokenExpiresTheListLoadsWithTheNewLogin() {
		HomeActivity home = openGoodsTab();
		tab(home, 0).findViewById(R.id.xinpin_layout).performClick();
		GoodsSortActivity sort = next(home, GoodsSortActivity.class);
		PullToRefreshListView refresh = sort.findViewById(R.id.client_list);
		ListView list = refresh.getRefreshableView();
		waitFor(() -> list.getCount() == 5);
		// Clearing the server's tokens makes the next request fail as expired, which starts the
		// login screen for a result.
		server.store().tokens.clear();
		server.store().products.get(27).isnew = true;
		pull(refresh, false);
		ShadowActivity.IntentForResult asked = shadowOf(sort).getNextStartedActivityForResult();
		// The login screen runs on its own controller and is destroyed before its result is handed
		// back to the list screen.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup();
		type(controller.get(), R.id.edt_password, PASSWORD);
		controller.get().findViewById(R.id.btn_login).performClick();
		waitFor(controller.get()::isFinishing);
		controller.pause().stop().destroy();
		// Returning RESULT_OK is what makes the list load again with the new token.
		shadowOf(sort).receiveResult(asked.intent, Activity.RESULT_OK, null);
		settle();
		// 7 new products in 4 rows
		assertEquals(6, list.getCount());
	}
}
