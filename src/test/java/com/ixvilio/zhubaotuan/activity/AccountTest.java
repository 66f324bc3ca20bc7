/*
 * Drives the login, registration and password-reset screens and the home shell through their
 * views, with every request answered by the BackendServer that AppTestCase starts for each test.
 * Each test builds a screen with Robolectric, fills fields with type and clicks buttons, then runs
 * the main looper with waitFor or settle until the backend's answer is handled. Codes and tokens
 * the backend produced are read straight from server.store(), so the tests compare against exactly
 * what was issued. The validation tests also require RESTfulHelper to be idle afterwards, proving
 * bad input is rejected before any request goes out.
 */
package com.ixvilio.zhubaotuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.fragment.GoodsFragment;
import com.ixvilio.zhubaotuan.fragment.MessageFragment;
import com.ixvilio.zhubaotuan.fragment.MineFragment;
import com.ixvilio.zhubaotuan.fragment.ShopFragment;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.lectek.android.lereader.library.service.RESTfulHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in, register, reset a forgotten password, and the home shell. */
public class AccountTest extends AppTestCase {

	/**
	 * Returns the error text an EditText currently shows, or null when none is set, so the
	 * validation tests can compare it with the message expected on one particular field.
	 */
	public static String error(android.app.Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/**
	 * Any request the click sends is answered only once the main looper runs, so callers follow it
	 * with waitFor or settle.
	 */
	static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void logInOpensHomeAndIsKept() {
		// A wrong password first: login() returns once a toast appears, so the screen must still
		// be open and the toast must be the backend's wrong-password message.
		LoginActivity login = login(PHONE, "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// Only the password is retyped; the username field still holds PHONE from the failed
		// attempt on the same screen.
		type(login, R.id.edt_password, PASSWORD);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		next(login, HomeActivity.class);
		String token = MyApplication.getInstance().getsToken();
		// The app's token must be a key of the server's token table, mapped to the value "1".
		assertEquals("1", server.store().tokens.get(token));
		assertEquals(PHONE, SpfUtil.getInstance().get("login_name"));
		assertNull(SpfUtil.getInstance().get("login_pwd")); // the password is not kept in storage

		// a later start restores the account, and the login screen fills in the phone
		MyApplication.getInstance().setmAccount(null);
		// setmAccount(null) drops the in-memory account first, so a matching token afterwards can
		// only come from what onCreate reads back from storage.
		MyApplication.getInstance().onCreate();
		assertEquals(token, MyApplication.getInstance().getsToken());
		assertEquals(PHONE, text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.edt_username));
	}

	@Test
	public void logInChecksItsFields() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With every field empty, the phone field is the one flagged first.
		click(login, R.id.btn_login);
		assertEquals("请输入手机号码", error(login, R.id.edt_username));
		// Each row is phone, password and expected error; validation reports one fault at a time,
		// so each row breaks exactly one rule: a 10-digit phone, an empty password, a 5-character
		// one, or a 21-character one.
		String[][] cases = { { "1380013800", PASSWORD, "请输入正确手机号码" }, { PHONE, "", "请输入密码" },
				{ PHONE, "12345", "密码不能少于6位" }, { PHONE, "123456789012345678901", "密码不能多于20位" } };
		for (String[] c : cases) {
			type(login, R.id.edt_username, c[0]);
			type(login, R.id.edt_password, c[1]);
			click(login, R.id.btn_login);
			// The field is chosen by the message: those containing 手机 (phone) belong to the
			// username field, the rest to the password field.
			int field = c[2].contains("手机") ? R.id.edt_username : R.id.edt_password;
			assertEquals(c[2], error(login, field));
		}
		// No case may send a request, and the login screen stays open throughout.
		assertTrue(RESTfulHelper.getInstance().isIdle());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		RegisterActivity reg = next(login, RegisterActivity.class);

		// The terms link opens a dialog whose WebView loads the terms page; its close icon must
		// hide the dialog again.
		click(reg, R.id.txv_protocal);
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		WebView web = terms.findViewById(R.id.webView);
		assertEquals("http://app.example/v2/shop/register_terms.html", shadowOf(web).getLastLoadedUrl());
		terms.findViewById(R.id.imv_close).performClick();
		assertFalse(terms.isShowing());

		String phone = "13900139000";
		type(reg, R.id.edt_username, phone);
		click(reg, R.id.btn_get_code);
		TextView getCode = reg.findViewById(R.id.btn_get_code);
		// The countdown starts at 60 as soon as the button is clicked, before any answer, and the
		// button is disabled meanwhile.
		assertEquals("重新获取(60)", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// Letting the code request finish first ensures the code is in the server's store before
		// it is read below.
		settle();
		// One second of looper time lowers the countdown by one, 60 to 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取(59)", getCode.getText().toString());
		// Sixty more seconds run it past zero, so the label returns and the button is enabled
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// The server keeps registration codes under "reg" followed by the phone.
		String code = server.store().codes.get("reg" + phone);
		type(reg, R.id.edt_truename, "李四");
		type(reg, R.id.edt_code, code);
		type(reg, R.id.edt_password1, "abc12345");
		type(reg, R.id.edt_password2, "abc12345");
		type(reg, R.id.edt_referral, "ZB8888");
		click(reg, R.id.btn_commit);
		// A successful submit shows the success toast and closes the register screen.
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());

		login = login(phone, "abc12345");
		next(login, HomeActivity.class);
		// The new account logs in, and its nickname is the real name typed at registration.
		assertEquals("李四", MyApplication.getInstance().getmAccount().getData().getNickname());
	}

