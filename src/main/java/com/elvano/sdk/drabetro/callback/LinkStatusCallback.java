/*
 * Link status outcome: a result string on success, or a status code and error text.
 */
package com.elvano.sdk.drabetro.callback;

public interface LinkStatusCallback {

	void onSuccess(String result);

	void onFailed(int status, String error);
}
