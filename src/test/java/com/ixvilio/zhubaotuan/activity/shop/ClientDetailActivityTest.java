/*
 * Checks a client's detail screens: the header figures, the text and call buttons, the orders
 * split by status, and the remark. Both detail screens can edit the remark, and an edit on either
 * one reaches the other screen and the client list. The detail helper builds the first screen from
 * a client id and lets it settle. The tab helper returns the order page now showing in the second
 * screen's pager.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static com.ixvilio.zhubaotuan.activity.shop.ClientManagerActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.order.OrderDetailActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;
import com.lectek.android.lereader.library.service.RESTfulHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A client's detail, orders by status, text and call, and the remark. */
public class ClientDetailActivityTest extends AppTestCase {

	/**
	 * Builds the first detail screen for the given client id and waits for its requests, so
	 * callers read finished text.
	 */
	private static ClientDetailTwoActivity detail(String uid) {
		Intent intent = new Intent().putExtra("id", uid);
		ClientDetailTwoActivity a = Robolectric.buildActivity(ClientDetailTwoActivity.class, intent).setup().get();
		settle();
		return a;
	}

	/** The order tab shown, once its orders have arrived. */
	private static View tab(ClientDetailActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager_act_my_order);
		// The view comes from the fragment at the pager's current index, so callers must set the
		// page before calling this.
		View tab = a.fragments[pager.getCurrentItem()].getView();
		// Settling after the lookup lets the newly shown page fetch and display its orders before
		// its rows are counted.
		settle();
		return tab;
	}

	@Test
	public void detailOrdersByStatusTextAndCall() {
		login(PHONE, PASSWORD);
		ClientDetailTwoActivity a = detail("401");
		assertEquals("手机：13900000001", text(a, R.id.mobile));
		assertEquals("老客户", text(a, R.id.name));
		assertEquals("【李娜】", text(a, R.id.nick_name));
		assertEquals("1569.00", text(a, R.id.txv_order_month));
		// The header shows this shop's figures for client 401, whose row in the client list shows
		// 1569.00 spent.
		assertEquals("2", text(a, R.id.txv_commission_total));

		a.findViewById(R.id.message_btn).performClick();
		// Each button starts an activity that Robolectric records, and reading it also removes it,
		// so the dial check below sees only its own intent.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000001", sms.getDataString());
		a.findViewById(R.id.send_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		// 待发货 (paid, waiting to ship): order 504
		a.findViewById(R.id.wait_word_layout).performClick();
		ClientDetailActivity orders = next(a, ClientDetailActivity.class);
		assertEquals("【李娜】", text(orders, R.id.nick_name));
		// The pager pages are given time to build before the current one is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View tab = tab(orders);
		// The waiting-to-ship page holds only order 504.
		assertEquals(1, rows(tab, R.id.refresh_view));
		ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.refresh_view)).getRefreshableView();
		// Index 1 skips the list's loading header.
		assertEquals("单号：ZB202506150504", text(lv.getAdapter().getView(1, null, lv), R.id.txv_order_number));
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent open = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("504", open.getStringExtra("order_id"));

		// 全部: both orders; 已关闭: none
		((ViewPager) orders.findViewById(R.id.pager_act_my_order)).setCurrentItem(0);
		assertEquals(2, rows(tab(orders), R.id.refresh_view));
		((ViewPager) orders.findViewById(R.id.pager_act_my_order)).setCurrentItem(4);
		View closed = tab(orders);
		assertEquals(View.VISIBLE, closed.findViewById(R.id.view_no_data).getVisibility());
		assertEquals("没有已关闭订单", text(closed, R.id.txv_no_data));
	}

	@Test
	public void textCallAndOrdersWaitForTheDetail() {
		// Reads away the home-screen start that login leaves behind.
		shadowOf(login(PHONE, PASSWORD)).getNextStartedActivity(); // the home screen
		// the detail request fails; then the shop has no such client
		System.setProperty("backend.host", "127.0.0.1:1");
		ClientDetailTwoActivity failed = detail("401");
		// Restoring the test server's port before the second screen is built lets that request
		// reach the server, which answers with no such client.
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		ClientDetailTwoActivity unknown = detail("499");
		assertEquals("客户不存在", ShadowToast.getTextOfLatestToast());
		// With no client loaded, none of the six buttons may start anything on either screen.
		for (ClientDetailTwoActivity a : new ClientDetailTwoActivity[] { failed, unknown }) {
			for (int id : new int[] { R.id.message_btn, R.id.send_phone, R.id.wait_word_layout, R.id.yifasong_layout,
					R.id.complete_layout, R.id.closed_layout }) {
				a.findViewById(id).performClick();
				assertNull(shadowOf(a).getNextStartedActivity());
			}
		}
	}

	/** Types a remark into the remark dialog and commits it. */
	private static void remark(String text) {
		// Works on the dialog most recently shown, so the remark button has to be clicked first.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_content)).setText(text);
		// Clearing old toasts means the latest toast afterwards can only come from this commit.
		ShadowToast.reset();
		d.findViewById(R.id.btn_commit).performClick();
	}

	@Test
	public void editRemarkFromEitherDetailScreen() {
		login(PHONE, PASSWORD);
		// The client list is opened first, so the test can check that a remark change makes it
		// reload.
		ClientManagerActivity list = Robolectric.buildActivity(ClientManagerActivity.class).setup().get();
		View listRoot = list.getWindow().getDecorView();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.client_list)).getRefreshableView();
		ClientDetailTwoActivity a = detail("402");
		// Client 402 has no remark yet, so the remark line is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.name).getVisibility());

		a.findViewById(R.id.beizhu).performClick();
		remark("  ");
		// A remark made only of spaces is refused, and no request is made.
		assertEquals("请输入新备注", ShadowToast.getTextOfLatestToast());
		remark("大客户");
		waitForToast("修改成功");
		assertEquals(View.VISIBLE, a.findViewById(R.id.name).getVisibility());
		assertEquals("大客户", text(a, R.id.name));
		// The list reloads its first page of ten; the wait ends when the helper is idle and ten
		// rows are back.
		waitFor(() -> RESTfulHelper.getInstance().isIdle() && rows(listRoot, R.id.client_list) == 10);
		// Row 2 of the list (after the header) is client 402.
		assertEquals("大客户", text(lv.getAdapter().getView(2, null, lv), R.id.name_txt));

		a.findViewById(R.id.complete_layout).performClick();
		ClientDetailActivity orders = next(a, ClientDetailActivity.class);
		assertEquals("大客户", text(orders, R.id.name));
		orders.findViewById(R.id.beizhu).performClick();
		remark("张先生");
		waitForToast("修改成功");
		// The second screen shows the new remark as soon as the save reports success.
		assertEquals("张先生", text(orders, R.id.name));
		// the other detail screen and the list reload what the server stored
		waitFor(() -> RESTfulHelper.getInstance().isIdle() && "张先生".equals(text(a, R.id.name)));
		assertEquals("张先生", text(lv.getAdapter().getView(2, null, lv), R.id.name_txt));
	}
}
