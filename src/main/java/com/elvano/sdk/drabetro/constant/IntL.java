package com.elvano.sdk.drabetro.constant;

/**
 * Suppresses all warnings, including the naming warnings for lowercase constant names.
 */
@SuppressWarnings("all")
public final class IntL {

	/* gta account */
	public static final String account = "gta_account";
	/* account update */
	public static final String account_update = "gta_account_update";
	/* This account has already been bound. */
	public static final String already_binded = "gta_already_binded";
	/* account exists */
	public static final String account_exist = "gta_account_exist";
	/* loading... */
	public static final String loading = "gta_loading";
	/* please wait... */
	public static final String please_wait = "gta_please_wait";
	/* detecting... */
	public static final String detecting = "gta_detecting";
	/* login */
	public static final String login = "gta_login";
	/* refresh */
	public static final String refresh = "gta_refresh";
	/* please input email */
	public static final String input_email = "gta_input_email";
	/* please input password */
	public static final String input_password = "gta_input_password";
	/* please enter the verification code */
	public static final String input_verification_code = "gta_input_verification_code";
	/* forgot password？ */
	public static final String forgot_password = "gta_forgot_password";
	/* join Drabetro */
	public static final String join_drabetro = "gta_join_drabetro";
	/* email */
	public static final String email = "gta_email";
	/* send */
	public static final String send_email = "gta_send_email";
	/* password */
	public static final String password = "gta_password";
	/* Resend */
	public static final String bind_resend = "gta_bind_resend";
	/* sending... */
	public static final String forgot_sending = "gta_forgot_sending";

	/* Go to login */
	public static final String go_login = "gta_go_login";
	/* Logout */
	public static final String logout = "gta_logout";
	/* The email has been sent */
	public static final String bind_sended = "gta_bind_sended";
	/* Do you really want to log out? */
	public static final String sure_to_logout = "gta_sure_to_logout";
	/* Login Failed */
	public static final String login_failed = "gta_login_failed";
	/* sth went wrong */
	public static final String sth_wrong = "gta_sth_wrong";
	/* logging in... */
	public static final String logging = "gta_logging";
	/* registering... */
	public static final String registering = "gta_registering";
	/* Too many login attempts */
	public static final String too_many_attempts = "gta_too_many_attempts";
	/* network error */
	public static final String network_error = "gta_network_error";
	/* link drabetro */
	public static final String link_drabetro = "gta_link_drabetro";
	/* drabetro */
	public static final String drabetro = "gta_drabetro";
	/* linking... */
	public static final String linking = "gta_linking";
	/* Login toast */
	public static final String login_toast = "gta_login_toast";
	/* Welcome */
	public static final String welcome = "gta_welcome";
	/**
	 * Most keys carry the "gta_" prefix, but many further down do not. Each value must match the
	 * resource name exactly as written.
	 */
	public static final String setup_complete = "gta_setup_complete";

	public static final String error = "gta_error";

	/* Login to drabetro */
	public static final String login_to_gtacade = "gta_login_to_gtacade";

	/* Uninitialized */
	public static final String uninitialized = "gta_uninitialized";

	/* cancel */
	public static final String cancel = "gta_cancel";
	/* confirm */
	public static final String confirm = "gta_confirm";
	/* ok */
	public static final String ok = "gta_ok";

	/* Send Not */
	public static final String bind_send_not = "gta_bind_send_not";
	/* Bind email */
	public static final String bind_email = "gta_bind_email";

	/* bind captcha */
	public static final String bind_captcha = "gta_bind_captcha";

	/* bind hints */
	public static final String bind_email_hint = "gta_bind_email_hint";
	/**
	 * The keys in this group follow the "gta_bind_" pattern of the bind_email_hint key above.
	 */
	public static final String bind_captcha_hint = "gta_bind_captcha_hint";
	public static final String bind_advise = "gta_bind_advise";
	public static final String bind_recommend = "gta_bind_recommend";
	public static final String bind_guest_recommend = "gta_bind_guest_recommend";

