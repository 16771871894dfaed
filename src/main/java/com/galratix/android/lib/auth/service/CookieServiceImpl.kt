/*
 * Manages WebView cookies for two hosts on each of two domains through the shared CookieManager.
 * setDMMSession writes the session's secureId as a secid cookie to all four hosts. renewalCookie
 * reads each host's cookies, wipes the whole store, then sets back every pair except secid and the
 * other login and session names. Each writing step brackets its work in the same way: below API 21
 * with CookieSyncManager startSync and sync, otherwise with flush. removeAllCookie clears every
 * cookie in the app's WebView store, not only the cookies of these hosts.
 */
package com.galratix.android.lib.auth.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.galratix.android.lib.auth.model.SessionID

internal class CookieServiceImpl(
    private val context: Context
) : CookieService {

    /**
     * DMM のセッションを Cookie にセットする。
     *
     * @param sessionID セッション ID
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun setDMMSession(sessionID: SessionID) {

        // Below API 21 the CookieSyncManager must exist before CookieManager is used; startSync
        // begins its periodic sync to storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).startSync()
        }

        var cookie: String
        val cookieManager = CookieManager.getInstance()

        // Enables cookie acceptance on the shared manager before the session cookies are written.
        cookieManager.setAcceptCookie(true)

        // The same secid goes to both hosts of each domain; the domain attribute lets it apply to
        // the whole .galratix.com or .dmm.co.jp.
        cookie = COOKIE_COM.format(sessionID.secureId)
        // With secureId "abc" the string is "secid=abc; domain=.galratix.com; secure", so the
        // cookie is only sent over HTTPS.
        cookieManager.setCookie(COOKIE_URL_WWW_COM, cookie)

        cookie = COOKIE_COM.format(sessionID.secureId)
        cookieManager.setCookie(COOKIE_URL_ACCOUNTS_COM, cookie)

        cookie = COOKIE_JP.format(sessionID.secureId)
        cookieManager.setCookie(COOKIE_URL_WWW_JP, cookie)

        cookie = COOKIE_JP.format(sessionID.secureId)
        cookieManager.setCookie(COOKIE_URL_ACCOUNTS_JP, cookie)

        // Writes the new cookies to persistent storage right away, so they survive even if the
        // process ends soon after.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            cookieManager.flush()
        }
    }

    /**
     * Cookie を更新する。
     * 一度、Cookie をまっさらにして、取得した Cookie から secid などを除いてセットし直すことで、Cookie を更新する。
     */
    override fun renewalCookie() {
        // Has an effect only below API 21; on newer versions it returns without doing anything.
        removeExpiredCookie()

        // Cookie を取得する.
        val cookieUrlWwwCom = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_COM)
        // All four strings must be read before removeAllCookie runs below. getCookie returns null
        // when a URL has no cookies; otherwise it returns only name=value pairs joined by "; ".
        val cookieUrlAccountsCom = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_COM)
        val cookieUrlWwwJp = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_JP)
        val cookieUrlAccountsJp = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_JP)

        // Cookie を空にする.
        removeAllCookie()

        // Cookie を再設定する.
        cookieUrlWwwCom ?.let { renewalCookie(cookieUrlWwwCom, COOKIE_URL_WWW_COM) }
        // A null string skips its URL. The cookies set back carry no domain, path, expiry or
        // secure attribute, because getCookie did not return them.
        cookieUrlAccountsCom ?.let { renewalCookie(cookieUrlAccountsCom, COOKIE_URL_ACCOUNTS_COM) }
        cookieUrlWwwJp ?.let { renewalCookie(cookieUrlWwwJp, COOKIE_URL_WWW_JP) }
        cookieUrlAccountsJp ?.let { renewalCookie(cookieUrlAccountsJp, COOKIE_URL_ACCOUNTS_JP) }
    }

    /**
     * Cookie をセットする。
     *
     * @param oldCookie Cookie
     * @param domain    ドメイン
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun renewalCookie(oldCookie: String, domain: String) {
        // An empty string sets nothing and returns before any sync begins.
        if (oldCookie.isEmpty()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).startSync()
        }

        val cookieManager = CookieManager.getInstance()
        // Splitting "a=1; secid=xyz; b=2" gives "a=1", " secid=xyz" and " b=2". The filter drops
        // the middle piece and sets the other two, each with its leading space kept. contains
        // matches anywhere in a piece, so a cookie whose value holds "secid=" is dropped too.
        oldCookie.split(";")
            .filterNot {
                it.contains(COOKIE_SEC_ID)
                        || it.contains(COOKIE_ALT_HASH)
                        || it.contains(COOKIE_HAS_ALT_HASH)
                        || it.contains(COOKIE_INT_SESSION_ID)
                        || it.contains(COOKIE_INT_SESSION_ID_SECURE)
                        || it.contains(COOKIE_LOGIN_SESSION_ID)
                        || it.contains(COOKIE_LOGIN_SECURE_ID)
            }
            .forEach { cookieManager.setCookie(domain, it) }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            cookieManager.flush()
        }
    }

    /**
     * 期限切れの Cookie を削除する。
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun removeExpiredCookie() {
        // On API 21 and above this whole method does nothing, so expired cookies are not purged
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.removeExpiredCookie()
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * すべての Cookie を削除する。
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun removeAllCookie() {
        // On API 21 and above, removeAllCookies runs asynchronously with no callback, and flush
        // follows right after it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).startSync()
            CookieManager.getInstance().removeAllCookie()
            CookieSyncManager.getInstance().sync()
        } else {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
        }
    }

    /**
     * Cookie のログを表示する。
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun showLog() {
        // Reads the same four URLs as renewalCookie and logs each one at debug level; a host with
        // no cookies logs as null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).startSync()
        }
        val cookieUrlWwwCom = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_COM)
        val cookieUrlAccountsCom = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_COM)
        val cookieUrlWwwJp = CookieManager.getInstance().getCookie(COOKIE_URL_WWW_JP)
        val cookieUrlAccountsJp = CookieManager.getInstance().getCookie(COOKIE_URL_ACCOUNTS_JP)

        Log.d(TAG, "www.galratix.com Cookie:$cookieUrlWwwCom")
        Log.d(TAG, "accounts.galratix.com Cookie:$cookieUrlAccountsCom")
        Log.d(TAG, "www.dmm.co.jp Cookie:$cookieUrlWwwJp")
        Log.d(TAG, "accounts.dmm.co.jp Cookie:$cookieUrlAccountsJp")
    }

    companion object {
        /** ログ用タグ。 */
        private val TAG = CookieServiceImpl::class.java.simpleName

        /** Cookie（M）に secid を設定する書式。secid=%s。 */
        private const val COOKIE_COM = "secid=%s; domain=.galratix.com; secure"

        /** Cookie（J）に secid を設定する書式。secid=%s。 */
        private const val COOKIE_JP = "secid=%s; domain=.dmm.co.jp; secure"

        /** M の Cookie URL。 */
        private const val COOKIE_URL_WWW_COM = "https://www.galratix.com"

        /** M アカウントの Cookie URL。 */
        private const val COOKIE_URL_ACCOUNTS_COM = "https://accounts.galratix.com"

        /** J の Cookie URL。 */
        private const val COOKIE_URL_WWW_JP = "https://www.dmm.co.jp"

        /** J アカウントの Cookie URL。 */
        private const val COOKIE_URL_ACCOUNTS_JP = "https://accounts.dmm.co.jp"

        /** 検索用文字列。 */
        private const val COOKIE_SEC_ID = "secid="

        /** 検索用文字列。 */
        private const val COOKIE_ALT_HASH = "althash="

        /** 検索用文字列。 */
        private const val COOKIE_HAS_ALT_HASH = "has_althash="

        /** 検索用文字列。 */
        private const val COOKIE_INT_SESSION_ID = "INT_SESID="

        /** 検索用文字列。 */
        private const val COOKIE_INT_SESSION_ID_SECURE = "INT_SESID_SECURE="

        /**
         * Like the search strings above, this is matched as a substring by renewalCookie's filter,
         * so such cookies are not set again.
         */
        private const val COOKIE_LOGIN_SESSION_ID = "login_session_id="

        private const val COOKIE_LOGIN_SECURE_ID = "login_secure_id="
    }

}
