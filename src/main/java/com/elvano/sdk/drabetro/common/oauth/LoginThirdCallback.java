package com.elvano.sdk.drabetro.common.oauth;

/**
 * Result of a third-party sign-in (Facebook, Google, DMM, Naver, Huawei).
 */
public interface LoginThirdCallback {

	void onSuccess(OAuthUser user);

	/**
	 * Only a message on failure; no code is passed.
	 */
	void onFailure(String msg);
}
