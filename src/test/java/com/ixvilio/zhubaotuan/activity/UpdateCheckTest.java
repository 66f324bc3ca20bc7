/*
 * Checks the version dialog by editing the version record in the server's store before the screens
 * start. A higher version_code makes home open a VersionDialog on its own; its update button
 * downloads the package, shows progress up to 100%, closes the dialog and starts an install intent
 * for the downloaded file. A force_update of "1" keeps the dialog open when back is pressed, and
 * without a newer version only the manual check from the mine tab answers, with a toast.
 */
package com.ixvilio.zhubaotuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.fragment.MineFragmentTest;
import com.ixvilio.zhubaotuan.widget.VersionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The update check: silent when home starts, asked for from the "我的" tab; download and install. */
public class UpdateCheckTest extends AppTestCase {

	@Test
	public void newerVersionIsDownloadedAndInstalled() {
		// Set before login, so the check home runs as it starts already sees the newer version.
		server.store().version.version_code = "1.3.0";
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("版本：V1.3.0\n1. 新增限时抢购\n2. 优化订单列表", text(dialog, R.id.message));
		assertEquals("立即更新", text(dialog, R.id.positiveButton));
		dialog.findViewById(R.id.positiveButton).performClick();
		// The dialog's own progress label is polled until it reads 100%, as the download runs.
		waitFor(() -> text(dialog, R.id.txv_download_progress).equals("当前更新进度：100%"));
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_bar_horizontal)).getProgress());
		assertFalse(dialog.findViewById(R.id.positiveButton).isEnabled());
		// The progress area hides first, and the dialog closes only after another half second of
		// looper time.
		waitFor(() -> dialog.findViewById(R.id.layout_download_progress).getVisibility() == View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(dialog.isShowing());
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, which must be 32 × 1024 = 32768 bytes
		// long.
		assertEquals(32 * 1024, new File(install.getData().getPath()).length());
	}

	@Test
	public void forcedUpdateStaysOnBack() {
		server.store().version.version_code = "1.3.0";
		server.store().version.force_update = "1";
		next(login(PHONE, PASSWORD), HomeActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void currentVersionIsToldOnManualCheckOnly() {
		HomeActivity home = MineFragmentTest.openMine();
		settle();
		// With the store's default version, the check at start must leave neither a toast nor a
		// version dialog.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof VersionDialog);
		// Only the explicit check from the update row reports being up to date.
		home.findViewById(R.id.update_layout).performClick();
		waitForToast("当前已是最新版本");
	}
}
