/*
 * Single result hook that takes an integer code and a message text.
 */
package com.elvano.sdk.drabetro.callback;

public interface EUSelectcallback {

	void onSuccess(int code, String msg);
}
