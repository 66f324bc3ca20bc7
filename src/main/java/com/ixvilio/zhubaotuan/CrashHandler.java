/*
 * Installs one handler for uncaught exceptions across the process. init records the log directory
 * and whichever handler was installed before, then takes over. On a crash, uncaughtException first
 * tries to write a log file with the time, app version, device and stack trace, then passes the
 * same thread and throwable on to that earlier handler.
 */
package com.ixvilio.zhubaotuan;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a log file for each uncaught exception, then hands it on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler sInstance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String mDir;

	public static CrashHandler getInstance() {
		return sInstance;
	}

	public void init(Context context, String dir) {
		mDir = dir;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This is skipped when init runs a second time, so the handler never records itself as the
		// earlier handler and never calls itself in a loop.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			writeLog(ex);
		} catch (Exception e) {
			// the log is best effort
		}
		// This is null when no handler was installed before init, and then nothing runs after the
		// log.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void writeLog(Throwable ex) throws Exception {
		File dir = new File(mDir);
		dir.mkdirs();
		// The stamp uses only digits, dashes and an underscore, so it can go into the file name
		// and is also written as the log's first line.
		String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
		PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
		try {
			pw.println("time: " + time);
			pw.println("app version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			pw.println();
			ex.printStackTrace(pw);
		} finally {
			pw.close();
		}
	}

}
