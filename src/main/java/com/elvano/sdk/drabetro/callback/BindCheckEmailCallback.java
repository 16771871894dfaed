/*
 * Reports an email bind check as a success flag plus an info text.
 */
package com.elvano.sdk.drabetro.callback;

public interface BindCheckEmailCallback {

	void onBindCheck(boolean success, String info);
}
