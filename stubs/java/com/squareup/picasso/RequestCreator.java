// Stand-in for Picasso's RequestCreator (the app calls a patched Picasso that no registry
// serves), written from the app's callers: only the members they use.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.lectek.android.lereader.library.service.RESTfulHelper;

/** One image load: a file path, file:// or http(s) URL, or null for the placeholder alone. */
public class RequestCreator {

	private final Picasso mPicasso;
	private final String mPath;
	private int mPlaceholderId;
	private boolean mFit;

	RequestCreator(Picasso picasso, String path) {
		mPicasso = picasso;
		mPath = path;
	}

	public RequestCreator placeholder(int resId) {
		mPlaceholderId = resId;
		return this;
	}

	/** Scales the picture to the view's size when the view has one. */
	public RequestCreator fit() {
		mFit = true;
		return this;
	}

	public void into(ImageView target) {
		into(target, null);
	}

	public void into(final ImageView target, final Callback callback) {
		final Drawable placeholder = mPlaceholderId != 0 ? mPicasso.context.getDrawable(mPlaceholderId) : null;
		synchronized (Picasso.targets) {
			Picasso.targets.put(target, this);
		}
		target.setImageDrawable(placeholder);
		if (mPath == null) {
			return;
		}
		final int width = mFit ? target.getWidth() : 0;
		final int height = mFit ? target.getHeight() : 0;
		Picasso.executor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean network = mPath.startsWith("http://") || mPath.startsWith("https://");
				Bitmap bitmap = null;
				try {
					bitmap = network ? fetch(mPath) : BitmapFactory.decodeFile(
							mPath.startsWith("file://") ? mPath.substring("file://".length()) : mPath);
					if (bitmap != null && width > 0 && height > 0) {
						bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				Picasso.handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (Picasso.targets) {
							if (Picasso.targets.get(target) != RequestCreator.this) {
								return;
							}
							Picasso.targets.remove(target);
						}
						if (result == null) {
							if (callback != null) {
								callback.onError();
							}
							return;
						}
						target.setImageDrawable(new PicassoDrawable(mPicasso.context, placeholder, result,
								network ? Picasso.LoadedFrom.NETWORK : Picasso.LoadedFrom.DISK, false, false));
						if (callback != null) {
							callback.onSuccess();
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(RESTfulHelper.rewriteHost(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} finally {
			conn.disconnect();
		}
	}
}
