/*
 * Value holder whose token, uuid and login time are fixed at construction, while the account type,
 * user id and children flag can be set later.
 */
package com.elvano.sdk.drabetro.callback;

import java.io.Serializable;

/**
 * What a login hands to the game: account type, token, uuid and login time.
 */
public class AuthInfo implements Serializable {

	/**
	 * Fixed so serialized copies stay readable as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int accountType;
	private String token;
	private String uuid;
	private long loginTs;
	private String userId;
	private int childrenAccount;

	/**
	 * Chains to the three-argument form, then sets the type; called alone, that form leaves
	 * accountType at 0 until setAccountType is called.
	 */
	public AuthInfo(int accountType, String token, String uuid, long loginTs) {
		this(token, uuid, loginTs);
		this.accountType = accountType;
	}

	public AuthInfo(String token, String uuid, long loginTs) {
		this.token = token;
		this.uuid = uuid;
		this.loginTs = loginTs;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getToken() {
		return token;
	}

	public String getUuid() {
		return uuid;
	}

	public long getLoginTs() {
		return loginTs;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getChildrenAccount() {
		return childrenAccount;
	}

	public void setChildrenAccount(int childrenAccount) {
		this.childrenAccount = childrenAccount;
	}
}
