/*
 * Tests the "mine" tab's logout and login-password change, each starting from a fresh login
 * through mineTab. Logout is checked on the app side (account, stored active user id, observers)
 * and on the server side (token removed). A password change must end the session the same way and
 * leave only the new password working. A table-driven test walks the change form's checks in the
 * order the screen applies them, then sends one real request.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import static com.ixvilio.zhubaotuan.activity.AccountTest.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.account.Account;
import com.ixvilio.zhubaotuan.account.AccountManager;
import com.ixvilio.zhubaotuan.account.IAccountObserver;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.LoginActivity;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.lectek.android.lereader.library.service.RESTfulHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Log out and change the login password, from the "mine" tab. */
public class MineAccountTest extends AppTestCase {

	/**
	 * Logs in, switches to the mine tab and settles so its content is ready before the tests click
	 * into it.
	 */
	private HomeActivity mineTab() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.btn_pager_mine).performClick();
		settle();
		return home;
	}

	@Test
	public void logOut() {
		HomeActivity home = mineTab();
		// Read before logout so the server's token map can be checked for its removal afterwards.
		String token = MyApplication.getInstance().getsToken();
		List<Account> loggedOut = new ArrayList<Account>();
		// The observer records only logouts, so the test can check it is called once with this
		// account.
		AccountManager.getInstance().registerObserver(new IAccountObserver() {
			@Override public void onUpdateAccount(Account account) {}
			@Override public void onLogin(Account account) {}
			@Override public void onLogout(Account account) { loggedOut.add(account); }
		});
		home.findViewById(R.id.client_icon).performClick();
		PersonDetailManagerActivity person = next(home, PersonDetailManagerActivity.class);
		person.findViewById(R.id.btn_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认退出账号", text(dialog, R.id.txv_content));
		dialog.findViewById(R.id.btn_commit).performClick();
		waitFor(person::isFinishing);

		next(person, LoginActivity.class);
		// Logout finishes the home screen as well as the profile, leaving the login screen.
		assertTrue(home.isFinishing());
		assertNull(MyApplication.getInstance().getmAccount());
		assertNull(SpfUtil.getInstance().get("activeUserId"));
		assertFalse(server.store().tokens.containsKey(token));
		// the account's observers are told of the logout
		settle();
		assertEquals(1, loggedOut.size());
		assertEquals(PHONE, loggedOut.get(0).getData().getMobile());
	}

	@Test
	public void changeLoginPassword() {
		HomeActivity home = mineTab();
		String token = MyApplication.getInstance().getsToken();
		home.findViewById(R.id.pass_word_layout).performClick();
		ChangeLoginPassWordActivity change = next(home, ChangeLoginPassWordActivity.class);
		type(change, R.id.edt_password_old, PASSWORD);
		type(change, R.id.edt_password_new, "abcdef1");
		type(change, R.id.edt_password_again, "abcdef1");
		assertTrue(change.findViewById(R.id.btn_login).isClickable());
		change.findViewById(R.id.btn_login).performClick();
		waitFor(change::isFinishing);
		assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		next(change, LoginActivity.class);
		assertTrue(home.isFinishing());
		assertFalse(server.store().tokens.containsKey(token));

		// The old password now fails with the server's message, and the new one opens home.
		login(PHONE, PASSWORD);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		next(login(PHONE, "abcdef1"), HomeActivity.class);
	}

	@Test
	public void changeLoginPasswordChecks() {
		HomeActivity home = mineTab();
		home.findViewById(R.id.pass_word_layout).performClick();
		ChangeLoginPassWordActivity change = next(home, ChangeLoginPassWordActivity.class);
		int old = R.id.edt_password_old, pwd = R.id.edt_password_new, again = R.id.edt_password_again;
		// Each row holds the field typed, the text, the field expected to carry the error, and the
		// message. Typing accumulates, so each row builds on the earlier ones. Old "12345" with an
		// empty new box gives 请输入新密码 before any length check. With all three boxes at "12345", the
		// same-as-old check wins. Old "1234" then trips the length rule on the old field, and old
		// "654321" moves the length error to the new field's "12345".
		Object[][] steps = { { old, "", old, "请输入原密码" }, { old, "12345", pwd, "请输入新密码" },
				{ pwd, "1234567", again, "请确认新密码" }, { again, "1234568", again, "两次输入的密码不一致" },
				{ again, "12345", again, "两次输入的密码不一致" }, { pwd, "12345", pwd, "新密码不能与旧密码相同" },
				{ old, "1234", old, "密码不能少于6位" }, { old, "123456789012345678901", old, "密码不能多于20位" },
				{ old, "654321", pwd, "密码不能少于6位" } };
		for (Object[] s : steps) {
			type(change, (Integer) s[0], (String) s[1]);
			// Errors are cleared before each click so error() reads only what that click set.
			for (int id : new int[] { old, pwd, again }) {
				((EditText) change.findViewById(id)).setError(null);
			}
			change.findViewById(R.id.btn_login).performClick();
			assertEquals(s[3], error(change, (Integer) s[2]));
		}
		// None of the failed checks reached the network, so the request helper is still idle.
		assertTrue(RESTfulHelper.getInstance().isIdle());

		// a wrong old password: the server's message
		type(change, old, "654321");
		type(change, pwd, "abcdefg");
		type(change, again, "abcdefg");
		change.findViewById(R.id.btn_login).performClick();
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
	}
}
