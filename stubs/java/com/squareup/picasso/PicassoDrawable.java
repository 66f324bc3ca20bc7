// Stand-in for the patched Picasso's PicassoDrawable (public, with a 6-argument constructor and
// the fade/placeholder accessors), written from the app's callers (widget/PicassorView).
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A loaded picture that remembers its placeholder and where it came from. It does not fade in. */
public class PicassoDrawable extends BitmapDrawable {

	private final Drawable mPlaceholder;
	private final Picasso.LoadedFrom mLoadedFrom;

	public PicassoDrawable(Context context, Drawable placeholder, Bitmap bitmap, Picasso.LoadedFrom loadedFrom,
			boolean noFade, boolean debugging) {
		super(context.getResources(), bitmap);
		mPlaceholder = placeholder;
		mLoadedFrom = loadedFrom;
	}

	/** There is no fade animation here, so nothing to pause. */
	public void pauseFadeAnimation(boolean pause) {
	}

	public Drawable getPlaceholder() {
		return mPlaceholder;
	}

	public Picasso.LoadedFrom getLoadedFrom() {
		return mLoadedFrom;
	}
}
