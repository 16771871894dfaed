/*
 * Facebook sign-in user: getType always returns 2 and the type name is "facebook", whatever
 * setType stored.
 */
package com.elvano.sdk.drabetro.common.oauth.facebook;

import com.elvano.sdk.drabetro.common.oauth.OAuthUser;

public class FacebookUser extends OAuthUser {

	@Override
	public String getOAuthTypeName() {
		return "facebook";
	}

	@Override
	public int getType() {
		return 2;
	}
}
