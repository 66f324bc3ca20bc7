package com.ixvilio.zhubaotuan.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

	/**
	 * The file path of a picked image: the path of a file uri, the DATA column of a content uri,
	 * or else a copy of its content in the cache dir. Null when it can't be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		String[] projection = {MediaStore.Images.Media.DATA};
		try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			// no DATA column: copy the content below
		}
		File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

}
