/*
 * Holds the SDK's shared constants in one place: its version, string keys for bundles and saved
 * settings, icon resource names, fully qualified class names of the screen models, int result
 * codes, string error codes grouped by login channel, and storage names. Most members are static
 * final compile-time constants, which Java inlines into calling classes, so a changed value
 * reaches only code compiled against it. The rest are non-final static int and boolean fields.
 * These form process-wide state that any class can read or write, starting at 0 or false.
 */
package com.elvano.sdk.drabetro.constant;

/**
 * [常量存储]
 */
public final class Constants {

    /**
     * Pairs with SDK_VERSION: the int is the dotted string with its dots dropped (3.5.3 gives
     * 353), so updating one without the other leaves them disagreeing.
     */
    public static final int SDK_VERSION_CODE = 353;
    public static final String SDK_VERSION = "3.5.3";

    /**
     * Key strings are matched by value, so two constants with equal values address the same entry.
     * Renaming a constant changes nothing at runtime, but changing its value stops reads of
     * anything stored or passed under the old value.
     */
    public static final String KEY_SEQUENCE = "sequence";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_SESSION_KEY = "sessionKey";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_VERIFY_CODE = "verify_code";
    /**
     * These four values carry a "key_" prefix that most neighbouring keys lack. Lookups need the
     * exact value, prefix included.
     */
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_TARGET_ACCOUNT = "key_target_account";
    public static final String KEY_TARGET_TYPE = "key_target_type";
    public static final String KEY_CHECK_TOKEN = "key_check_token";
    public static final String KEY_BIND_TYPE = "bind_type";
    public static final String KEY_LOGIN_FLAG = "login_flag";
    public static final String KEY_LOGOUT_FLAG = "logout_flag";
    public static final String KEY_OPEN_ID_SP_NAME = "elvano_device_id_sp_name";
    /**
     * The device-id store is named "elvano_device_id_sp_name", even though the constant is called
     * KEY_OPEN_ID_SP_NAME. Match on the value.
     */
    public static final String KEY_YZID_SP_NAME = "yzid_sp_name";
    /**
     * Each of these values names a separate store. Changing a value points later reads at a
     * different store, and data saved under the old name is left behind.
     */
    public static final String KEY_COLLECT_SP_NAME = "collect_sp_name";
    public static final String KEY_ANALYSIS_SP_NAME = "analysis_sp_name";
    public static final String KEY_SHUMEI_ID = "shumei_id";
    public static final String KEY_FINGERPRINT_ID = "fingerprint_id";
    public static final String KEY_GOOGLE_AD_ID = "google_ad_id";
    public static final String KEY_TRACE_ID = "trace_id";
    /**
     * KEY_CONFIG and KEY_PERMISSION carry a "drabetro_" prefix in their values, while
     * KEY_SDCARD_PERMISSION does not.
     */
    public static final String KEY_CONFIG = "drabetro_config";
    public static final String KEY_SDCARD_PERMISSION = "sdcard_permission";
    public static final String KEY_PERMISSION = "drabetro_permission";
    public static final String KEY_LANGUAGE_DIR = "language_dir";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ELVANO_ID = "elvano_id";
    /**
     * The web keys mix naming styles: the title flag is "web_is_title" and the address key is just
     * "url". Senders and receivers should both go through these constants rather than retype the
     * strings.
     */
    public static final String KEY_WEB_TITLE = "web_is_title";
    public static final String KEY_WEB_URL = "url";
    /**
     * KEY_DMM and KEY_GOOGLE hold the same strings as SUB_PROFESSION_DMM and SUB_PROFESSION_GOOGLE
     * further down. KEY_FACEBOOK holds a full word while SUB_PROFESSION_FACEBOOK holds a
     * two-letter form, so the two groups are not interchangeable for that channel.
     */
    public static final String KEY_DMM = "dmm";
    public static final String KEY_FACEBOOK = "facebook";
    public static final String KEY_TWITTER = "twitter";
    public static final String KEY_GOOGLE = "google";
    public static final String KEY_NAVER = "naver";
    public static final String KEY_HUAWEI = "huawei";
    public static final String KEY_DRABETRO = "drabetro";
    public static final String KEY_REGISTER_RISK_TYPE = "register_risk_type";
    public static final String KEY_ACCOUNT_TYPE_NAME = "account_type_name";
    public static final String KEY_DIALOG_STYLE = "theme_dialog";

