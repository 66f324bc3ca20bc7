/*
 * Tests the screens opened from the 我的 tab, driving each through its real views and reading
 * results back from both the screens and the test server's store. Photo flows go through
 * pickPhoto, which plays the system gallery or camera and the cropper by answering the screen's
 * started intents with files it writes itself. Image checks compare widths and the pixel at (9, 9)
 * rather than whole images. Two tests register a media content provider, which the camera path
 * needs to write its output uri, and one points the backend host at a dead port to make an upload
 * fail.
 */
package com.ixvilio.zhubaotuan.activity.mine;

import static com.ixvilio.zhubaotuan.fragment.MineFragmentTest.loaded;
import static com.ixvilio.zhubaotuan.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Store;

/** The screens opened from the "我的" tab: avatar, nickname, sex, feedback, QR code, about and help. */
public class MineScreensTest extends AppTestCase {

	/**
	 * Edits made on the profile screens are read back from the store's first user.
	 */
	Store.User user() {
		return server.store().users.get(0);
	}

	/**
	 * Picks a photo as the user would, from the photo sheet, and answers as the system's gallery or
	 * camera, then its cropper, do: they write picture files and return them.
	 */
	static void pickPhoto(Activity screen, boolean camera, int color) throws Exception {
		// The photo sheet must be the latest dialog; its two buttons decide which intent the
		// screen starts next.
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.btnFromCamera : R.id.btnFromPhoto).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			// the system handed the camera the photo file as a media content uri
			Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writing through the content resolver needs a provider for that uri, which the camera
			// tests register first.
			try (OutputStream o = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
				picture(color).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
			// The camera answers with no data intent, so the screen must read the photo back from
			// the output uri it handed out.
			shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The gallery path writes a real file on external storage and returns its file uri as
			// the result's data.
			File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/shop.jpg");
			photo.getParentFile().mkdirs();
			write(picture(color), photo.getPath());
			shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropper is imitated by decoding the file the crop intent points at and scaling it to
		// outputX by outputY; if either extra is missing, the default 0 makes createScaledBitmap
		// throw.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.intent.getData().getPath()),
				crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
		// The crop is both written to the requested output file and returned as the data extra, so
		// the screen finds it whichever one it reads.
		write(cropped, ((Uri) crop.intent.getParcelableExtra("output")).getPath());
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	static Bitmap picture(int color) {
		// A 480 by 640 picture in one colour, so any pixel of a decoded copy can be compared.
		Bitmap b = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	static void write(Bitmap b, String path) throws Exception {
		// JPEG at quality 90, the same setting the camera branch uses.
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static PersonDetailManagerActivity openPerson(HomeActivity home) {
		home.findViewById(R.id.client_icon).performClick();
		return next(home, PersonDetailManagerActivity.class);
	}

	@Test
	public void changeAvatar() throws Exception {
		HomeActivity home = openMine();
		PersonDetailManagerActivity person = openPerson(home);
		// The avatar loaded from the server starts 120 wide; after the crop it is 360, the crop's
		// width.
		assertEquals(120, loaded((ImageView) person.findViewById(R.id.shop_icon)).getWidth());
		person.findViewById(R.id.shop_logo_layout).performClick();
		pickPhoto(person, false, 0xFF2060C0);
		waitForToast("修改成功");
		assertEquals(360, ((BitmapDrawable) ((ImageView) person.findViewById(R.id.shop_icon)).getDrawable()).getBitmap().getWidth());
		String photo = user().photo;
		// The cropped file on external storage must match, byte for byte, what the server stored
		// under the photo path with its img/ prefix removed.
		byte[] crop = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tempBankCrop.jpg").toPath());
		assertArrayEquals(crop, server.store().files.get(photo.replace("img/", "")));
		// The account's photo becomes the server's relative path joined to the test server's host
		// and port.
		assertEquals("http://127.0.0.1:" + server.port() + "/" + photo, MyApplication.getInstance().getmAccount().getData().getPhoto());
		Bitmap mine = loaded((ImageView) home.findViewById(R.id.client_icon));
		assertEquals(360, mine.getWidth());
		// The home tab's icon shows the new crop too, compared at one pixel against the crop
		// decoded here.
		assertEquals(BitmapFactory.decodeByteArray(crop, 0, crop.length).getPixel(9, 9), mine.getPixel(9, 9));
	}

	@Test
	public void changeNickname() {
		HomeActivity home = openMine();
		PersonDetailManagerActivity person = openPerson(home);
		person.findViewById(R.id.shop_name_layout).performClick();
		ChangeNameActivity name = next(person, ChangeNameActivity.class);
		assertEquals("小美", text(name, R.id.edt_shop_name));
		// An empty name is refused with a toast before any request.
		type(name, R.id.edt_shop_name, "");
		name.findViewById(R.id.right_txt).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(name, R.id.edt_shop_name, "珠宝小美");
		name.findViewById(R.id.right_txt).performClick();
		waitFor(name::isFinishing);
		assertEquals("珠宝小美", user().nickname);
		// result passes the finished screen's answer back, which is what updates the profile; the
		// home tab shows the new name as well.
		result(person, name);
		assertEquals("珠宝小美", text(person, R.id.name_txt));
		assertEquals("珠宝小美", text(home, R.id.txv_true_name));
	}

	@Test
	public void changeSex() {
		HomeActivity home = openMine();
		PersonDetailManagerActivity person = openPerson(home);
		assertEquals("女", text(person, R.id.sex_txt));
		person.findViewById(R.id.shop_jianjie_layout).performClick();
		ChangeSexActivity sex = next(person, ChangeSexActivity.class);
		// Saving without changing the sex is refused; choosing 男 and saving then updates the
		// store's user.
		sex.findViewById(R.id.right_txt).performClick();
		assertEquals("和原性别一样哦", ShadowToast.getTextOfLatestToast());
		sex.findViewById(R.id.boy_layout).performClick();
		sex.findViewById(R.id.right_txt).performClick();
		waitFor(sex::isFinishing);
		assertEquals("男", user().sex);
		result(person, sex);
		assertEquals("男", text(person, R.id.sex_txt));
	}

	@Test
	public void withoutAccountNothingCrashes() throws Exception {
		HomeActivity home = openMine();
		MyApplication.getInstance().setmAccount(null); // no account loaded, which the profile allows
		PersonDetailManagerActivity person = openPerson(home);
		// The logout row is clicked last, so its confirmation is the latest dialog checked below.
		for (int id : new int[] { R.id.shop_logo_layout, R.id.shop_name_layout, R.id.shop_jianjie_layout, R.id.btn_login }) {
			person.findViewById(id).performClick();
		}
		assertEquals("确认退出账号", text(ShadowDialog.getLatestDialog(), R.id.txv_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
		// Confirming logout with no account starts nothing and leaves the profile open.
		settle();
		assertNull(shadowOf(person).getNextStartedActivity());
		assertFalse(person.isFinishing());
		home.findViewById(R.id.feed_back_layout).performClick();
		FeedBackActivity feedback = next(home, FeedBackActivity.class);
		feedback.findViewById(R.id.image1).performClick();
		pickPhoto(feedback, false, 0xFFC02020);
		// The feedback upload with no account ends in the expired-login toast.
		waitForToast("登录已失效，请重新登录");
	}

	@Test
	public void sexMustBeChosen() {
		// With an empty stored sex, saving without a choice asks for one.
		user().sex = "";
		HomeActivity home = openMine();
		PersonDetailManagerActivity person = openPerson(home);
		person.findViewById(R.id.shop_jianjie_layout).performClick();
		ChangeSexActivity screen = next(person, ChangeSexActivity.class);
		screen.findViewById(R.id.right_txt).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendFeedbackWithPhotos() throws Exception {
		HomeActivity home = openMine();
		home.findViewById(R.id.feed_back_layout).performClick();
		FeedBackActivity feedback = next(home, FeedBackActivity.class);
		// Registered so the camera path can open an output stream on the media uri.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		feedback.findViewById(R.id.right_txt).performClick();
		// Sending with no text sets an error on the text box.
		assertEquals("请输入反馈内容", ((EditText) feedback.findViewById(R.id.edt_shop_introduce)).getError().toString());
		// Slots 1 and 3 get photos and slot 2 stays empty, which the stored image list below must
		// skip.
		for (int id : new int[] { R.id.image1, R.id.image3 }) {
			ImageView slot = feedback.findViewById(id);
			slot.performClick();
			pickPhoto(feedback, true, 0xFFC02020);
			// A slot's tag is set once its upload finishes, and it is the value used in that
			// image's server path below.
			waitFor(() -> slot.getTag() != null);
			assertEquals(360, loaded(slot).getWidth());
		}
		type(feedback, R.id.edt_shop_introduce, "希望多上新款耳饰");
		// The counter reads 192 after the eight characters typed.
		assertEquals("192", text(feedback, R.id.num_txt));
		feedback.findViewById(R.id.right_txt).performClick();
		waitForToast("提交成功，感谢您的反馈");
		assertTrue(feedback.isFinishing());
		Store.Feedback stored = server.store().shops.get(0).feedback.get(0);
		assertEquals("希望多上新款耳饰", stored.content);
		// The stored images are the two slots' paths joined by a comma in slot order.
		assertEquals("img/up" + ((ImageView) feedback.findViewById(R.id.image1)).getTag() + ".jpg,img/up"
				+ ((ImageView) feedback.findViewById(R.id.image3)).getTag() + ".jpg", stored.img);
	}

	@Test
	public void feedbackPhotoStaysAfterFailedUpload() throws Exception {
		HomeActivity home = openMine();
		home.findViewById(R.id.feed_back_layout).performClick();
		FeedBackActivity feedback = next(home, FeedBackActivity.class);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ImageView first = feedback.findViewById(R.id.image1), second = feedback.findViewById(R.id.image2);
		first.performClick();
		// Pointing the backend at port 1 makes the first upload fail; the real port is set back
		// before the second upload.
		System.setProperty("backend.host", "127.0.0.1:1");
		pickPhoto(feedback, false, 0xFFC02020);
		settle();
		System.setProperty("backend.host", "127.0.0.1:" + server.port());
		second.performClick();
		pickPhoto(feedback, false, 0xFF2060C0);
		waitFor(() -> second.getTag() != null);
		// The failed slot keeps no tag, while the second upload still succeeds.
		assertNull(first.getTag());
		// the failed slot still shows its crop, which a recycled bitmap can't be drawn as
		assertFalse(((BitmapDrawable) first.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void showShopQrCode() throws Exception {
		HomeActivity home = openMine();
		home.findViewById(R.id.qr_code_layout).performClick();
		QrCodeShowActivity qr = next(home, QrCodeShowActivity.class);
		assertEquals("店铺二维码", text(qr, R.id.title_name));
		// The shown QR code is checked against the image fetched directly from the account's code
		// image url.
		Bitmap shown = loaded((ImageView) qr.findViewById(R.id.picassor_view_qr_code));
		String url = MyApplication.getInstance().getmAccount().getData().getCodeimage();
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(BitmapFactory.decodeStream(in).getPixel(9, 9), shown.getPixel(9, 9));
		}
	}

	@Test
	public void aboutAndHelp() {
		HomeActivity home = openMine();
		home.findViewById(R.id.about_layout).performClick();
		AboutActivity about = next(home, AboutActivity.class);
		assertEquals("关于我们", text(about, R.id.title_name));
		assertEquals("版本号：1.2.2", text(about, R.id.version_txt));
		home.findViewById(R.id.help_layout).performClick();
		WebCommonActivity help = next(home, WebCommonActivity.class);
		assertEquals("帮助", text(help, R.id.title_name));
		// The help screen loads a fixed page in its web view.
		assertEquals("http://app.example/v2/shop/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
