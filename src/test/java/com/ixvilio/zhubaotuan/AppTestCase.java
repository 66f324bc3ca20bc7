package com.ixvilio.zhubaotuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.activity.LoginActivity;
import com.ixvilio.zhubaotuan.base.BroadcastHelper;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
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
		// BroadcastHelper keeps the screens registered in it, and earlier tests' screens were never closed
		Field cache = BroadcastHelper.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		MyApplication.loginActivityStatus = 0;
		server = BackendServer.start(0);
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
	}

	@After
	public void stopBackend() {
		// answers still on their way would reach the next test
		settle();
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

	/** Runs the main looper until no request is in flight. */
	public static void settle() {
		waitFor(() -> RESTfulHelper.getInstance().isIdle());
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
		ShadowToast.reset(); // an earlier toast is not this login's answer
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_username, phone);
		type(login, R.id.edt_password, password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	/** Hands the result the child screen finished with back to the screen that started it. */
	public static void result(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** The text of a TextView in a screen (Activity), a dialog or a view. */
	public static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The text of a row's view, as the list shows it at that position. */
	public static String text(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** The fragment the container shows; the others kept there are hidden. */
	public static Fragment fragmentShown(FragmentActivity a, int container) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getId() == container && !f.isHidden()) {
				return f;
			}
		}
		throw new AssertionError("no fragment shown");
	}

	/**
	 * A user's pull, a moment after the last gesture: up at the list's end (next page) or down at its
	 * top (reload); then waits for the answer.
	 */
	public static void pull(PullToRefreshListView v, boolean up) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(v, up);
		settle();
	}

	/**
	 * The pull's gesture alone, at once: the list scrolled to its end or top, then a finger dragged
	 * over half its height, held still and lifted (no fling).
	 */
	public static void drag(PullToRefreshListView v, boolean up) {
		ListView lv = v.getRefreshableView();
		for (int i = 0; i < 100 && lv.canScrollList(up ? 1 : -1); i++) {
			lv.scrollListBy(up ? lv.getHeight() : -lv.getHeight());
		}
		float x = v.getWidth() / 2f, from = v.getHeight() * (up ? 0.75f : 0.25f), dy = (up ? -0.5f : 0.5f) * v.getHeight();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, from + dy * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_MOVE, x, from + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, from + dy, 0));
	}

	/**
	 * The phone's media store, as far as the system uses it here: a camera intent's file Uri becomes a
	 * content Uri (targetSdk below 30), which writes to that file. Set up with
	 * {@code Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY)}.
	 */
	public static class MediaProvider extends ContentProvider {
		int count;

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Uri uri = Uri.parse("content://media/external/images/media/" + ++count);
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
				try {
					return new FileOutputStream(path);
				} catch (FileNotFoundException e) {
					throw new RuntimeException(e);
				}
			});
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, uri);
			return b;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
