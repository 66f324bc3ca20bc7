// Stand-in for the request library's BitmapUtil (the original library is not available),
// written from the app's callers (widget/PicassorView).
package com.lectek.android.lereader.library.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

	/**
	 * The drawable's picture with rounded corners: the top ones when top is set, the bottom ones
	 * when bottom is set. Null when the drawable has no size.
	 */
	public static Bitmap createFilletImage(Drawable drawable, float radius, boolean top, boolean bottom) {
		Bitmap source = toBitmap(drawable);
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		if (!top) {
			canvas.drawRect(0, 0, w, h / 2f, paint);
		}
		if (!bottom) {
			canvas.drawRect(0, h / 2f, w, h, paint);
		}
		return out;
	}

	/** Like the four-argument form with the same flag for top and bottom, as a Drawable. */
	public static Drawable createFilletImage(Drawable drawable, float radius, boolean all) {
		Bitmap bitmap = createFilletImage(drawable, radius, all, all);
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
