/*
 * Tests for the shop info screen. They change the logo twice, from the gallery and then from the
 * camera, with each image cropped and uploaded. They then rename the shop and edit its intro, and
 * check that a freshly opened screen shows the stored values. The system apps the screen starts
 * are played by answer, which reads the last started intent and writes bytes to its output URI. It
 * then returns RESULT_OK to the screen, so each answer must come after the screen has started that
 * app.
 */
package com.ixvilio.zhubaotuan.activity.shop;

import static com.ixvilio.zhubaotuan.fragment.ShopFragmentTest.shopTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** Shop info: view it, change the logo, rename the shop, edit the intro. */
public class ShopManagerActivityTest extends AppTestCase {

	/** Plays the system app that the screen started (gallery, camera, crop): writes a photo where asked, answers OK. */
	private static Intent answer(Activity a, String action, Intent result) throws Exception {
		// Takes the intent the screen started last; the assert fails if the screen started
		// something other than the expected action.
		Intent asked = shadowOf(a).getNextStartedActivity();
		assertEquals(action, asked.getAction());
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };
		// A content URI is written through the content resolver, and a plain URI is written by its
		// path. With no output extra, as in a gallery pick, nothing is written and the result
		// intent carries the data.
		if (out != null && "content".equals(out.getScheme())) {
			try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
				o.write(jpeg);
			}
		} else if (out != null) {
			Files.write(new File(out.getPath()).toPath(), jpeg);
		}
		// Delivers the answer to the screen's result handling for the asked intent.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
		return asked;
	}

	@Test
	public void viewChangeLogoRenameAndEditIntro() throws Exception {
		// Registers a provider under the MediaStore authority so that content output URIs resolve
		// here.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		View shop = shopTab(home);
		shop.findViewById(R.id.view_shop_manager).performClick();
		ShopManagerActivity a = next(home, ShopManagerActivity.class);
		waitFor(() -> "小美珠宝店".equals(text(a, R.id.shop_name_txt)));
		assertEquals("专注精品珠宝，正品保证", text(a, R.id.shop_jianjie_txt));

		// logo: from the gallery, then from the camera; each is cropped and uploaded
		File photo = new File(a.getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 9 });
		String[] choices = { Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE };
		int[] buttons = { R.id.btnFromPhoto, R.id.btnFromCamera };
		// Pass 0 picks from the gallery and returns the photo's file URI. Pass 1 uses the camera,
		// whose image is written to its output URI, so it returns no data. Both passes then get a
		// 360 by 360 bitmap from the crop step.
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.shop_logo_layout).performClick();
			ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
			answer(a, choices[i], i == 0 ? new Intent().setData(Uri.fromFile(photo)) : null);
			answer(a, "com.android.camera.action.CROP",
					new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
			// Clears earlier toasts so that the first pass's success toast cannot satisfy the
			// second pass's wait.
			ShadowToast.reset();
			waitForToast("修改成功");
		}
		// the shop tab reloads the shop info: sharing now carries the new logo
		settle();
		shop.findViewById(R.id.title_right).performClick();
		// The shared image is now an uploaded file served by the local test server on any port.
		assertTrue(UMSocialService.lastShare.image.getUrl().matches("http://127.0.0.1:\\d+/img/up\\d+\\.jpg"));

		a.findViewById(R.id.shop_name_layout).performClick();
		ChangeShopNameActivity name = next(a, ChangeShopNameActivity.class);
		type(name, R.id.edt_shop_name, "");
		// An empty name is refused at once with a toast and no request, so the toast is read
		// without waiting.
		name.findViewById(R.id.right_txt).performClick();
		assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
		type(name, R.id.edt_shop_name, "小美精品珠宝");
		name.findViewById(R.id.right_txt).performClick();
		// Finishing waits for the server's answer; result then passes the new name back to the
		// info screen.
		waitFor(name::isFinishing);
		result(a, name);
		assertEquals("小美精品珠宝", text(a, R.id.shop_name_txt));
		// The shop tab's title follows the new name too.
		waitFor(() -> "小美精品珠宝".equals(text(shop, R.id.title_name)));

		a.findViewById(R.id.shop_jianjie_layout).performClick();
		ChangeIntroductionActivity intro = next(a, ChangeIntroductionActivity.class);
		type(intro, R.id.edt_shop_introduce, "");
		intro.findViewById(R.id.right_txt).performClick();
		assertEquals("请输入店铺简介", ShadowToast.getTextOfLatestToast());
		type(intro, R.id.edt_shop_introduce, "只卖真金白银");
		// The counter shows 14 for this six-character text.
		assertEquals("14", text(intro, R.id.num_txt));
		intro.findViewById(R.id.right_txt).performClick();
		waitFor(intro::isFinishing);
		result(a, intro);
		assertEquals("只卖真金白银", text(a, R.id.shop_jianjie_txt));

		// what the server stored, seen when the screen is opened again
		ShopManagerActivity again = Robolectric.buildActivity(ShopManagerActivity.class).setup().get();
		// The new screen loads from the server, so it proves that both edits were stored.
		waitFor(() -> "只卖真金白银".equals(text(again, R.id.shop_jianjie_txt)));
		assertEquals("小美精品珠宝", text(again, R.id.shop_name_txt));
	}

	@Test
	public void nameAndIntroWaitForTheShopInfo() {
		shadowOf(login(PHONE, PASSWORD)).getNextStartedActivity(); // the home screen
		// Port 1 refuses connections, so loading the shop info fails.
		System.setProperty("backend.host", "127.0.0.1:1");
		ShopManagerActivity a = Robolectric.buildActivity(ShopManagerActivity.class).setup().get();
		waitForToast("请求失败，请检查网络");
		// The backend is reachable again, but the screen does not reload by itself.
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		a.findViewById(R.id.shop_name_layout).performClick();
		a.findViewById(R.id.shop_jianjie_layout).performClick();
		// Without loaded shop info, neither tap starts the name or intro editor.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