	public static final String bind_captcha_recommend = "gta_bind_captcha_recommend";

	/* Bind Success */
	public static final String bind_success = "gta_bind_success";
	/* Bind successfully and login with your email. */
	public static final String bind_success_email = "gta_bind_success_email";
	/* BIND OK */
	public static final String bind_ok = "gta_bind_ok";
	/* start game */
	public static final String start_game = "start_game";
	/* replenishment order */
	public static final String replenishment_order = "replenishment_order";
	/* Take in */
	public static final String take_in = "take_in";
	/* email is bound */
	public static final String email_is_bind = "gta_email_is_bind";

	/* back */
	public static final String back = "back";

	/* new account */
	public static final String add_new_account = "add_new_account";
	/* already have an account? */
	public static final String already_have_account = "already_have_account";
	/* send */
	public static final String forgot_send = "gta_forgot_send";
	/* forgot password title */
	public static final String forgot_title = "gta_forgot_title";
	/* forgot password content */
	public static final String forgot_content = "gta_forgot_content";
	/* success */
	public static final String success = "gta_success";
	/* login with */
	public static final String login_with = "gta_login_with";
	/* drabetro account unavailable */
	public static final String drabetro_account_unavailable = "drabetro_account_unavailable";
	/* login to drabetro */
	public static final String login_with_gtacade = "gta_login_with_gtacade";
	/* link accounts */
	public static final String link_accounts = "gta_link_accounts";
	/* Are you sure if you want to clear all login records? */
	public static final String confirm_clear_login_records = "gta_confirm_clear_login_records";

	/* twitter */
	public static final String twitter = "gta_twitter";
	/* facebook */
	public static final String facebook = "gta_facebook";
	/* google */
	public static final String google = "gta_google";

	/* huawei */
	public static final String huawei = "gta_huawei";
	/* naver */
	public static final String naver = "gta_naver";

	/* link twitter */
	public static final String link_twitter = "gta_link_twitter";
	/* link facebook */
	public static final String link_facebook = "gta_link_facebook";
	/* link google */
	public static final String link_google = "gta_link_google";

	/* using facebook  login */
	public static final String gta_use_facebook_login = "gta_use_facebook_login";

	/* using dmm  login */
	public static final String gta_use_dmm_login = "gta_use_dmm_login";

	/* using  twitter  login */
	public static final String gta_use_twitter_login = "gta_use_twitter_login";
	/* using  google  login */
	public static final String gta_use_google_login = "gta_use_google_login";
	/* using  huawei  login */
	public static final String gta_use_huawei_login = "gta_use_huawei_login";

	/* using  naver  login */
	public static final String gta_use_naver_login = "gta_use_naver_login";
	/* using  drabetro  login */
	public static final String gta_use_gta_login = "gta_use_gta_login";
	/* Using guest login */
	public static final String gta_use_guest_login = "gta_use_guest_login";

	/* Refund Notes */
	public static final String google_refund_marked_words = "google_refund_marked_words";

	/* Login with Google */
	public static final String sign_in_google = "gta_sign_in_google";
	/* sign up */
	public static final String sign_up = "gta_sign_up";
	/* switch account */
	public static final String switch_account = "gta_switch_account";

	/* invalid email */
	public static final String invalid_email = "gta_invalid_email";
	/* Successful connection */
	public static final String link_success = "gta_link_success";

