package com.elvano.sdk.drabetro.callback;

/**
 * Login result handed to the game: onSuccess for a login, onSwitchSuccess for a switch of account.
 */
public interface LoginCallback {

	void onSuccess(AuthInfo authInfo);

	void onSwitchSuccess(AuthInfo authInfo);

	/**
	 * One failure method serves both the login and the switch.
	 */
	void onFailed(int code, String msg);
}