    /**
     * Resource names kept as plain strings. Nothing at compile time checks that a resource with
     * each name exists, so a renamed icon file leaves these values stale.
     */
    public static final String YZ_ICON_CHECKBOX_CHECKED = "yz_ic_checkbox_checked";
    public static final String YZ_ICON_CHECKBOX_UNCHECKED =
            "yz_ic_checkbox_unchecked";
    public static final String YZ_ICON_RIGHT_ARROWS = "yz_ic_right_arrows";
    public static final String YZ_ICON_TITLE_QUESTION = "yz_icon_title_question";

    /**
     * Several of these values carry a "web_" or "dialog_" prefix that the constant name omits.
     * Match on the value when searching stored or passed data.
     */
    public static final String KEY_LINK_TYPE = "link_type";
    public static final String KEY_DIALOG_CALLBACK = "dialog_is_callback";
    public static final String KEY_PAY_CALLBACK = "web_is_pay_callback";
    public static final String KEY_LIST_PARAMETER = "list_parameter";
    public static final String KEY_IS_SELF_SINGLE_LOGIN = "is_self_single_login";
    public static final String KEY_OPEN_TYPE = "web_open_type";
    public static final String KEY_SHOW_BACK = "show_back";
    public static final String KEY_SHOW_CLOSE = "show_close";
    public static final String KEY_IS_GAME_CALLED = "is_game_called";
    public static final String KEY_LIST_CONTRACT_INFO = "list_contract_info";
    public static final String KEY_CONTRACT_INFO = "contract_info";

    /**
     * Result codes are ints, 200 for success and -1 for failure, unlike the six-digit string
     * EXC_CODE values below.
     */
    public static final int RESULT_SUCCESS_CODE = 200;
    public static final int RESULT_FAILED_CODE = -1;
    public static final String GUEST_ACCOUNT_BIND_DEVICEID = "guest_account_bind_deviceid";
    /**
     * Model constants hold fully qualified class names as strings. The compiler does not check
     * them, so moving or renaming one of these classes leaves its string naming a class that no
     * longer exists. Update the value along with the class.
     */
    public static final String PASSWORD_SETTINGS_MODEL = "com.elvano.sdk.drabetro.module.register.PasswordSettingsModel";
    public static final String BIND_CAPTCHA_MODEL = "com.elvano.sdk.drabetro.module.account.bind.BindCaptchaModel";
    public static final String BIND_EMAIL_MODEL = "com.elvano.sdk.drabetro.module.account.bind.BindEmailModel";
    public static final String GUEST_BIND_AGREEMENT_MODEL = "com.elvano.sdk.drabetro.module.account.bind.GuestBindAgreementModel";
    /**
     * Each *_EXIT int that follows a model name is non-final and starts at 0. It holds whatever
     * was last assigned, by any class, until the process ends.
     */
    public static int GUEST_BIND_AGREEMENT_MODEL_EXIT = 0;
    public static final String BIND_SUCCESS_MODEL = "com.elvano.sdk.drabetro.module.account.bind.BindSuccessModel";
    public static final String GUEST_BIND_FIRST_CONFIRM_MODEL = "com.elvano.sdk.drabetro.module.account.bind.GuestBindFirstConfirmModel";
    public static int GUEST_BIND_FIRST_CONFIRM_MODEL_EXIT = 0;
    public static final String GUEST_BIND_CONFIRM_AGAIN_MODEL = "com.elvano.sdk.drabetro.module.account.bind.GuestBindConfirmAgainModel";
    public static int GUEST_BIND_SECOND_CONFIRM_MODEL_EXIT = 0;
    public static final String GUEST_BIND_CHECK_FAIL_MODEL = "com.elvano.sdk.drabetro.module.account.bind.GuestBindCheckFailModel";
    public static final String GUEST_BIND_RESULT_MODEL = "com.elvano.sdk.drabetro.module.account.bind.GuestBindResultModel";
    public static final String RISK_CONTROL_MODEL = "com.elvano.sdk.drabetro.module.register.RiskControlModel";
    public static final String KEY_BIND_RESULT_FLAG = "key_bind_result_flag";
    public static final String KEY_BIND_RESULT_CONTENT = "key_bind_result_content";

