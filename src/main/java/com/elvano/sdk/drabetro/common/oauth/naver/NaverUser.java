/*
 * Naver sign-in user: getType always returns 9 and the type name is "naver", whatever setType
 * stored.
 */
package com.elvano.sdk.drabetro.common.oauth.naver;

import com.elvano.sdk.drabetro.common.oauth.OAuthUser;

public class NaverUser extends OAuthUser {

	@Override
	public String getOAuthTypeName() {
		return "naver";
	}

	@Override
	public int getType() {
		return 9;
	}
}
