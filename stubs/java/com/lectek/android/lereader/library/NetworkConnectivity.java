// Stand-in for the request library's NetworkConnectivity (the original library is not
// available), written from the app's callers.
package com.lectek.android.lereader.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells a listener when the connectivity changes, until release(). */
public class NetworkConnectivity {

	public interface NetworkStateListener {
		void onNetworkStateChanged(boolean connected, NetworkInfo info);
	}

	private final Context mContext;
	private final BroadcastReceiver mReceiver;

	private NetworkConnectivity(Context context, final NetworkStateListener listener) {
		mContext = context;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listener.onNetworkStateChanged(isNetworkAvailable(context), activeNetwork(context));
			}
		};
		context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static NetworkConnectivity get(Context context, NetworkStateListener listener) {
		return new NetworkConnectivity(context, listener);
	}

	public void release() {
		mContext.unregisterReceiver(mReceiver);
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
