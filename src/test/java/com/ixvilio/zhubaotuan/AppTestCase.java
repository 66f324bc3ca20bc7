package com.ixvilio.zhubaotuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixvilio.zhubaotuan.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.lectek.android.lereader.library.service.RESTfulHelper;

/**
 * Runs the app under Robolectric against the stand-in backend, started fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		// A new process: singletons of the last test are gone.
		for (String[] f : new String[][] { { "com.ixvilio.zhubaotuan.account.AccountManager", "mInstance" },
				{ "com.ixvilio.zhubaotuan.db.MessageDao", "sInstance" },
				{ "com.lectek.android.lereader.library.service.RESTfulHelper", "sInstance" },
				{ "com.igexin.sdk.PushManager", "sInstance" },
				{ "com.umeng.socialize.controller.UMSocialService", "lastShare" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		MyApplication.loginActivityStatus = 0;
		server = BackendServer.start(0);
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
	}

	@After
	public void stopBackend() {
		// answers still on their way would reach the next test
		waitFor(() -> RESTfulHelper.getInstance().isIdle());
		server.stop();
	}

	/** Runs the main looper until the condition holds, as answers arrive from the backend. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen that the given one started, created and shown. */
	public static <A extends Activity> A next(Activity from, Class<A> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen; returns it after the answer arrived. */
	public static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_username, phone);
		type(login, R.id.edt_password, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}
}