    public static final String RESET_PASSWORD_MODEL = "com.elvano.sdk.drabetro.module.account.forgotpsw.ResetPasswordModel";
    public static int RESET_PASSWORD_MODEL_EXIT = 0;
    /**
     * AUTHINFO is camelCase while most neighbouring keys are snake_case. The exact value is what
     * matches.
     */
    public static final String AUTHINFO = "authInfo";
    public static final String COPY_GTA_ACCOUNT = "copy_gta_account";
    public static final String GTA_ACCOUNT = "gta_account";
    public static final String AGREE_GTA_AGREEMENT = "agree_gta_agreement";
    /**
     * LOGIN_TYPE's value is a camelCase word that does not match the constant's name. Anything
     * reading or writing this key relies on the value, not the name.
     */
    public static final String LOGIN_TYPE = "googleRefundOrder";
    /**
     * Only KEY_GO_TO_METHOD has the KEY_ prefix in its name, but GO_TO_PAGE and PARAMETER are
     * plain string keys too.
     */
    public static final String KEY_GO_TO_METHOD = "go_to_method";
    public static final String GO_TO_PAGE = "go_to_page";
    public static final String PARAMETER = "parameter";
    /**
     * Constants ending in _NEW point at classes whose names do not all end in New, such as
     * RegisterModel and DrabetroLoginModel. The value, not the constant name, identifies the
     * class.
     */
    public static final String FORGOT_PASSWORD_MODEL_NEW = "com.elvano.sdk.drabetro.module.account.forgotpsw.ForgotpswModelNew";
    public static int FORGOT_PASSWORD_MODEL_EXIT = 0;
    public static final String REGISTER_MODEL_NEW = "com.elvano.sdk.drabetro.module.register.RegisterModel";
    public static int REGISTER_MODEL_NEW_EXIT = 0;
    public static final String GUEST_UPGRADE_MODEL_NEW = "com.elvano.sdk.drabetro.module.account.upgrade.UpgradeAccountModelNew";
    public static int GUEST_UPGRADE_MODEL_NEW_EXIT = 0;
    public static final String GUEST_UPGRADE_TIPS_MODEL = "com.elvano.sdk.drabetro.module.account.upgrade.UpgradeTipModel";
    public static int GUEST_UPGRADE_TIPS_MODEL_EXIT = 0;
    /**
     * The class name in this value is spelled Binded. The string must keep that spelling to match
     * the class.
     */
    public static final String GUEST_UPGRADE_BINDED = "com.elvano.sdk.drabetro.module.account.upgrade.GuestUpgradeBindedModel";
    public static final String GUEST_UPGRADE_SUCCESS = "com.elvano.sdk.drabetro.module.account.upgrade.GuestUpgradeSuccessModel";
    public static final String REGISTER_CAPTCHA_MODEL = "com.elvano.sdk.drabetro.module.register.RegisterCaptchaModel";
    public static final String DRABETRO_LOGIN_MODEL_NEW = "com.elvano.sdk.drabetro.module.login.DrabetroLoginModel";
    public static int DRABETRO_LOGIN_MODEL_EXIT = 0;
    public static final String LOGIN_MODEL_NEW = "com.elvano.sdk.drabetro.module.login.LoginModelNew";
    public static int LOGIN_MODEL_EXIT = 0;
    public static final String USER_AGREEMENT_MODEL = "com.elvano.sdk.drabetro.module.login.UserAgreementModel";
    public static int USER_AGREEMENT_MODEL_EXIT = 0;
    public static final String VERIFY_MODEL = "com.elvano.sdk.drabetro.module.login.VerifyModel";
    public static int VERIFY_MODEL_EXIT = 0;
    public static final String SECONDARY_LOGIN_MODEL = "com.elvano.sdk.drabetro.module.login.SecondaryLoginModel";
    public static int SECONDARY_LOGIN_MODEL_EXIT = 0;
    public static final String TREATY_CONFIRM_MODEL = "com.elvano.sdk.drabetro.module.login.TreatyConfirmModel";
    public static int TREATY_CONFIRM_MODEL_EXIT = 0;
    public static final String TREATY_DETAILS_MODEL = "com.elvano.sdk.drabetro.module.login.TreatyDetailsModel";
    public static int TREATY_DETAILS_MODEL_EXIT = 0;
    /**
     * SECONDARY_DRABETRO_LOGIN_MODEL names the class SecondaryGtaLoginModel, and its counter is
     * SECONDARY_DRABETRO_LOGIN_EXIT, without _MODEL. Search by value when tracing it.
     */
    public static final String SECONDARY_DRABETRO_LOGIN_MODEL = "com.elvano.sdk.drabetro.module.login.SecondaryGtaLoginModel";
    public static int SECONDARY_DRABETRO_LOGIN_EXIT = 0;
    public static final String ACTIVATION_CODE_MODEL = "com.elvano.sdk.drabetro.module.login.ActivationCodeModel";
    public static int ACTIVATION_CODE_MODEL_EXIT = 0;
    public static final String WEB_MODEL = "com.elvano.sdk.drabetro.module.web.WebModel";
    public static int WEB_MODEL_EXIT = 0;
    /**
     * These permission models have no *_EXIT counter. The same holds for the send-code, SD confirm
     * and hint, bulletin, account-delete, web upload and picture models further down.
     */
    public static final String PERMISSION_ACCOUNT_MODEL = "com.elvano.sdk.drabetro.module.login.PerAccountModel";
    public static final String PERMISSION_ACCOUNT_GUIDE_MODEL = "com.elvano.sdk.drabetro.module.login.PerAccountGuideModel";
    public static final String PERMISSION_SDCARD_MODEL = "com.elvano.sdk.drabetro.module.login.PerSDCardModel";
    public static final String PERMISSION_SDCARD_EXT_MODEL = "com.elvano.sdk.drabetro.module.login.PerSDCardExtModel";
    public static final String SENDCODE_MODEL = "com.elvano.sdk.drabetro.module.base.sendcode.SendCodeModel";
    /**
     * The EU model counters drop _MODEL from their names, for example EU_SELECT_REGION_EXIT.
     */
    public static final String EU_SELECT_REGION_MODEL = "com.elvano.sdk.drabetro.module.login.EuSelectRegionModel";
    public static int EU_SELECT_REGION_EXIT = 0;
    public static final String EU_USER_AGREEMENT_MODEL = "com.elvano.sdk.drabetro.module.login.EuUserAgreementModel";
    public static int EU_USER_AGREEMENT_EXIT = 0;
    public static final String EU_REFUSE_HINT_MODEL = "com.elvano.sdk.drabetro.module.login.EuRefuseHintModel";
    public static int EU_REFUSE_HINT_EXIT = 0;
    public static final String EU_WHETHER_PERMISSION_MODEL = "com.elvano.sdk.drabetro.module.login.EuWhetherPermissionModel";
    public static int EU_WHETHER_PERMISSION_EXIT = 0;
    public static final String EU_DATA_COLLECTION_MODEL = "com.elvano.sdk.drabetro.module.login.EuDataCollectionModel";
    public static int EU_DATA_COLLECTION_EXIT = 0;
    public static final String EU_CANNOT_SERVICE_MODEL = "com.elvano.sdk.drabetro.module.login.EuCannotServiceModel";
    public static int EU_CANNOT_SERVICE_EXIT = 0;
    public static final String EU_DATE_BIRTH_MODEL = "com.elvano.sdk.drabetro.module.login.EuDateBirthModel";
    public static int EU_DATE_BIRTH_EXIT = 0;
    /**
     * The JA models live in the account.pay package rather than login, so moving either class
     * means editing these strings.
     */
    public static final String JA_DATE_BIRTH_MODEL = "com.elvano.sdk.drabetro.module.account.pay.JaDateBirthModel";
    public static int JA_DATE_BIRTH_EXIT = 0;
    public static final String JA_RESTRICT_PAY_HINT_MODEL = "com.elvano.sdk.drabetro.module.account.pay.JaRestrictPayHintModel";
    public static int JA_RESTRICT_PAY_HINT_EXIT = 0;
    public static final String PERMISSIONS_SD_CONFIRM_MODEL = "com.elvano.sdk.drabetro.module.login.PermissionsSDConfirmModel";
    public static final String PERMISSIONS_SD_HINT_MODEL = "com.elvano.sdk.drabetro.module.login.PermissionsSDHintModel";
    public static final String BULLETIN_MODEL = "com.elvano.sdk.drabetro.module.login.BulletinModel";
    public static final String ACCOUNT_DELETE_MODEL = "com.elvano.sdk.drabetro.module.login.AccountDeleteModel";
    /**
     * These two are bundle keys for account deletion, not class names, even though they sit among
     * the model constants.
     */
    public static final String ACCOUNT_DELETE_RESTORE_TOKEN = "restore_token";
    public static final String ACCOUNT_DELETE_END_TIME = "end_time";
    public static final String ACCOUNT_DELETE_DETAILS_MODEL = "com.elvano.sdk.drabetro.module.login.AccountDeleteDetailsModel";

