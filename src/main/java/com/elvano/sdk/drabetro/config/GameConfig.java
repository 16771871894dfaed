/*
 * Holds the settings the game supplies as plain mutable fields, each with exactly one getter and
 * setter pair. No setter checks or changes its argument, so whatever is stored, null included, is
 * read back as it was. The fields group into the game's identifiers, keys for single third-party
 * logins, boolean switches for login behaviour and button visibility, and the player's current
 * server and role.
 */
package com.elvano.sdk.drabetro.config;

/**
 * What the game hands to SdkManager.init: its ids, the login options and the player's role. The
 * visibility flags are switched on or off later by the server config (SdkConfig.parse); grade and
 * vip grade stay -1 until the game sets them.
 */
public class GameConfig {

	private String appId;
	private String gameId;
	private String channel;
	private String opId;
	/**
	 * These login-specific identifiers and keys stay null until their setters are called, so any
	 * code reading them has to expect null when the game does not use that login.
	 */
	private String dmmAppId;
	private String naverClientId;
	private String naverClientSecret;
	private String naverClientName;
	/**
	 * Starts false, unlike the guest and visibility switches that follow.
	 */
	private boolean facebook_user_friends_flag;
	/**
	 * Guest login is on unless the game turns it off.
	 */
	private boolean enableGuest = true;
	/**
	 * All four visibility flags start true, so every login button counts as visible until a setter
	 * is called with false.
	 */
	private boolean drabetroVisibility = true;
	private boolean facebokVisibility = true;
	private boolean twitterVisibility = true;
	private boolean googleVisibility = true;
	/**
	 * These four switches start false, the Java default for a boolean field.
	 */
	private boolean forceLogin;
	private boolean guestLoginLoading;
	private boolean isdeleteGuest;
	private boolean readStorage;
	/**
	 * A real grade of 0 is distinct from this unset value, so readers have to test for -1 rather
	 * than for 0.
	 */
	private int grade = -1;
	private int vipGrade = -1;
	/**
	 * Server and role fields all start null and keep whatever strings were last set.
	 */
	private String serverName;
	private String serverId;
	private String roleId;
	private String roleName;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getDmmAppId() {
		return dmmAppId;
	}

	public void setDmmAppId(String dmmAppId) {
		this.dmmAppId = dmmAppId;
	}

	public String getNaverClientId() {
		return naverClientId;
	}

	public void setNaverClientId(String naverClientId) {
		this.naverClientId = naverClientId;
	}

	public String getNaverClientSecret() {
		return naverClientSecret;
	}

	public void setNaverClientSecret(String naverClientSecret) {
		this.naverClientSecret = naverClientSecret;
	}

	public String getNaverClientName() {
		return naverClientName;
	}

	public void setNaverClientName(String naverClientName) {
		this.naverClientName = naverClientName;
	}

	public boolean getFacebook_user_friends_flag() {
		return facebook_user_friends_flag;
	}

	public void setFacebook_user_friends_flag(boolean flag) {
		this.facebook_user_friends_flag = flag;
	}

	public boolean isEnableGuest() {
		return enableGuest;
	}

	public void setEnableGuest(boolean enableGuest) {
		this.enableGuest = enableGuest;
	}

	public boolean isDrabetroVisibility() {
		return drabetroVisibility;
	}

	public void setDrabetroVisibility(boolean visibility) {
		this.drabetroVisibility = visibility;
	}

	public boolean isFacebokVisibility() {
		return facebokVisibility;
	}

	public void setFacebokVisibility(boolean visibility) {
		this.facebokVisibility = visibility;
	}

	public boolean isTwitterVisibility() {
		return twitterVisibility;
	}

	public void setTwitterVisibility(boolean visibility) {
		this.twitterVisibility = visibility;
	}

	public boolean isGoogleVisibility() {
		return googleVisibility;
	}

	public void setGoogleVisibility(boolean visibility) {
		this.googleVisibility = visibility;
	}

	public boolean isForceLogin() {
		return forceLogin;
	}

	public void setForceLogin(boolean forceLogin) {
		this.forceLogin = forceLogin;
	}

	public boolean isGuestLoginLoading() {
		return guestLoginLoading;
	}

	public void setGuestLoginLoading(boolean guestLoginLoading) {
		this.guestLoginLoading = guestLoginLoading;
	}

	public boolean isIsdeleteGuest() {
		return isdeleteGuest;
	}

	public void setIsdeleteGuest(boolean isdeleteGuest) {
		this.isdeleteGuest = isdeleteGuest;
	}

	public boolean isReadStorage() {
		return readStorage;
	}

	public void setReadStorage(boolean readStorage) {
		this.readStorage = readStorage;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getVipGrade() {
		return vipGrade;
	}

	public void setVipGrade(int vipGrade) {
		this.vipGrade = vipGrade;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
