/*
 * Static helpers. They cover toasts on the application context, debug and error logs under one
 * tag, dip-to-pixel and screen size from display metrics, and fragment switching. They also cover
 * clipboard copying, keyboard hiding, version name lookup and an install intent for an APK file.
 * The TAG constant is the only state held.
 */
package com.ixvilio.zhubaotuan.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvilio.zhubaotuan.MyApplication;

import java.io.File;

public class Helper {

	private static final String TAG = "zhubaotuan";

	/**
	 * Uses the application instance, so it needs no activity, but like any Toast it must be called
	 * on a thread with a Looper.
	 */
	public static void showToast(String msg) {
		Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void elog(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Rounds to the nearest pixel: 10 dip at density 1.5 gives 15 + 0.5 = 15.5, cast to 15; 3 dip
	 * at 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int convertDipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Shows the fragment in the container and hides the others there. Each is added once and kept (the
	 * callers reuse their instances, which set up their views and pages only once). The last argument is unused.
	 */
	public static void changeFragment(FragmentActivity activity, int containerId, Fragment fragment, int flag) {
		// One transaction hides and shows, then commits allowing state loss, so a switch made
		// after onSaveInstanceState does not throw but may not survive a restore.
		FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Hides only the other fragments in the same container, so fragments in other
			// containers keep showing.
			if (f != fragment && f.getId() == containerId) t.hide(f);
		}
		(fragment.isAdded() ? t.show(fragment) : t.add(containerId, fragment)).commitAllowingStateLoss();
	}

	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has a null label, and its text replaces whatever was on the clipboard.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static void forceHideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token picks the window to hide the keyboard from; flag 0 asks for no
		// special hide mode.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get an empty string instead of an exception when the app's own package is
			// not found.
			return "";
		}
	}

	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Passes the file as a file uri with the APK MIME type, so the system package installer
		// handles it.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets this start an activity from a non-activity context such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
