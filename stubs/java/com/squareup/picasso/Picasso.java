// Stand-in for Picasso (the app calls a patched build that no registry serves), written from the
// app's callers: only the members they use.
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Loads images from files or http(s) URLs on a background thread and sets them on the main thread. */
public class Picasso {

	public enum LoadedFrom {
		MEMORY, DISK, NETWORK
	}

	static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Picasso");
			t.setDaemon(true);
			return t;
		}
	});
	static final Handler handler = new Handler(Looper.getMainLooper());
	/** The latest request of each view: an older one that finishes later is not shown. */
	static final Map<ImageView, RequestCreator> targets = new WeakHashMap<ImageView, RequestCreator>();

	final Context context;

	private Picasso(Context context) {
		this.context = context;
	}

	public static Picasso with(Context context) {
		return new Picasso(context);
	}

	public RequestCreator load(String path) {
		return new RequestCreator(this, path == null || path.trim().isEmpty() ? null : path);
	}

	public RequestCreator load(File file) {
		return new RequestCreator(this, file == null ? null : file.getAbsolutePath());
	}

	public RequestCreator load(Uri uri) {
		return new RequestCreator(this, uri == null ? null : uri.toString());
	}
}
