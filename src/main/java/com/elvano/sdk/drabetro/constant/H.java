/*
 * Holds the SDK's request endpoints as string constants. Most are formed by appending a path
 * segment to one of several versioned base prefixes, while a few are full addresses on other
 * hosts. Because every field is a static final String built only from literals, each one is a
 * compile-time constant that Java copies into the classes that use it, so changing a value means
 * recompiling those callers too.
 */
package com.elvano.sdk.drabetro.constant;

public final class H {

	private static final String HTTP = "https://sdk.service.example/sdk/v4/";

	/**
	 * Version 4 base, and the prefix for endpoints that have no newer version, such as config,
	 * captcha display and email binding; it ends in a slash so that segments append directly.
	 */
	private static final String HTTPS = "https://sdk.service.example/sdk/v4/";

	/**
	 * Version 5 base, used only by the birthday, bind-check and guest account change endpoints.
	 */
	private static final String HTTPS_V5 = "https://sdk.service.example/sdk/v5/";

	/**
	 * Version 6 base, which carries most account flows: binding, restore, guest and device login,
	 * registration, activation, email codes and password reset.
	 */
	private static final String HTTPS_V6 = "https://sdk.service.example/sdk/v6/";

	/**
	 * Version 7 base, used for login, captcha validation and the register endpoint above.
	 */
	private static final String HTTPS_V7 = "https://sdk.service.example/sdk/v7/";

	/* gta register */
	public static final String GTA_REGISTER = HTTPS_V7 + "register";

	/**
	 * Startup configuration fetch, resolved against the version 4 base.
	 */
	public static final String INIT = HTTPS + "config";

	public static final String WEB_MPAY = "https://pay.service.example/mpay/sdk/index";

	public static final String MYCENTER_URL = "https://acct.service.example/cn/sdk?";

	public static final String WEB_SHOP = "https://shop.service.example/default/verify";

	public static final String SHOW_CAPTCHA = HTTPS + "showCaptcha";

	public static final String BIND_CHECK_EMAIL = HTTPS + "checkEmailBinds";

	public static final String GET_ALL_USER_TYPE = HTTPS + "getAllUserType";

	public static final String REFRESH_CAPTCHA = HTTPS + "refreshCaptcha";

	public static final String GET_COUNTRY = HTTPS + "getCountry";

	/**
	 * Not an address like its neighbours: a plain label string kept alongside the endpoints.
	 */
	public static final String SDK_BODY = "DRABETRO";

	public static final String BIND_EMAIL = HTTPS + "bind";

	public static final String BIND_SEND_CODE = HTTPS + "send";

	public static final String CAPTCHA = HTTPS_V7 + "captchaValidate";

	public static final String CHECK_ACCOUNT = HTTPS + "checkAccount";

	/**
	 * Login uses version 7, while REGISTER below stays on version 6, so moving one flow to a new
	 * version does not move the other.
	 */
	public static final String LOGIN = HTTPS_V7 + "login";

	public static final String COMMIT_DATE = HTTPS_V5 + "setBirthday";

	public static final String CHECK_BIND = HTTPS_V5 + "chkBind";

	public static final String OAUTH_UPGRADE = HTTPS + "otherAccountUpgrade";

	public static final String GUEST_UPDATE = HTTPS_V5 + "changeAccount";

	public static final String ACCOUNT_BIND = HTTPS_V6 + "accountBind";

	public static final String ACCOUNT_RESTORE = HTTPS_V6 + "accountRestore";

	public static final String CHECK_ACCOUNT_BIND = HTTPS_V6 + "checkAccountBind";

	public static final String VERIFY_NEW = HTTPS_V6 + "verify";

	/* failed request report */
	public static final String TIMEOUT_SEND = "https://sdk.service.example/api/monitor/failedreport";

	public static final String OTHER_AUTH_NEW = HTTPS_V6 + "otherAuth";

	public static final String DMM_LOGIN_CALLBACK_URL = "https://sdk.service.example/sdk/dmm/callback";

	/* Guest */
	public static final String GUEST_LOGIN_NEW = HTTPS_V6 + "tLogin";

	/* Guest account bound to device id */
	public static final String GUEST_ACCOUNT_BIND_DEVICE_ID = HTTPS_V6 + "deviceGuest";

	/* Guest account login by device id */
	public static final String GUEST_ACCOUNT_DEVICE_ID_LOGIN = HTTPS_V6 + "deviceLogin";

	/* Registration interface */
	public static final String REGISTER = HTTPS_V6 + "register";

	/* Verify that the account is activated */
	public static final String CHECK_ACTIVATION_STATE = HTTPS_V6 + "checkActivation";

	/* Activation code authentication */
	public static final String USER_ACTIVATION_CODE_CONFIRM = HTTPS_V6 + "useActivationCode";

	public static final String USER_NAME = HTTPS_V6 + "userName";

	/**
	 * An absolute address on a separate host rather than a segment on a versioned base.
	 */
	public final static String FORGOT_PASSWORD = "https://user.service.example/password/SdkForgotPassword";

	/*verify code*/
	public static final String SEND_EMAIL_CODE = HTTPS_V6 + "sendEmailCode";

	public static final String CHECK_EMAIL_CODE = HTTPS_V6 + "checkEmailCode";

	/* pay restriction base */
	public static final String JA_PAY_CONFINE = "https://fcm.service.example/";
	/* pay amount check */
	public static final String PAY_DETECTION = JA_PAY_CONFINE + "user/checkPayAmount";
	/* pay restriction notice */
	public static final String PAY_RESTRICT_CONFIG = JA_PAY_CONFINE + "user/getNotice";

	/* reset password */
	public static final String RESET_PASSWORD = HTTPS_V6 + "resetPwd";

	public static final String IS_QA = "";
}
