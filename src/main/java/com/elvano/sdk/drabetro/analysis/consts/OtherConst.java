/*
 * Holds the event names and ids for the password, cc and register flows, one nested group per
 * flow, each with a second-level name and its ids.
 */
package com.elvano.sdk.drabetro.analysis.consts;

/**
 * Password、CC、Register常量类
 *
 */
public final class OtherConst {
	public static final String EVENT_PASSWORD = "password";
	public static final String EVENT_CC = "cc";
	public static final String EVENT_REGISTER = "register";
	
	public static class password {
		public static final String EVENT_SECOND = "password";
		public static final String ID_START = "start";
		public static final String ID_EMAIL = "email";
		public static final String ID_SUCCESS = "success";
		public static final String ID_RETURN = "return";
	}

	public static class cc {
		public static final String EVENT_SECOND = "cc";
		public static final String ID_START = "start";
	}

	/**
	 * Its EVENT_SECOND has the same value as LoginConst.gta.EVENT_SECOND, and ID_START and
	 * ID_RETURN repeat the password group's values, so the group name has to travel with the id.
	 */
	public static class register {
		public static final String EVENT_SECOND = "gta";
		public static final String ID_START = "start";
		public static final String ID_RETURN = "return";
		public static final String ID_USER_TERMS = "userterms";
		public static final String ID_REGISTER_FAIL = "registerfail";
		public static final String ID_LOGIN_SUCCESS = "loginsuccess";
	}

}