    //android 权限请求code
    public static final int WRITE_EXTERNAL_STORAGE = 8000;

    /**
     * The sub-profession values are short lowercase words. SUB_PROFESSION_FACEBOOK, defined among
     * the exception constants below, uses a two-letter form.
     */
    public static final String SUB_PROFESSION_GOOGLE = "google";
    public static final String SUB_PROFESSION_DMM = "dmm";
    public static final String SUB_PROFESSION_FAST_LOGIN = "fast_login";

    /**
     * Two separate value sets: the type is client or server, and the reason is developer, channel
     * or user.
     */
    public static final String EXC_TYPE_CLIENT = "client";
    public static final String EXC_TYPE_SERVER = "server";
    public static final String SUB_PROFESSION_FACEBOOK = "fb";
    public static final String EXC_REASON_DEVELOPER = "developer";
    public static final String EXC_REASON_CHANNEL = "channel";
    public static final String EXC_REASON_USER = "user";
    public static final String SUB_PROFESSION_GUEST = "guest";
    public static final String SUB_PROFESSION_REGISTER = "register";
    public static final String SUB_PROFESSION_GTA = "gta";
    /**
     * Error codes are six-digit strings, so compare them with equals, not == or as numbers. Each
     * channel has a run of three codes: call, request and return failure. GTA holds 100113 to
     * 100115, the FACEBOOK run 100116 to 100118, the GOOGLE run 100119 to 100121, and DMM 100122
     * to 100124. Guest (100110 to 100112) and fast login (100125 to 100127) are listed elsewhere
     * in this class.
     */
    public static final String EXC_CODE_GOOGLE_CALL_FAILURE = "100119";
    public static final String EXC_CODE_GOOGLE_REQUEST_FAILURE = "100120";
    public static final String EXC_CODE_GOOGLE_RETURN_FAILURE = "100121";
    public static final String EXC_CODE_FACEBOOK_CALL_FAILURE = "100116";
    public static final String EXC_CODE_FACEBOOK_REQUEST_FAILURE = "100117";
    public static final String EXC_CODE_FACEBOOK_RETURN_FAILURE = "100118";
    public static final String EXC_CODE_GUEST_CALL_FAILURE = "100110";
    public static final String EXC_CODE_GUEST_REQUEST_FAILURE = "100111";
    public static final String EXC_CODE_GUEST_RETURN_FAILURE = "100112";
    public static final String EXC_CODE_GTA_CALL_FAILURE = "100113";
    public static final String EXC_CODE_GTA_REQUEST_FAILURE = "100114";
    public static final String EXC_CODE_GTA_RETURN_FAILURE = "100115";
    public static final String EXC_CODE_DMM_CALL_FAILURE = "100122";
    public static final String EXC_CODE_DMM_REQUEST_FAILURE = "100123";
    public static final String EXC_CODE_DMM_RETURN_FAILURE = "100124";

