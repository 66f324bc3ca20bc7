// Stand-in for the request library's JsonArrayRequest (the original library is not available),
// written from the app's callers.
package com.lectek.android.lereader.library.api;

import android.content.Context;

/** A request whose answer is a JSON array; the app uses it as a list element bean. */
public abstract class JsonArrayRequest extends ApiRequest {

	public JsonArrayRequest(Context context) {
		super(context, Method.GET);
	}
}
