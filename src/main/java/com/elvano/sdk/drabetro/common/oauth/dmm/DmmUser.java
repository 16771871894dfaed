/*
 * DMM sign-in user: getType always returns 7 and the type name is "dmm", whatever setType stored.
 */
package com.elvano.sdk.drabetro.common.oauth.dmm;

import com.elvano.sdk.drabetro.common.oauth.OAuthUser;

public class DmmUser extends OAuthUser {

	@Override
	public String getOAuthTypeName() {
		return "dmm";
	}

	@Override
	public int getType() {
		return 7;
	}
}