    /**
     * Register failures jump to 100155. Guest request and return are 100155 and 100156, GTA 100157
     * and 100158, and this group has no call-failure code.
     */
    public static final String EXC_CODE_GUEST_REGISTER_REQUEST_FAILURE = "100155";
    public static final String EXC_CODE_GUEST_REGISTER_RETURN_FAILURE = "100156";
    public static final String EXC_CODE_GTA_REGISTER_REQUEST_FAILURE = "100157";
    public static final String EXC_CODE_GTA_REGISTER_RETURN_FAILURE = "100158";
    /**
     * Fast login's run, 100125 to 100127, follows DMM's numerically even though it is listed after
     * the register codes.
     */
    public static final String EXC_CODE_FAST_LOGIN_CALL_FAILURE = "100125";
    public static final String EXC_CODE_FAST_LOGIN_REQUEST_FAILURE = "100126";
    public static final String EXC_CODE_FAST_LOGIN_RETURN_FAILURE = "100127";

    /**
     * Auth failures are numbered in reverse order of listing: DMM 100135, GOOGLE 100134, FACEBOOK
     * 100133. No value from 100128 to 100132 or from 100136 to 100154 appears in this class.
     */
    public static final String EXC_CODE_DMM_AUTH_FAILURE = "100135";
    public static final String EXC_CODE_GOOGLE_AUTH_FAILURE = "100134";
    public static final String EXC_CODE_FACEBOOK_AUTH_FAILURE = "100133";

