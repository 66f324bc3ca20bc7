// Stand-in for the request library's IProcessCallback (the original library is not available),
// written from the app's callers.
package com.lectek.android.lereader.library.processor;

import android.net.Uri;

/** Receives a request's result on the main thread; uri is the one the request was started with. */
public interface IProcessCallback {

	void processSuccess(Uri uri, Object result);

	void processFail(Uri uri, Exception e);
}
