// Stand-in for the request library's IPendingRESTFulRequest (the original library is not
// available), written from the app's callers.
package com.lectek.android.lereader.library.service;

/** Runs a request now or keeps it until the network is back. */
public interface IPendingRESTFulRequest {

	void pendingNetworkRequest(PendingRunnable runnable, boolean usePending);
}
