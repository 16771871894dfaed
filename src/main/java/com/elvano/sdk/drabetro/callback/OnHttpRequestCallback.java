/*
 * Hands back the answer of an HTTP request as one string.
 */
package com.elvano.sdk.drabetro.callback;

public interface OnHttpRequestCallback {

	void onResult(String result);
}