    /**
     * Mobile confirmation box code key value.
     */
    public static final String KEY_MOBILE_CODE_KEY = "mobile_code_key";

    //字体标识
    public static final String GTA_JA_FONTS = "jaFont";
    /**
     * GTA_JA_DATA and GTA_EU_DATA share the gta_ prefix but end differently, so each names its own
     * entry.
     */
    public static final String GTA_JA_DATA = "gta_ja_data";
    //欧盟数据
    public static final String GTA_EU_DATA = "gta_eu_data";
    //欧盟用户协议之前保存的用户输入的国家
    public static final String EU_SAVE_COUNTRY = "gta_eu_saved_countay_mode";
    /**
     * The country keys keep the "countay" spelling in their value. The value
     * is what gets persisted, so it must stay exactly as written to keep reading data already
     * saved.
     */
    public static final String EU_SAVE_MONTH = "gta_eu_saved_month";
    public static final String EU_SAVE_DAY = "gta_eu_saved_day";
    public static final String EU_SAVE_YEAR = "gta_eu_saved_year";
    //欧盟用户协议之前保存的用户输入的国家
    public static final String EU_SAVE_COUNTRY_INTERIM = "gta_eu_saved_countay_interim";
    /**
     * The interim keys mirror the saved country, month, day and year keys with an _interim suffix.
     * Each set is stored under its own names, so filling one leaves the other unchanged.
     */
    public static final String EU_SAVE_MONTH_INTERIM = "gta_eu_saved_month_interim";
    public static final String EU_SAVE_DAY_INTERIM = "gta_eu_saved_day_interim";
    public static final String EU_SAVE_YEAR_INTERIM = "gta_eu_saved_year_interim";

    public static final String EU_SAVE_AGREEMENT = "gta_eu_saved_agreement";
    /**
     * The JA birth-date keys use a gta_ja_ prefix, apart from the EU ones, so a date stored under
     * one set is not read back through the other.
     */
    public static final String JA_SAVE_MONTH = "gta_ja_saved_month";
    public static final String JA_SAVE_DAY = "gta_ja_saved_day";
    public static final String JA_SAVE_YEAR = "gta_ja_saved_year";
    //协议版本
    public static final String GTA_AGREEMENT_DATA = "gta_agreement_data";

