package com.ixvilio.zhubaotuan.pulltorefresh.internal;

import android.view.View;

/**
 * Lets the pull-to-refresh wrapper call the wrapped view's own setEmptyView instead of its
 * override.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the refreshable view's own setEmptyView(View) method.
	 * 
	 * @param newEmptyView
	 *            - newEmptyView to call setEmptyView with.
	 */
	void setEmptyViewInternal(View newEmptyView);

	/**
	 * Sets the empty view of the refreshable view.
	 * 
	 * @param newEmptyView
	 *            - newEmptyView.
	 */
	void setEmptyView(View newEmptyView);

}
