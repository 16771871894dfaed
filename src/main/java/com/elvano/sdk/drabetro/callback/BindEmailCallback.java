package com.elvano.sdk.drabetro.callback;

/**
 * Email bind result: the bound email on success, the error text on failure.
 */
public interface BindEmailCallback {

	/**
	 * Only one of email and error is meaningful; success picks which.
	 */
	void onBindEmail(boolean success, String email, String error);
}
