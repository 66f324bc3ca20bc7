// Stand-in for the request library's ApiRequest (the original library is not available),
// written from the app's callers.
package com.lectek.android.lereader.library.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * A request to the backend: the subclass names its URL in onGetUrl and declares its answer as
 * {@code @Expose} fields, which Gson fills in.
 */
public abstract class ApiRequest implements Cloneable, Serializable {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	/** Key of the nested Bundle in buildParam's result that holds the HTTP headers. */
	public static final String HEAD = "ApiRequest.head";

	static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	protected String Tag = getClass().getSimpleName();

	private transient Context mContext;
	private transient Bundle mParams;
	private int mMethod;

	public ApiRequest() {
	}

	public ApiRequest(Context context, int method) {
		mContext = context;
		mMethod = method;
	}

	public static Uri buildUri(Class<?> requestClass) {
		return Uri.parse("ApiRequest://" + requestClass.getName());
	}

	/**
	 * Request parameters as Strings, with the head keys/values in a nested Bundle under HEAD.
	 * The flag is passed by two callers whose meaning can't be told; it is not used.
	 */
	public static Bundle buildParam(String[] headKeys, String[] headValues, String[] keys, String[] values, boolean flag) {
		Bundle params = new Bundle();
		if (keys != null && values != null) {
			for (int i = 0; i < keys.length && i < values.length; i++) {
				params.putString(keys[i], values[i]);
			}
		}
		if (headKeys != null && headValues != null) {
			Bundle head = new Bundle();
			for (int i = 0; i < headKeys.length && i < headValues.length; i++) {
				head.putString(headKeys[i], headValues[i]);
			}
			params.putBundle(HEAD, head);
		}
		return params;
	}

	protected String onGetUrl() {
		return null;
	}

	/** The URL to send to; used by the sender (onGetUrl is protected). */
	public String getRequestUrl() {
		return onGetUrl();
	}

	public int getRequestMethod() {
		return mMethod;
	}

	public Bundle getParams() {
		return mParams;
	}

	public void setParams(Bundle params) {
		mParams = params;
	}

	public Context getContext() {
		return mContext;
	}

	public String toJsonStr() {
		return GSON.toJson(this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
