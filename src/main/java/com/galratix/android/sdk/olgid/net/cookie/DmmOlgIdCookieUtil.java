/*
 * Writes and clears WebView cookies through Android's CookieManager for a login session. The
 * public setCookie and resetCookieForLogout both start by wiping every stored cookie, then
 * setCookie writes "name=value; domain=..." strings, built by createCookieValue, for a general
 * host and an adult host. Each cookie operation is bracketed by preCookieProcess and
 * postCookieProcess. Below API level 21 these create and start a CookieSyncManager and later sync
 * it to storage; from level 21 only the removal path persists, by calling flush. Calls are not
 * synchronized, so callers must not run them concurrently.
 */
package com.galratix.android.sdk.olgid.net.cookie;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.regex.Pattern;

/**
 * DMM ログインID統合仕様に基づくクッキーの操作を提供します.
 * <p/>
 * 各種クッキーの操作間において、スレッドセーフは考慮しません.<br/>
 * クライアントアプリケーションのサービスの開発者がスレッドセーフに関してのチェックを示す必要があります.
 */
public class DmmOlgIdCookieUtil {

    /**
     * DVALクッキー.
     */
    public static final String COOKIE_DVAL = "DVAL";

    /**
     * 統合ログインIDのクッキーKey.
     */
    public static final String COOKIE_UNIQUEID = "dmm_app_uid";

    /**
     * セキュアIDのクッキーKey.
     */
    public static final String COOKIE_SECUREID = "secid";

    /**
     * 一般ドメイン.
     */
    private static final String COOKIE_DOMAIN_GENERAL = ".site.example";

    /**
     * 一般用URL.
     */
    private static final String COOKIE_URL = "site.example";

    /**
     * アダルトドメイン.
     */
    private static final String COOKIE_DOMAIN_ADULT = ".adult-site.example";

    /**
     * アダルトURL.
     */
    private static final String COOKIE_ADULT_URL = "adult-site.example";

    // -----------  Cookieマジック値の取得/設定 ------------
    /**
     * アプリフラグ.
     */
    protected static final String COOKIE_DMM_APP_KEY = "dmm_app";

    /**
     * デバッグレベル.
     */
    protected static final String COOKIE_DEBUG_LEVEL_KEY = "debug-level";

    /**
     * DMMでの年齢チェックフラグ.
     */
    protected static final String COOKIE_SP_DECLARED_AGE_CHECK_KEY = "sp_decleared_age_check";

    /**
     * 端末の API Level が 21未満かどうかのフラグ.<br/>
     * 各種Cookie操作の際にCookieSyncManagerと連動する必要性を判別する.
     */
    private static final boolean isUseCookieSyncManager = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP;

    /**
     * 端末内のCookieに対して、クッキーヘッダを正規表現で抽出するパターン.
     */
    private static final Pattern PATTERN_GET_COOKIE_VALUE = Pattern.compile("([^=;\\s]*)=([^;]*)");

    /**
     * logout時にCookieを破棄します.
     *
     * @param context コンテキスト
     */
    public static void resetCookieForLogout(Context context) {
        // Removes persistent and session cookies for every domain the WebView holds, not only the
        // ones this class writes.
        removeAllCookies(context);
    }

    /**
     * CookieSetValueを構築します.
     *
     * @param key        Cookie Key
     * @param value      Cookie Value
     * @param domain     Cookie Domain
     * @param isSecure   ON の場合、setSecureが有効になるフラグ
     * @param isHttpOnly ON の場合、setHttpOnlyが有効になるフラグ
     * @return CookieSetValue
     */
    private static String createCookieValue(String key, String value, String domain, boolean isSecure, boolean isHttpOnly) {
        // Key and value are appended without encoding, e.g. key "secid", value "abc", domain
        // ".site.example" and secure on give "secid=abc; domain=.site.example; secure".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key).append('=').append(value).append(';').append(" domain=").append(domain);
        if (isSecure) {
            stringBuilder.append("; secure");
        }
        if (isHttpOnly) {
            stringBuilder.append("; httpOnly");
        }

        return stringBuilder.toString();
    }

    /**
     * Cookie操作前のラッピング.
     *
     * @param context コンテキスト
     * @return CookieManager
     */
    protected static CookieManager preCookieProcess(Context context) {

        // A null context gives null instead of a manager. The protected setCookie rejects a null
        // context before calling this, so it never gets null back from here.
        if (context == null) {
            return null;
        }

        final CookieManager cookieManager = CookieManager.getInstance();
        // Below API 21 the CookieSyncManager must be created with a context before getInstance can
        // be used. startSync is paired with the sync in postCookieProcess, and expired cookies are
        // purged at the same time.
        if (isUseCookieSyncManager) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();

            cookieManager.removeExpiredCookie();
        }
        // Cookie acceptance is switched on at every call, so the writes that follow are stored
        // even if it was turned off elsewhere.
        cookieManager.setAcceptCookie(true);

