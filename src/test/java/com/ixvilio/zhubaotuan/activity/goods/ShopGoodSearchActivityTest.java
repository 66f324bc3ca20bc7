/*
 * Covers searching the shop's own goods. The open helper reaches the search screen for every test
 * by logging in, entering the goods manager and tapping its search icon. The tests search through
 * a hot word, through a stopped server, and through a pull with an empty search box.
 */
package com.ixvilio.zhubaotuan.activity.goods;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.shop.GoodsManagerActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

/** Searching the shop's own goods, from the goods manager's search icon. */
public class ShopGoodSearchActivityTest extends AppTestCase {

	@Test
	public void hotWordFindsGoodsOnSaleAndOffShelf() {
		ShopGoodSearchActivity search = open();
		TextView hot = search.findViewById(R.id.one_txt);
		waitFor(() -> hot.getVisibility() == View.VISIBLE);
		assertEquals("钻石", hot.getText().toString());
		hot.performClick();
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.client_list)).getRefreshableView();
		// Three results plus header and footer. Each group's first row carries the group heading,
		// so position 1 opens 出售中 with two goods and position 3 opens 已下架 with one.
		waitFor(() -> list.getCount() == 5);
		assertEquals("出售中（2）", text(list, 1, R.id.sort_txt));
		assertEquals("18K金钻石女戒", text(list, 1, R.id.txv_item_title));
		assertEquals("已下架（1）", text(list, 3, R.id.sort_txt));
		assertEquals("钻石耳钉", text(list, 3, R.id.txv_item_title));
	}

	@Test
	public void failedSearchShowsTheFailure() {
		ShopGoodSearchActivity search = open();
		// Stopping the server makes the search request fail, which must bring up the failure view.
		server.stop();
		type(search, R.id.search_edt, "钻石");
		search.findViewById(R.id.view_title_right).performClick();
		waitFor(() -> search.findViewById(R.id.txv_request_fail).isShown());
	}

	@Test
	public void aPullWithAnEmptyBoxEndsSoTheNextPullSearches() {
		ShopGoodSearchActivity search = open();
		type(search, R.id.search_edt, "钻石");
		search.findViewById(R.id.view_title_right).performClick();
		settle();
		PullToRefreshListView results = search.findViewById(R.id.client_list);
		type(search, R.id.search_edt, "");
		// Pulling with an empty box only warns and ends the refresh, so the next pull with 黄金 can
		// run a new search.
		pull(results, false);
		waitForToast("请输入产品名称");
		type(search, R.id.search_edt, "黄金");
		pull(results, false);
		assertEquals("黄金转运珠戒指", text(results.getRefreshableView(), 1, R.id.txv_item_title));
	}

	private static ShopGoodSearchActivity open() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.view_goods_manager).performClick();
		GoodsManagerActivity manager = next(home, GoodsManagerActivity.class);
		manager.findViewById(R.id.right_image).performClick();
		return next(manager, ShopGoodSearchActivity.class);
	}
}
