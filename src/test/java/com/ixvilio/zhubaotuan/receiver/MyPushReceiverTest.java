/*
 * Exercises the push receiver through PushManager. The client id is bound to the account when home
 * starts and bound again after a later login. A pushed payload is acknowledged and listed as
 * unread on the message page. A payload is still acknowledged but not stored when notifications
 * are switched off or when it is not JSON. Helpers push a payload, lay out the message list to
 * read a row, and find the seed user by phone.
 */
package com.ixvilio.zhubaotuan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import backend.Store;

/** The push SDK's broadcasts: the client id bound to the account, and pushed messages stored. */
public class MyPushReceiverTest extends AppTestCase {

	@Test
	public void clientIdIsBoundAtHomeAndAgainAfterLogin() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		String cid = PushManager.getInstance().getClientid(home);
		// The bind goes through Shop/EditPush, which needs a token, so it can only happen after
		// login.
		waitFor(() -> cid.equals(user().cid));
		System.out.println("home start bound cid " + cid);

		// the server forgets it; the next login binds it again, with the new token
		user().cid = "";
		login(PHONE, PASSWORD);
		waitFor(() -> cid.equals(user().cid));
		System.out.println("login bound cid again");
	}

	@Test
	public void pushedMessageIsAcknowledgedStoredAndListed() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.btn_pager_message).performClick();
		waitFor(() -> home.findViewById(R.id.message_list) != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data).getVisibility());

		push(home, "t1", "m1", "{\"title\":\"新订单提醒\",\"content\":\"您有一笔新订单\",\"createTime\":\"2024-05-01 10:00\"}");
		// The acknowledgement starts with the task and message ids of the push.
		assertEquals("t1,m1,90001", PushManager.getInstance().feedbacks.get(0));
		View row = row(home, 0);
		assertEquals("新订单提醒", text(row, R.id.conten_txt));
		assertEquals("2024-05-01 10:00", text(row, R.id.time_txt));
		// A visible red icon marks the message as unread.
		assertEquals(View.VISIBLE, row.findViewById(R.id.red_icon).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.view_no_data).getVisibility());
		System.out.println("pushed message listed: 新订单提醒 2024-05-01 10:00, unread");
	}

	@Test
	public void payloadIsAcknowledgedButNotStoredWhenSwitchedOffOrMalformed() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.btn_pager_mine).performClick();
		waitFor(() -> home.findViewById(R.id.set_check) != null);
		CheckBox onOff = (CheckBox) home.findViewById(R.id.set_check);
		assertTrue(onOff.isChecked());
		// The click switches notifications off before the first push and back on before the
		// second.
		onOff.performClick();
		push(home, "t1", "m1", "{\"title\":\"关闭时的消息\"}");
		onOff.performClick();
		push(home, "t2", "m2", "不是JSON");
		// Each push was acknowledged, although neither one was stored.
		assertEquals(2, PushManager.getInstance().feedbacks.size());

		home.findViewById(R.id.btn_pager_message).performClick();
		waitFor(() -> home.findViewById(R.id.message_list) != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_no_data).getVisibility());
		assertEquals("没有任何消息", text(home, R.id.txv_no_data));
	}

	public static void push(HomeActivity home, String taskId, String messageId, String json) {
		PushManager.getInstance().push(home, taskId, messageId, json.getBytes(StandardCharsets.UTF_8));
		waitFor(() -> true);
	}

	/** The list row of the given message, laid out as the user sees it. */
	public static View row(HomeActivity home, int index) {
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// A ListView creates its child views only during layout, so it is measured and laid out at
		// 480 by 800 before children are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The child after the wanted one must exist too; with one header, index 0 needs at least
		// two children.
		assertTrue(list.getChildCount() > index + 1);
		// Header views come first among the children, so their count is skipped.
		return list.getChildAt(list.getHeaderViewsCount() + index);
	}

	/** The seed account as the stand-in backend holds it. */
	private Store.User user() {
		for (Store.User u : server.store().users) {
			if (PHONE.equals(u.mobile)) {
				return u;
			}
		}
		// Fails the test if the seed data has no user with PHONE.
		throw new AssertionError("no seed user");
	}
}