	@Test
	public void registerChecksItsFields() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The code button checks the phone on its own and answers with toasts rather than field
		// errors: one for an empty phone, another for a 5-digit one.
		click(reg, R.id.btn_get_code);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edt_username, "12345");
		click(reg, R.id.btn_get_code);
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edt_username, "");

		// fields filled in order; each submit shows the next missing or wrong one, and sends nothing
		int name = R.id.edt_truename, phone = R.id.edt_username, code = R.id.edt_code, pwd1 = R.id.edt_password1,
				pwd2 = R.id.edt_password2, ref = R.id.edt_referral;
		// Each step is the field to type into, its text, the field expected to carry the error and
		// the message; null means type without submitting. Traced: a 5-character first password
		// flags the missing second one, then both are flagged as too short in turn, 123456 against
		// 1234567 is a mismatch, and a 5-digit code is refused where 123456 passed.
		Object[][] steps = { { name, "", name, "请输入真实姓名" }, { name, "李四", phone, "请输入手机号码" },
				{ phone, "1390013900", phone, "请输入正确手机号码" }, { phone, "13900139000", code, "输入正确的验证码" },
				{ code, "123456", pwd1, "请输入密码" },
				{ pwd1, "12345", pwd2, "请再次输入密码" }, { pwd2, "12345", pwd1, "密码不能少于6位" },
				{ pwd1, "123456", pwd2, "密码不能少于6位" }, { pwd2, "1234567", pwd2, "两次输入的密码不一致" },
				{ pwd2, "123456", ref, "请输入推荐码" }, { ref, "ZB8888", ref, null },
				{ code, "12345", code, "输入正确的验证码" } };
		for (Object[] s : steps) {
			type(reg, (Integer) s[0], (String) s[1]);
			// Errors are cleared before every submit, so a message left from an earlier step
			// cannot satisfy the assertion.
			for (int id : new int[] { name, phone, code, pwd1, pwd2, ref }) {
				((EditText) reg.findViewById(id)).setError(null);
			}
			// The referral row only fills the last field; submitting with every field valid would
			// send the registration.
			if (s[3] == null) {
				continue;
			}
			click(reg, R.id.btn_commit);
			assertEquals(s[3], error(reg, (Integer) s[2]));
		}
		// with a short code and all else right, nothing was sent
		assertTrue(RESTfulHelper.getInstance().isIdle());
	}

	@Test
	public void forgottenPasswordIsReset() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_forget_password);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.edt_username, PHONE);
		click(forget, R.id.btn_get_code);
		// Here the test waits for the sent toast, so the request was answered before the countdown
		// label is read.
		waitForToast("验证码已发送");
		assertEquals("重新获取(60)", text(forget, R.id.btn_get_code));

		// Reset codes are stored under "reset" followed by the phone, apart from registration
		// codes.
		String code = server.store().codes.get("reset" + PHONE);
		type(forget, R.id.edt_code, code);
		type(forget, R.id.edt_password1, "newpass1");
		click(forget, R.id.btn_commit);
		waitForToast("设置成功");
		assertTrue(forget.isFinishing());

		// The old password must now be refused, and only the new one opens home.
		login(PHONE, PASSWORD);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		next(login(PHONE, "newpass1"), HomeActivity.class);
	}

	@Test
	public void homeTabsAndBackTwiceExits() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		settle();
		// Home opens on the shop tab.
		assertTrue(fragmentShown(home, R.id.fragment_act_home) instanceof ShopFragment);

		// Each row holds a tab's button, icon, label and the drawable its icon must show while
		// selected.
		int[][] tabs = { { R.id.btn_pager_goods, R.id.imv_bottom_bar_icon_goods, R.id.txv_bottom_bar_name_goods, R.drawable.commodity_pressed },
				{ R.id.btn_pager_message, R.id.imv_bottom_bar_icon_message, R.id.txv_bottom_bar_name_message, R.drawable.news_pressed },
				{ R.id.btn_pager_mine, R.id.imv_bottom_bar_icon_mine, R.id.txv_bottom_bar_name_mine, R.drawable.me_pressed },
				{ R.id.btn_pager_shop, R.id.imv_bottom_bar_icon_shop, R.id.txv_bottom_bar_name_shop, R.drawable.home_pressed } };
		Class<?>[] fragments = { GoodsFragment.class, MessageFragment.class, MineFragment.class, ShopFragment.class };
		// Tabs are clicked in order and the last click returns to the shop tab, so going back to a
		// fragment that was hidden is covered too.
		for (int i = 0; i < tabs.length; i++) {
			click(home, tabs[i][0]);
			settle();
			assertTrue(fragments[i].isInstance(fragmentShown(home, R.id.fragment_act_home)));
			for (int[] t : tabs) {
				// Comparing the row arrays by reference picks out the selected tab: only its label
				// is red (#EB464A), every other one grey (#8B8B8B), and only its icon is checked.
				boolean on = t == tabs[i];
				assertEquals(on ? Color.parseColor("#EB464A") : Color.parseColor("#8B8B8B"),
						((TextView) home.findViewById(t[2])).getCurrentTextColor());
				if (on) {
					assertEquals(t[3], shadowOf(((ImageView) home.findViewById(t[1])).getDrawable()).getCreatedFromResId());
				}
			}
		}

		// A full first back press, down then up, only warns with a toast and leaves home open.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second press's ACTION_DOWN alone finishes home, without any ACTION_UP.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		// Exiting starts no other screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