	/* data exception */
	public static final String data_exception = "gta_data_exception";
	/* Register of exceptions warning */
	public static final String register_environment_anomaly = "gta_register_environment_anomaly";
	/* Play as a guest  */
	public static final String play_as_guest_no_arrow = "gta_play_as_guest_no_arrow";
	/* Play as a guest  */
	public static final String play_as_guest = "gta_play_as_guest";
	/* Users must agree following terms */
	public static final String agree_following_terms = "gta_agree_following_terms";
	/* User Services Agreement */
	public static final String user_services_agreement = "gta_user_services_agreement";
	/* Privacy Policy */
	public static final String privacy_policy = "gta_privacy_policy";
	/* Read And Agreement */
	public static final String read_and_agree = "gta_read_and_agree";
	/* link recommend */
	public static final String link_recommend = "gta_link_recommend";
	/* agree all */
	public static final String all_agree = "gta_all_agree";
	/* agree protocol */
	public static final String agreen_protocal = "gta_agreen_protocal";
	/* agree to use */
	public static final String agree_to_use = "gta_agree_to_use";
	/* permission */
	public static final String get_permission = "gta_get_permission";
	/* request permission */
	public static final String request_permission = "gta_request_permission";
	/* drabetro other login type */
	public static final String other_login_type = "gta_other_login_type";
	/* Permission */
	public static final String per_tip = "gta_per_tip";
	/* this application needs camera permission. */
	public static final String per_camera_warning = "gta_per_camera_warning";
	/* this application needs read sdcard and camera permission. */
	public static final String per_sdcard_camera_warning = "gta_per_sdcard_camera_warning";
	/* sdcard permission request */
	public static final String per_sdcard_request = "gta_per_sdcard_request";
	/* sdcard permission request hint */
	public static final String per_sdcard_request_hint = "gta_per_sdcard_request_hint";
	/* this application needs read sdcard permission. */
	public static final String per_sdcard_warning = "gta_per_sdcard_warning";
	/* forward */
	public static final String per_forward = "gta_per_forward";
	/* yes */
	public static final String per_yes = "gta_per_yes";
	/* continue */
	public static final String per_continue = "gta_per_continue";
	/* cancel */
	public static final String per_cancel = "gta_per_cancel";
	/* Your account details */
	public static final String per_account_content = "gta_per_account_content";
	/* account tip */
	public static final String per_account_tip = "gta_per_account_tip";
	/* guest bind confirm description */
	public static final String guest_bind_confirm_desc = "gta_guest_bind_confirm_desc";
	/* guest bind confirm again description */
	public static final String guest_bind_confirm_again_desc = "guest_bind_confirm_again_desc";
	/* continue */
	public static final String go_on = "continue";

	/* refuse */
	public static final String refuse = "refuse";
	/* refuse data collection */
	public static final String refuse_data_collection = "refuse_data_collection";
	/* agreed to the terms of service */
	public static final String agree_to_the_terms_of_service = "agree_to_the_terms_of_service";
	/* data collection hint */
	public static final String data_collection_hint = "data_collection_hint";
	/* select date of birth */
	public static final String select_date_of_birth = "select_date_of_birth";
	/* agree */
	public static final String agree = "agree";
	/* disagree */
	public static final String disagree = "disagree";
	/* completely agree and start */
	public static final String completely_agree_start = "completely_agree_start";

	/* cannot provide the service */
	public static final String cannot_service = "cannot_service";
	/* exit */
	public static final String exit = "exit";

	/**
	 * Bare key with no prefix, as with the other region and country keys.
	 */
	public static final String select_region_country = "select_region_country";

	public static final String country_region = "country_region";

	/**
	 * The html_ keys keep the "gta_" prefix, unlike the keys on either side of them.
	 */
	public static final String html_sdcard_permission_refuse_hint = "gta_html_sdcard_permission_refuse_hint";

	public static final String html_permission_refuse_hint = "gta_html_permission_refuse_hint";

	public static final String html_per_sdcard_warning = "gta_html_per_sdcard_warning";

	/**
	 * Declared "final static" rather than "static final". The effect is identical.
	 */
	public final static String confirm_set_password = "confirm_set_password";
	public final static String recover_password = "recover_password";

	/* Register Failure */
	public static final String register_failure = "gta_register_failure";

	/* the password contains spaces */
	public static final String password_contains_spaces = "gta_password_contains_spaces";
	/* the password is illegal */
	public static final String password_not_illegal = "gta_password_not_illegal";

