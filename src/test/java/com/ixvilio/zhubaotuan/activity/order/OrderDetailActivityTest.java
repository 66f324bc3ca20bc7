/*
 * Opens one order's detail from an order-number search and checks every row of it. It also checks
 * that the copy-link row puts the order's page link on the clipboard and that a goods row opens
 * that goods. It uses the shared search helper from the search test and the row helpers from the
 * order list test. It needs a signed-in shop, so login runs first.
 */
package com.ixvilio.zhubaotuan.activity.order;

import static com.ixvilio.zhubaotuan.fragment.order.OrderListTest.row;
import static com.ixvilio.zhubaotuan.fragment.order.OrderListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.goods.GoodsDetailActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One order's detail, opened from the search. */
public class OrderDetailActivityTest extends AppTestCase {

	@Test
	public void detailCopyLinkAndGoods() {
		login(PHONE, PASSWORD);
		// The detail is reached the way a user reaches it, so the search screen is built and
		// driven first.
		OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
		OrderSearchActivityTest.search(search, "ZB202506160503");
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.client_list)).getRefreshableView();
		// One matching order plus the pull-to-refresh loading header and footer gives a count of
		// three.
		waitFor(() -> found.getAdapter().getCount() == 1 + 2);
		// Index 1 is the first real order, because index 0 is the loading header.
		found.performItemClick(row(found, 1), 1, 1);
		OrderDetailActivity a = next(search, OrderDetailActivity.class);
		ListView list = a.findViewById(R.id.listview_order_detail);
		// The detail list has six rows: consignee, the shop with its first goods, the second
		// goods, freight and invoice, totals, and the row holding the copy-link button.
		waitFor(() -> list.getAdapter().getCount() == 2 + 4);
		assertEquals("订单状态：待发货|收货人：刘洋|13900000003|收货地址：北京市朝阳区建国路88号|", texts(row(list, 0)));
		assertEquals("店铺：小美珠宝店|2025-06-16 12:40:00|足金素圈戒指|￥473.00|X1|佣金|￥56.76|由品牌商 银泰首饰 单独配送|合计：￥473.00|待发货|",
				texts(row(list, 1)));
		// The second goods row is checked only for its name and price, so the rest of its text may
		// change freely.
		assertTrue(texts(row(list, 2)).contains("|足金福字项链|￥1295.00|"));
		assertEquals("运费|￥10.00|买家留言||发票类型|普通发票|发票抬头|个人|发票内容|珠宝首饰|", texts(row(list, 3)));
		// The totals add up as follows: goods 473.00 + 1295.00 = 1768.00, and 1768.00 + 10.00
		// freight = 1778.00.
		assertEquals("商品总价|￥1768.00|运费|￥10.00|保费|￥0.00|订单总价|￥1778.00|", texts(row(list, 4)));

		row(list, 5).findViewById(R.id.txv_copy_link).performClick();
		// The toast is waited for before the clipboard is read, so the copy has finished by then.
		waitForToast("订单链接已复制");
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the path ending is compared, because the host part comes from the test server's
		// address.
		assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/page/order_503.html"));
		// Clicking row 2 opens the goods shown in that row, which has id 109.
		row(list, 2).performClick();
		GoodsDetailActivity goods = next(a, GoodsDetailActivity.class);
		assertEquals("109", goods.getIntent().getStringExtra("id"));
	}
}