    /**
     * The two notch keys differ only by the word obtain. NOTCH_SCREEN below is a third, separate
     * key with no gta_sdk_ prefix.
     */
    public static final String GTA_SDK_OBTAIN_NOTCH_SCREEN = "gta_sdk_obtain_notch_screen";

    public static final String GTA_SDK_NOTCH_SCREEN = "gta_sdk_notch_screen";

    //欧盟版本标识
    public static final String GTA_AGREEMENT_VERSION_CODE = "gta_agreement_version_code";

    /**
     * A mutable flag starting false. Like the counters, it is plain static state that keeps the
     * last value written for the life of the process.
     */
    public static boolean isPermissionActivityFinish = false;

    //缓存标识
    public static final String PREFERENCE_IMPORTANT = "yz_grarcade_important";
    /**
     * These three preference names and the database name share the yz_grarcade prefix, but each
     * names its own store. Changing a value leaves data saved under the old name unread.
     */
    public static final String PREFERENCE_NORMAL = "yz_grarcade_normal";
    public static final String PREFERENCE_CONFIG = "yz_grarcade_config";
    /**
     * LINK_STATUS_RESULT is camelCase, and KEY_ACTION's value is "login_action" rather than
     * "action". Lookups must use these exact strings.
     */
    public static final String LINK_STATUS_RESULT = "linkStatusResult";
    public static final String KEY_ACTION = "login_action";


    //数据库名称
    public static final String DB_NAME = "yz_grarcade.db";
    //显示刘海屏的key
    public static final String NOTCH_SCREEN = "notch_screen";

    /**
     * One captcha-time key per flow, so a time stored for one flow does not overwrite another
     * flow's.
     */
    public static final String CAPTCHA_TIME_CHANGE_MOBILE = "captcha_time_change_mobile";
    public static final String CAPTCHA_TIME_FORGOT_ACCOUNT = "captcha_time_forgot_account";
    public static final String CAPTCHA_TIME_REGISTER_MOBILE = "captcha_time_register_mobile";
    public static final String CAPTCHA_TIME_SELECT_MODEL = "captcha_time_select_model";
    public static final String CAPTCHA_TIME_UPGRADE_MOBILE = "captcha_time_upgrade_mobile";


    /**
     * Two mutable booleans starting false, shared process-wide like the counters above.
     */
    public static boolean isGeeTestRegisterCaptcha = false;
    public static boolean isGeeTestRegisterCaptchaUZ = false;

    /**
     * WEB_MY_CENTER_EXIT follows the same pattern as the other counters: a mutable int starting at
     * 0.
     */
    public static final String WEB_MY_CENTER_MODEL = "com.elvano.sdk.drabetro.module.web.MyCenterModel";
    public static int WEB_MY_CENTER_EXIT = 0;

    /**
     * EXIT_TYPE has a general name rather than a *_MODEL_EXIT form, but it is likewise a mutable
     * int starting at 0.
     */
    public static final String LOGOUT_MODEL = "com.elvano.sdk.drabetro.module.exit.LogoutModel";
    public static int EXIT_TYPE = 0;

    //google补单
    public static final String LOGIN_OAUTH_MODEL = "com.elvano.sdk.drabetro.module.login.LoginOauthModel";
    /**
     * GOOGLE_ORDER_MODEL_EXIT sits under LOGIN_OAUTH_MODEL, and no class name in this file
     * contains GOOGLE_ORDER.
     */
    public static int GOOGLE_ORDER_MODEL_EXIT = 0;

    /**
     * These three web models sit in the web package beside WebModel and MyCenterModel, but unlike
     * those two they have no counters.
     */
    public static final String WEB_UPLOAD_MODEL = "com.elvano.sdk.drabetro.module.web.UploadModel";
    public static final String WEB_PER_PICTURE_MODEL = "com.elvano.sdk.drabetro.module.web.PerPictureModel";
    public static final String WEB_PERMISSIONS_HINT_MODEL = "com.elvano.sdk.drabetro.module.web.PermissionsHintModel";
}