	/* the activation code error */
	public static final String activation_code_error = "activation_code_error";
	/* Activation Code Content */
	public static final String activation_code_hint_content = "activation_code_hint_content";

	/* activation success */
	public static final String activation_success = "activation_success";

	/* whether the guardian permission has been given */
	public static final String whether_guardian_permission = "whether_guardian_permission";
	/* without the guardian permission */
	public static final String without_guardian_permission = "without_guardian_permission";

	/* enter activation code */
	public static final String enter_activation_code = "enter_activation_code";
	/* activate now */
	public static final String activate_now = "activate_now";
	/* after guardian permission */
	public static final String after_guardian_permission = "after_guardian_permission";
	/* account entered already exists */
	public static final String account_entered_already_exists = "account_entered_already_exists";
	/* account entered does not exist */
	public static final String account_entered_does_not_exist = "account_entered_does_not_exist";
	/* The password you entered is incorrect */
	public static final String password_entered_is_incorrect = "password_entered_is_incorrect";
	/* password inconsistent */
	public static final String password_inconsistent = "password_inconsistent";

	/**
	 * The keys in this block have no prefix and differ only by suffix: quick_register versus
	 * quick_registration, and quick_login versus quick_logins. Each must match its own resource.
	 */
	public static final String input_new_password = "input_new_password";

	public static final String re_input_new_password = "re_input_new_password";

	public static final String quick_register = "quick_register";

	public static final String quick_registration = "quick_registration";

	public static final String quick_login = "quick_login";

	public static final String quick_logins = "quick_logins";
	/* contact customer service */
	public static final String contact_customer_service = "contact_customer_service";

	/* Guest bind account anomaly */
	public static final String current_account_abnormal = "guest_bind_current_account_abnormal";
	/**
	 * The field is named for an existing role, but its value is the "target_account_abnormal" key.
	 * Trace it by the value.
	 */
	public static final String target_account_role_existed = "guest_bind_target_account_abnormal";

	/**
	 * These guest_bind_ keys have no "gta_" prefix.
	 */
	public static final String guest_bind_fail = "guest_bind_fail";

	public static final String guest_bind_success = "guest_bind_success";

	public static final String guest_bind_agreement = "guest_bind_agreement";

	public static final String guest_bind_get_role_fail = "guest_bind_get_role_fail";

	/**
	 * This key and next share the "gta_" prefix. Its neighbours in the block above do not.
	 */
	public static final String risk_hint = "gta_risk_hint";
	
	public static final String next = "gta_next";

	/* install */
	public static final String install = "gta_install";
	/* install alipay client */
	public static final String install_alipay_client = "gta_install_alipay_client";
	/* complete */
	public static final String complete = "complete";
	/* done */
	public static final String done = "done";
	/* filling money successfully */
	public static final String filling_money_successfully = "filling_money_successfully";
	/* web error */
	public static final String web_error = "gta_web_error";

	/**
	 * The key spells "donot" as one word, and a resource lookup must use exactly that spelling.
	 */
	public static final String donot_have_account = "donot_have_account";
	public static final String get_one = "get_one";
	/* account deletion */
	public static final String ACCOUNT_DELETE_DAY = "account_delete_day";
	/**
	 * Each of these values is an independent key. The shared ACCOUNT_ prefix does not group them
	 * at lookup.
	 */
	public static final String ACCOUNT_DELETE_LESS_DAY = "account_delete_less_day";
	public static final String ACCOUNT_DELETE_CANNOT_RECOVERED = "account_delete_cannot_recovered";
	public static final String ACCOUNT_DELETE_DETAILS = "account_delete_details";
	public static final String ACCOUNT_DELETE_ING = "account_delete_ing";
	public static final String ACCOUNT_CANCEL_LOGIN = "account_cancel_login";
	public static final String ACCOUNT_DELETE_REVOKE = "account_delete_revoke";
	/* saved login account */
	public static final String delete_record = "delete_record";
}
