package com.elvano.sdk.drabetro.common.oauth;

/**
 * A user signed in through a third party. The token is a JSON object string such as
 * {"token":"..."} (Huawei: {"code":"..."}); the type and type name tell the server the provider.
 */
public class OAuthUser {

	private String showName;
	private String userId;
	private String token;
	private int type;

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Subclasses may override this, and then setType has no effect; DmmUser always gives 7.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOAuthTypeName() {
		// Empty here; subclasses such as DmmUser return their provider name, e.g. "dmm".
		return "";
	}
}
