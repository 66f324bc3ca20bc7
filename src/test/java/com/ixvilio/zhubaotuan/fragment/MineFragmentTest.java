/*
 * Tests for the mine tab: the profile summary with the avatar Picasso loads from the test server,
 * and the message switch. openMine and loaded are public static so that other tests can reuse
 * them. Turning the switch off is stored in preferences, and a push that arrives afterwards is
 * answered but not saved.
 */
package com.ixvilio.zhubaotuan.fragment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.db.MessageDao;
import com.ixvilio.zhubaotuan.util.SpfUtil;
import com.squareup.picasso.PicassoDrawable;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

/** The "我的" tab: the profile summary and the message switch. */
public class MineFragmentTest extends AppTestCase {

	/** Logs in and opens the "我的" tab of home. */
	public static HomeActivity openMine() {
		// Waits until the tab's fragment is the one shown, because the switch happens after the
		// click.
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.btn_pager_mine).performClick();
		waitFor(() -> fragmentShown(home, R.id.fragment_act_home) instanceof MineFragment);
		return home;
	}

	/** The picture a view shows once loaded by Picasso. */
	public static Bitmap loaded(ImageView view) {
		// Waits for Picasso to set its own drawable, which is a BitmapDrawable, so the cast holds.
		waitFor(() -> view.getDrawable() instanceof PicassoDrawable);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void showsProfileSummary() throws Exception {
		HomeActivity home = openMine();
		assertEquals("小美", text(home, R.id.txv_true_name));
		assertEquals("手机：13800138000", text(home, R.id.mobile));
		assertEquals("V1.2.2", text(home, R.id.txv_version_code));
		Bitmap avatar = loaded((ImageView) home.findViewById(R.id.client_icon));
		String url = MyApplication.getInstance().getmAccount().getData().getPhoto();
		// The avatar URL points at the local test server's image path.
		assertEquals("http://127.0.0.1:" + server.port() + "/img/avatar_1.png", url);
		try (InputStream in = new URL(url).openStream()) {
			// The shown bitmap must match the served image at pixel 9,9, so both must be at least
			// ten pixels wide and high.
			assertEquals(BitmapFactory.decodeStream(in).getPixel(9, 9), avatar.getPixel(9, 9));
		}
	}

	@Test
	public void messageSwitchIsStored() {
		HomeActivity home = openMine();
		CheckBox receive = home.findViewById(R.id.set_check);
		assertTrue(receive.isChecked());
		// Unticking stores the flag as "0".
		receive.performClick();
		assertEquals("0", SpfUtil.getInstance().get("receiver_msg"));
		PushManager.getInstance().push(home, "task1", "msg1",
				"{\"title\":\"新订单\",\"content\":\"您有一笔新订单\",\"createTime\":\"2025-06-18 10:00:00\"}".getBytes(UTF_8));
		// Waits until the push has been answered once, so the check below runs after it was
		// handled and not before.
		waitFor(() -> PushManager.getInstance().feedbacks.size() == 1);
		assertTrue(MessageDao.getsInstance(home).findAll().isEmpty());
	}
}
