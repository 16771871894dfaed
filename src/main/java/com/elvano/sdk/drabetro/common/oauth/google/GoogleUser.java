/*
 * Google sign-in user: getType always returns 4 and the type name is "googlenew", whatever setType
 * stored.
 */
package com.elvano.sdk.drabetro.common.oauth.google;

import com.elvano.sdk.drabetro.common.oauth.OAuthUser;

public class GoogleUser extends OAuthUser {

	@Override
	public String getOAuthTypeName() {
		return "googlenew";
	}

	@Override
	public int getType() {
		return 4;
	}
}
