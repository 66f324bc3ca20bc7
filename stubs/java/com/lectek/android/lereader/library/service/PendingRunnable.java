// Stand-in for the request library's PendingRunnable (the original library is not available),
// written from the app's callers.
package com.lectek.android.lereader.library.service;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lectek.android.lereader.library.processor.IProcessCallback;

/**
 * A request ready to start. Two runnables for the same uri and parameters are equal, so a queue
 * holds each request once.
 */
public class PendingRunnable implements Runnable {

	private final Context mContext;
	private final Uri mUri;
	private final Bundle mParams;
	private final IProcessCallback mCallback;
	private final boolean mFlag;

	public PendingRunnable(Context context, Uri uri, Bundle params, IProcessCallback callback, boolean flag) {
		mContext = context;
		mUri = uri;
		mParams = params;
		mCallback = callback;
		mFlag = flag;
	}

	@Override
	public void run() {
		RESTfulHelper.getInstance().startTask(mContext, mUri, mParams, mCallback, mFlag);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PendingRunnable)) {
			return false;
		}
		PendingRunnable other = (PendingRunnable) o;
		return mUri.equals(other.mUri) && sameBundle(mParams, other.mParams);
	}

	@Override
	public int hashCode() {
		return mUri.hashCode();
	}

	private static boolean sameBundle(Bundle a, Bundle b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (!a.keySet().equals(b.keySet())) {
			return false;
		}
		for (String key : a.keySet()) {
			Object x = a.get(key);
			Object y = b.get(key);
			if (x instanceof Bundle && y instanceof Bundle) {
				if (!sameBundle((Bundle) x, (Bundle) y)) {
					return false;
				}
			} else if (x == null ? y != null : !x.equals(y)) {
				return false;
			}
		}
		return true;
	}
}
