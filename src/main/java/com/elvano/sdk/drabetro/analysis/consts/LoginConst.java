/*
 * Defines the login event name and, in nested groups, the second-level name and event ids for each
 * part of the login flow: channel choice, account login, social-network success, guest upgrades
 * and automatic login. Each group pairs one EVENT_SECOND with its ID_ values. The same id string
 * can appear in more than one group, so an id is only unambiguous together with its group's
 * EVENT_SECOND.
 */
package com.elvano.sdk.drabetro.analysis.consts;

/**
 * 登陆事件常量类
 * 
 */
public final class LoginConst {

	public static final String EVENT_MAIN = "login";

	/**
	 * Entry ids, one per login channel, plus the id for starting the login; its EVENT_SECOND
	 * repeats the value of EVENT_MAIN.
	 */
	public static class login {
		public static final String EVENT_SECOND = "login";
		public static final String ID_START_LOGIN = "startlogin";
		public static final String ID_GTA = "gta";
		public static final String ID_FB = "fb";
		public static final String ID_TWITTER = "twitter";
		public static final String ID_GOOGLE = "google";
		public static final String ID_GAME_CENTER = "gamecenter";
		public static final String ID_GUEST = "guest";
	}

	public static class gta {
		public static final String EVENT_SECOND = "gta";
		public static final String ID_START_GTA = "startgta";
		public static final String ID_CLICK_LOGIN = "clicklogin";
		public static final String ID_REGISTER = "register";
		public static final String ID_PASSWORD = "password";
		public static final String ID_LOGIN_SUCCESS = "loginsuccess";
	}

	/**
	 * Success ids for the three social channels: fb, twitter and google.
	 */
	public static class snc {
		public static final String EVENT_SECOND = "snc";
		public static final String ID_LOGIN_SUCCESS_FB = "loginsuccessfb";
		public static final String ID_LOGIN_SUCCESS_TWITTER = "loginsuccesstwitter";
		public static final String ID_LOGIN_SUCCESS_GOOGLE = "loginsuccessfgoogle";
	}

	/**
	 * Upgrade ids come in pairs: an ID_UP_TO_ value for starting the move to a channel and an
	 * ID_SUCCESS_ value for its completion; ID_LOGIN_SUCCESS has the same value as
	 * gta.ID_LOGIN_SUCCESS.
	 */
	public static class guest {
		public static final String EVENT_SECOND = "guest";
		public static final String ID_START_UPDATE = "startupdate";
		public static final String ID_LOGIN_SUCCESS = "loginsuccess";
		public static final String ID_LOGIN_FAIL = "loginfail";
		public static final String ID_UP_TO_GTA = "uptogta";
		public static final String ID_UP_TO_FB = "uptofb";
		public static final String ID_UP_TO_TWITTER = "uptotwitter";
		public static final String ID_UP_TO_GOOGLE = "uptogoogle";
		public static final String ID_SUCCESS_GTA = "successgta";
		public static final String ID_SUCCESS_FB = "successfb";
		public static final String ID_SUCCESS_TWITTER = "successtwitter";
		public static final String ID_SUCCESS_GOOGLE = "successgoogle";
	}

	/**
	 * Automatic-login ids, one per channel, plus ID_TO_AUTO.
	 */
	public static class auto {
		public static final String EVENT_SECOND = "auto";
		public static final String ID_TO_GTA = "autogta";
		public static final String ID_TO_FB = "autofb";
		public static final String ID_TO_TWITTER = "autotwitter";
		public static final String ID_TO_GOOGLE = "autogoogle";
		public static final String ID_TO_GUEST = "autoguest";
		public static final String ID_TO_AUTO = "toauto";
	}

}
