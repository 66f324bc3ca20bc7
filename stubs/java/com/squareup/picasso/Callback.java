// Stand-in for Picasso's Callback (the app calls a patched Picasso that no registry serves),
// written from the app's callers.
package com.squareup.picasso;

public interface Callback {

	void onSuccess();

	void onError();
}
