package com.elvano.sdk.drabetro.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.analysis.utils.DeviceUtil;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.base.User;
import com.elvano.sdk.drabetro.module.base.response.InitConfig;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The login SDK's helpers: texts by name, request signing, device ids, input checks and the
 * switches the server config (SdkConfig) and the game config (GameConfig) set.
 */
public final class Tools {

	/** Login buttons shown when the server config names no order. */
	private static final String DEFAULT_LOGIN_ORDER = "drabetro,facebook,google,guest";

	public static String getString(Context context, String name) {
		return LanguageReader.getInstance().getString(context, name);
	}

	/** A resource of the given type ("integer") by name; 0 when the app has none. */
	public static int getInteger(Context context, String name, String type) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		// A missing resource gives 0, and a 0 used as a dp size lays the view out at zero size.
		return id == 0 ? 0 : context.getResources().getInteger(id);
	}

	/**
	 * Adds the common fields (app id, sdk version, timestamp, package) and the MD5 sign over all
	 * body fields plus the key; requests made without a session are signed with the app id.
	 */
	public static void completeRequest(RequestParams params) {
		GameConfig config = SdkManager.getInstance().getConfig();
		completeRequest(params, config == null ? "" : config.getAppId());
	}

	public static void completeRequest(RequestParams params, String key) {
		GameConfig config = SdkManager.getInstance().getConfig();
		// Without a game config, app_id and game_id are left out.
		if (config != null) {
			params.addBodyParameter("app_id", config.getAppId());
			params.addBodyParameter("game_id", config.getGameId());
		}
		params.addBodyParameter("sdk_version", Constants.SDK_VERSION);
		// The timestamp is in seconds.
		params.addBodyParameter("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The sign must be added last. It covers only the fields already present, so completeQueue
		// and completeRequestLang must run before this call for their fields to be signed.
		params.addBodyParameter("sign", getSign(params, key));
	}

	/** A request id, so the server can tell a resent request from a new one. */
	public static void completeQueue(RequestParams params) {
		params.addBodyParameter("queue", UUID.randomUUID().toString());
	}

	public static void completeRequestLang(RequestParams params) {
		params.addBodyParameter("lang", Locale.getDefault().getLanguage());
	}

	/** MD5 of the body fields sorted as "&name=value" and joined, without the first "&", plus the key. */
	public static String getSign(RequestParams params, String key) {
		List<NameValuePair> pairs = params.getBodyParams();
		// No fields give an empty sign. completeRequest always adds fields first, so it never hits
		// this case.
		if (pairs == null || pairs.isEmpty()) {
			return "";
		}
		List<String> keys = new ArrayList<>();
		for (NameValuePair p : pairs) {
			if (!TextUtils.isEmpty(p.getName())) {
				keys.add("&" + p.getName() + "=" + p.getValue());
			}
		}
		// Each entry is sorted whole, "&" included. Fields a=1 and b=2 with key k give MD5 of
		// "a=1&b=2k".
		Collections.sort(keys);
		return CryptUtils.getMD5(TextUtils.join("", keys).substring(1) + (key == null ? "" : key));
	}

	/** Pseudo id from Build fields, the Android id and "0", joined by "_". */
	public static String getDeviceId(Context context) {
		// Each digit is one Build field's length mod 10, so the id does not change across
		// reinstalls on the same device.
		String shortId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The result has the form "<uuid>_<android id>_0". A missing Android id becomes "0".
		return new UUID(shortId.hashCode(), Build.FINGERPRINT.hashCode()) + "_"
				+ (TextUtils.isEmpty(androidId) ? "0" : androidId) + "_0";
	}

	public static String getDeviceInfo(Context context) {
		return DeviceUtil.getInstance().toJson(context);
	}

	/** The device id of the risk-control SDK, stored when that SDK is present; "" otherwise. */
	public static String getShumeiId(Context context) {
		return PreferenceTools.getSaveString(context, Constants.KEY_OPEN_ID_SP_NAME, Constants.KEY_SHUMEI_ID);
	}

	/** The SDK's own install id, made once and kept. */
	public static String getElvanoId(Context context) {
		String id = PreferenceTools.getSaveString(context, Constants.KEY_YZID_SP_NAME, Constants.KEY_ELVANO_ID);
		// The first call generates the id and commits it. It is made again only if the app's data
		// is cleared.
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			context.getSharedPreferences(Constants.KEY_YZID_SP_NAME, Context.MODE_PRIVATE).edit()
					.putString(Constants.KEY_ELVANO_ID, id).commit();
		}
		return id;
	}

	/** The channel id from the app's meta-data "yzsdk_channelid", "0" when absent. */
	public static String getCpsId(Context context) {
		try {
			// When the app has no meta-data at all, this throws, the error is caught and the
			// result is "0". Number values come back boxed, hence String.valueOf.
			Object id = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get("yzsdk_channelid");
			if (id != null) {
				return String.valueOf(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	public static String getAndroidVersion() {
		// Gives, for example, "Android 13".
		return "Android " + (TextUtils.isEmpty(Build.VERSION.RELEASE) ? "1.0" : Build.VERSION.RELEASE);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public static boolean isAccountLegitimate(String account) {
		// Accounts are email addresses.
		return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
	}

	/** Like isAccountLegitimate(String), and tells the user what is wrong. */
	public static boolean isAccountLegitimate(Context context, String account) {
		if (TextUtils.isEmpty(account)) {
			ToastUtils.show(context, getString(context, "gta_input_email"));
			return false;
		}
		if (!isAccountLegitimate(account)) {
			ToastUtils.show(context, getString(context, "gta_invalid_email"));
			return false;
		}
		return true;
	}

	/** A password is 6 to 20 characters without spaces. */
	public static boolean isPswLegitimate(Context context, String password) {
		String msg = null;
		// The checks run in order, so "ab c" reports spaces rather than length. Lengths of 6 and
		// 20 pass.
		if (TextUtils.isEmpty(password)) {
			msg = "gta_input_password";
		} else if (password.contains(" ")) {
			msg = "gta_password_contains_spaces";
		} else if (password.length() < 6 || password.length() > 20) {
			msg = "gta_password_not_illegal";
		}
		if (msg != null) {
			ToastUtils.show(context, getString(context, msg));
		}
		return msg == null;
	}

	/** Login buttons in the server's "LoginMethodOrder", less those the configs hide. */
	public static ArrayList<String> getShowLoginBtnList() {
		InitConfig order = SdkConfig.getInstance().getLoginMethodOrder();
		String value = order == null || TextUtils.isEmpty(order.getValue()) ? DEFAULT_LOGIN_ORDER : order.getValue();
		GameConfig config = SdkManager.getInstance().getConfig();
		ArrayList<String> list = new ArrayList<>();
		// Entries are trimmed and keep the server's order. Without a game config nothing is
		// hidden. Order "google, guest" with guests off gives ["google"].
		for (String key : value.split(",")) {
			key = key.trim();
			if (config != null && (Constants.KEY_FACEBOOK.equals(key) && !config.isFacebokVisibility()
					|| Constants.KEY_GOOGLE.equals(key) && !config.isGoogleVisibility()
					|| Constants.KEY_TWITTER.equals(key) && !config.isTwitterVisibility()
					|| Constants.KEY_DRABETRO.equals(key) && !config.isDrabetroVisibility()
					|| "guest".equals(key) && !config.isEnableGuest())) {
				continue;
			}
			list.add(key);
		}
		return list;
	}

	/** The link buttons of the upgrade screen, one for each flag that is true. */
	public static ArrayList<String> getShowUpgradeBtnList(boolean facebook, boolean google, boolean drabetro,
			boolean twitter, boolean dmm, boolean naver, boolean huawei) {
		// The output order is fixed by keys, not by the server's login order.
		boolean[] show = {facebook, google, drabetro, twitter, dmm, naver, huawei};
		String[] keys = {Constants.KEY_FACEBOOK, Constants.KEY_GOOGLE, Constants.KEY_DRABETRO,
				Constants.KEY_TWITTER, Constants.KEY_DMM, Constants.KEY_NAVER, Constants.KEY_HUAWEI};
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < keys.length; i++) {
			if (show[i]) {
				list.add(keys[i]);
			}
		}
		return list;
	}

	private static boolean isInOrder(String key) {
		InitConfig order = SdkConfig.getInstance().getLoginMethodOrder();
		// Spaces are removed and the match is exact and case-sensitive. A missing order means
		// false.
		return order != null && order.getValue() != null
				&& Arrays.asList(order.getValue().replace(" ", "").split(",")).contains(key);
	}

	private static boolean isOn(InitConfig config) {
		// Only the exact value "1" counts as on. An absent config is off.
		return config != null && "1".equals(config.getValue());
	}

	public static boolean isShowDmmLogin() {
		return isInOrder(Constants.KEY_DMM);
	}

	public static boolean isShowNaverLogin() {
		return isInOrder(Constants.KEY_NAVER);
	}

	public static boolean isShowHuaweiLogin() {
		return isInOrder(Constants.KEY_HUAWEI);
	}

	public static boolean isSawaLoginModel() {
		return isInOrder("sawa");
	}

	public static boolean isGoogleRecommend() {
		return isOn(SdkConfig.getInstance().getGoogleRecommend());
	}

	public static boolean isOpenDeviceIdLogin() {
		return isOn(SdkConfig.getInstance().getOpenDeviceIdLogin());
	}

	public static boolean isOpenGuestBindDeviceId() {
		return isOn(SdkConfig.getInstance().getOpenGuestBindDeviceId());
	}

	/** Register captcha on, type 1 (GeeTest). */
	public static boolean isGeeTestRegisterCaptcha() {
		InitConfig type = SdkConfig.getInstance().getRegisterCaptchaType();
		return isOn(SdkConfig.getInstance().getRegisterCaptchaStatus()) && type != null && "1".equals(type.getValue());
	}

	/** Register captcha on, type 2 (GeeTest, UZ variant). */
	public static boolean isGeeTestRegisterCaptchaUZ() {
		InitConfig type = SdkConfig.getInstance().getRegisterCaptchaType();
		return isOn(SdkConfig.getInstance().getRegisterCaptchaStatus()) && type != null && "2".equals(type.getValue());
	}

	/** The EU region screen comes first when the server turns GDPR on and the country is in the EU. */
	public static boolean isJumpEU() {
		return isOn(SdkConfig.getInstance().getIsOpenGdpr()) && SdkConfig.getInstance().getEuCountry() != null
				&& SdkConfig.getInstance().getEuCountry().isEu();
	}

	/** The SDK's own user agreement is shown when the server names an agreement version. */
	public static boolean isJumpGta() {
		InitConfig version = SdkConfig.getInstance().getGdprVersion();
		return version != null && !TextUtils.isEmpty(version.getValue());
	}

	/** True when the agreement must be (re)accepted: the accepted version differs from the server's. */
	public static boolean judgeGtaAgreementCode(Context context) {
		// isJumpGta must run first, because it guarantees that getGdprVersion is not null. When
		// nothing has been accepted, the stored value is "", so the check is true.
		return isJumpGta() && !SdkConfig.getInstance().getGdprVersion().getValue().equals(PreferenceTools
				.getSaveString(context, Constants.GTA_AGREEMENT_DATA, Constants.GTA_AGREEMENT_VERSION_CODE));
	}

	/** A guest login the game starts by itself shows no loading unless the game config asks for it. */
	public static boolean isGuestLoginShowLoading(boolean isOauthGuestLogin) {
		GameConfig config = SdkManager.getInstance().getConfig();
		// A login the user starts always shows loading.
		return !isOauthGuestLogin || config != null && config.isGuestLoginLoading();
	}

	public static boolean screenOrientation() {
		return OrientationTools.getGameOrientation();
	}

	public static boolean checkPermission(Context context) {
		// Only this permission is checked. SDCardUtils reads and writes nothing without it.
		return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static Account getSDGuestAccount(Context context) {
		return SDCardUtils.getGuest(context);
	}

	public static void setGuestAccountToSD(Context context, User user) {
		// The guest is saved without a uuid; setUpdateSDGuestAccount adds it later.
		SDCardUtils.saveGuest(context, user.getUsername(), user.getPassword(), null);
	}

	/** Rewrites the stored guest with the uuid the server gave it. */
	public static void setUpdateSDGuestAccount(Context context, User user) {
		SDCardUtils.saveGuest(context, user.getUsername(), user.getPassword(), user.getUuid());
	}

	public static void deleteGuest(Context context, String username) {
		Account guest = SDCardUtils.getGuest(context);
		// Only the stored guest with this exact name is removed; other names leave the file alone.
		if (guest != null && guest.getUsername().equals(username)) {
			SDCardUtils.deleteGuestNew(context);
		}
	}
}
