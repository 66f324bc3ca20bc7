/*
 * Tests for the messages tab of home. Pushed messages fill the list, and tapping one opens its
 * detail and clears its unread mark. Manage mode ticks rows and deletes them, and deleting
 * everything brings back the empty view and hides the manage button.
 */
package com.ixvilio.zhubaotuan.fragment;

import static com.ixvilio.zhubaotuan.receiver.MyPushReceiverTest.push;
import static com.ixvilio.zhubaotuan.receiver.MyPushReceiverTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.message.MessageDetailActivity;

import org.junit.Test;

/** The messages tab: the stored messages, read in detail, and deleted. */
public class MessageFragmentTest extends AppTestCase {

	@Test
	public void tapOpensDetailAndMarksRead() {
		HomeActivity home = messagesTab();
		// A fresh login has no stored messages, so the empty view shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data).getVisibility());
		assertEquals("没有任何消息", text(home, R.id.txv_no_data));

		push(home, "t1", "m1", "{\"title\":\"新订单提醒\",\"content\":\"您有一笔新订单，请尽快发货\",\"createTime\":\"2024-05-01 10:00\"}");
		row(home, 0).performClick();
		MessageDetailActivity detail = next(home, MessageDetailActivity.class);
		assertEquals("消息详情", text(detail, R.id.title_name));
		assertEquals("您有一笔新订单，请尽快发货", text(detail, R.id.content));
		assertEquals("2024-05-01 10:00", text(detail, R.id.time));
		System.out.println("detail: 您有一笔新订单，请尽快发货 / 2024-05-01 10:00");

		// The unread mark clears after the detail has been opened, so it is waited for.
		waitFor(() -> row(home, 0).findViewById(R.id.red_icon).getVisibility() != View.VISIBLE);
		System.out.println("row marked read");
	}

	@Test
	public void manageSelectsAndDeletes() {
		HomeActivity home = messagesTab();
		push(home, "t1", "m1", "{\"title\":\"消息一\",\"content\":\"一\",\"createTime\":\"2024-05-01 10:00\"}");
		push(home, "t2", "m2", "{\"title\":\"消息二\",\"content\":\"二\",\"createTime\":\"2024-05-02 10:00\"}");
		TextView manage = (TextView) home.findViewById(R.id.right_txt);
		assertEquals("管理", manage.getText().toString());
		// The manage button switches its label and shows each row's check box.
		manage.performClick();
		assertEquals("完成", manage.getText().toString());
		assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.check_layout).getVisibility());

		home.findViewById(R.id.delete_btn).performClick();
		// Delete with no row ticked only shows a toast.
		waitForToast("请选择消息");

		// In manage mode a tap ticks the row instead of opening it. Row 0 holds the second push,
		// so the later message is listed first.
		row(home, 0).performClick();
		assertTrue(((CheckBox) row(home, 0).findViewById(R.id.check_all)).isChecked());
		home.findViewById(R.id.delete_btn).performClick();
		assertEquals("消息一", text(row(home, 0), R.id.conten_txt));
		assertEquals(3, ((ListView) home.findViewById(android.R.id.list)).getCount()); // header, 消息一, footer
		System.out.println("deleted 消息二, 消息一 left");
		waitFor(() -> true);
		// the deleted message is no longer chosen, so "全选" is not ticked
		assertFalse(((CheckBox) home.findViewById(R.id.bian_layout).findViewById(R.id.check_all)).isChecked());

		// Choose-all ticks the remaining message; deleting it empties the list, and the manage
		// button is hidden.
		home.findViewById(R.id.layout_choose_all).performClick();
		home.findViewById(R.id.delete_btn).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data).getVisibility());
		assertEquals(View.GONE, manage.getVisibility());
		System.out.println("all deleted: 没有任何消息");
	}

	private HomeActivity messagesTab() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.btn_pager_message).performClick();
		waitFor(() -> home.findViewById(R.id.message_list) != null);
		return home;
	}
}
