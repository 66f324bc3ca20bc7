/*
 * Callback invoked by BroadcastHelper with the arguments passed to dispose or disposeGroup.
 */
package com.ixvilio.zhubaotuan.base;

public interface IBroadcast {

	void callback(Object... args);
}