        return cookieManager;
    }

    /**
     * Cookie操作後のラッピング.
     */
    protected static void postCookieProcess() {
        // Only on devices below API 21, where sync pushes the in-memory cookie changes to
        // persistent storage. On newer devices this does nothing.
        if (isUseCookieSyncManager) {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * {@link android.os.Build.VERSION_CODES#LOLLIPOP}に対応した全Cookie削除メソッド.
     *
     * @param context コンテキスト
     */
    private static void removeAllCookies(Context context) {

        final CookieManager cookieManager = preCookieProcess(context);
        // Uses the same API 21 threshold as isUseCookieSyncManager. With a null callback the
        // removal finishes without notifying anyone, and flush writes the result to storage.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {

            // Pre-21 removal calls; they are persisted by the sync in postCookieProcess.
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }

        postCookieProcess();
    }

    /**
     * クッキーをセットします.
     *
     * @param context    コンテキスト
     * @param url        Cookie URL
     * @param key        Cookie Key
     * @param value      Cookie Value
     * @param domain     ドメイン
     * @param isSecure   ON の場合、setSecureが有効になるフラグ
     * @param isHttpOnly ON の場合、setHttpOnlyが有効になるフラグ
     */
    protected static void setCookie(Context context, String url, String key, String value, String domain, boolean isSecure, boolean isHttpOnly) {
        // A null value is skipped silently. Because the public paths wipe all cookies first, a
        // null uniqueId or secId leaves that cookie absent. The url, key and domain are not
        // checked.
        if (context == null || value == null) {
            return;
        }

        final CookieManager cookieManager = preCookieProcess(context);
        // The url argument is a bare host without a scheme, e.g. "site.example". The domain
        // attribute inside the value widens the cookie to that domain.
        cookieManager.setCookie(url, createCookieValue(key, value, domain, isSecure, isHttpOnly));
        postCookieProcess();
    }

    /**
     * Cookieをセットします。
     *
     * @param context  コンテキスト
     * @param isDebug  DEBUGモードのフラグ
     * @param uniqueId 取得した統合ログインID
     * @param secId    取得したセキュリティID
     */
    public static void setCookie(Context context, boolean isDebug, String uniqueId, String secId) {
        // isDebug picks the sandbox set, which writes only DVAL, or the service set, which writes
        // dmm_app_uid and secid. Both write the same three age-check flags.
        if (isDebug) {
            setCookieForSandbox(context, uniqueId, secId);
        } else {
            setCookieForService(context, uniqueId, secId);
        }
    }

    /**
     * Cookieをセットします.（Release時に遷移可能な URL/ドメインのみ）
     *
     * @param context  コンテキスト
     * @param uniqueId 取得した統合ログインID
     * @param secId    取得したセキュリティID
     */
    private static void setCookieForService(Context context, String uniqueId, String secId) {
        // Wiping first keeps cookies from an earlier session from surviving alongside the new
        // identifiers.
        removeAllCookies(context);

        // Each identifier is written once for the general domain and once for the adult domain,
        // with no secure or httpOnly flag.
        setCookie(context, COOKIE_URL, COOKIE_UNIQUEID, uniqueId, COOKIE_DOMAIN_GENERAL, false, false);
        setCookie(context, COOKIE_ADULT_URL, COOKIE_UNIQUEID, uniqueId, COOKIE_DOMAIN_ADULT, false, false);
        setCookie(context, COOKIE_URL, COOKIE_SECUREID, secId, COOKIE_DOMAIN_GENERAL, false, false);
        setCookie(context, COOKIE_ADULT_URL, COOKIE_SECUREID, secId, COOKIE_DOMAIN_ADULT, false, false);

        // secid is written again for the same hosts and domains, this time with the secure
        // attribute.
        setCookie(context, COOKIE_URL, COOKIE_SECUREID, secId, COOKIE_DOMAIN_GENERAL, true, false);
        setCookie(context, COOKIE_ADULT_URL, COOKIE_SECUREID, secId, COOKIE_DOMAIN_ADULT, true, false);

        // 年齢チェック判定に必要のため、以下の Cookie を設定
        setCookie(context, COOKIE_ADULT_URL, COOKIE_DMM_APP_KEY, "1", COOKIE_DOMAIN_ADULT, false, false);
        // The three age-check flags ("1", "0", "1") go only to the adult domain.
        setCookie(context, COOKIE_ADULT_URL, COOKIE_DEBUG_LEVEL_KEY, "0", COOKIE_DOMAIN_ADULT, false, false);
        setCookie(context, COOKIE_ADULT_URL, COOKIE_SP_DECLARED_AGE_CHECK_KEY, "1", COOKIE_DOMAIN_ADULT, false, false);
    }

    /**
     * Cookieをセットします.（Sandbox時に遷移可能な URL/ドメイン）.
     *
     * @param context  コンテキスト
     * @param uniqueId 取得した統合ログインID
     * @param secId    取得したセキュリティID
     */
    private static void setCookieForSandbox(Context context, String uniqueId, String secId) {
        // Wiping first leaves only the cookies written below.
        removeAllCookies(context);

        // In sandbox mode secId is stored under the DVAL name on both domains, and no dmm_app_uid
        // or secid cookie is written.
        setCookie(context, COOKIE_URL, COOKIE_DVAL, secId, COOKIE_DOMAIN_GENERAL, false, false);
        setCookie(context, COOKIE_ADULT_URL, COOKIE_DVAL, secId, COOKIE_DOMAIN_ADULT, false, false);

        // 年齢チェック判定に必要のため、以下の Cookie を設定
        setCookie(context, COOKIE_ADULT_URL, COOKIE_DMM_APP_KEY, "1", COOKIE_DOMAIN_ADULT, false, false);
        // Same age-check flags and values as the service path.
        setCookie(context, COOKIE_ADULT_URL, COOKIE_DEBUG_LEVEL_KEY, "0", COOKIE_DOMAIN_ADULT, false, false);
        setCookie(context, COOKIE_ADULT_URL, COOKIE_SP_DECLARED_AGE_CHECK_KEY, "1", COOKIE_DOMAIN_ADULT, false, false);
    }
}
