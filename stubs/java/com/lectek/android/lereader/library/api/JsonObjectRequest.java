// Stand-in for the request library's JsonObjectRequest (the original library is not available),
// written from the app's callers.
package com.lectek.android.lereader.library.api;

import android.content.Context;

/** A request whose answer is a JSON object. */
public abstract class JsonObjectRequest extends ApiRequest {

	public JsonObjectRequest() {
	}

	public JsonObjectRequest(Context context, int method) {
		super(context, method);
	}

	/** Reads JSON written by toJsonStr (or any {@code @Expose} bean) back into an object. */
	public static <T> T fromJsonStr(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
