package com.ixvilio.zhubaotuan.util;

import android.content.Context;

import com.lectek.android.lereader.library.NetworkConnectivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetWorkUtil {

	public static boolean checkNetworkState(Context context) {
		return NetworkConnectivity.isNetworkAvailable(context);
	}

	/**
	 * True when a TCP connection to the host on port 80 succeeds within 3 s. When the system
	 * property "backend.host" ("host:port", the setting that points the backend at this machine)
	 * is set, that host and port are tried instead.
	 */
	public static boolean pingServer(String host) {
		int port = 80;
		String backend = System.getProperty("backend.host");
		if (backend != null && backend.length() > 0) {
			int i = backend.lastIndexOf(':');
			host = backend.substring(0, i);
			port = Integer.parseInt(backend.substring(i + 1));
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), 3000);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

}
