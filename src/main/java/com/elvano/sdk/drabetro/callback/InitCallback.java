/*
 * Signals that initialisation has finished and carries no result; SdkManager.init passes it on to
 * InitManager.
 */
package com.elvano.sdk.drabetro.callback;

public interface InitCallback {

	void onCompleted();
}
