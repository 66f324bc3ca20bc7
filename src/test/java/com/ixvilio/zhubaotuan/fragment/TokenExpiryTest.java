/*
 * Checks what the app does when the server rejects its token. Every issued token is cleared, so
 * the shop tab's requests come back with status 208. The tab then shows a zero total and opens
 * exactly one login screen, started for a result. The test finishes that login, hands RESULT_OK
 * back to home by hand and expects the tab to reload with the new token.
 */
package com.ixvilio.zhubaotuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A token the server no longer takes: one login screen, then the screen that asked reloads. */
public class TokenExpiryTest extends AppTestCase {

	@Test
	public void expiredTokenLogsInAgainAndShopTabReloads() {
		LoginActivity first = login(PHONE, PASSWORD);
		// Emptying the server's token map voids the token login just issued, so every route that
		// checks a token now answers status 208.
		server.store().tokens.clear();
		// the shop tab's home data and banner both come back "208"
		HomeActivity home = next(first, HomeActivity.class);
		settle();
		TextView total = home.findViewById(R.id.txv_commission_total);
		assertEquals("0", total.getText().toString());
		// Home data and banner both fail, yet only one login screen may be started.
		assertEquals(1, started(LoginActivity.class));
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		// The shop tab marks its login intent with type "1". A login screen started with it
		// finishes with a result instead of opening home, which the check below relies on.
		assertEquals("1", asked.intent.getStringExtra("type"));

		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup();
		LoginActivity login = controller.get();
		type(login, R.id.edt_password, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(0, started(HomeActivity.class));
		// Tearing the login screen down must put MyApplication.loginActivityStatus back to 0.
		controller.pause().stop().destroy();
		assertEquals(0, MyApplication.loginActivityStatus);

		// Delivers the login result to home, as the framework would once the login screen
		// finishes; settle lets the reload complete.
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
		settle();
		// The current token maps to uid "1", so the reload used the token from the second login.
		assertEquals("1", server.store().tokens.get(MyApplication.getInstance().getsToken()));
		assertTrue(total.getText().toString().startsWith("￥"));
	}

	/** How many screens of the class were started since the last look. */
	private int started(Class<?> cls) {
		// Drains the application's queue of started intents, so each call counts only starts since
		// the previous call.
		int n = 0;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			n += cls.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
		}
		return n;
	}
}
