/*
 * Stores and reads the access token, its type, its expiry in seconds, its scope, the ID token and
 * the refresh token, each under its own key. Every getter and setter opens the file named by
 * PREF_NAME again and touches one key. String getters return null when their key is absent.
 * Setters write with apply(), so a later read sees the value at once while the disk write finishes
 * in the background. Nothing links the fields, so callers store each one separately.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context

internal class TokenPreferences(context: Context) : Preferences(context) {

    /**
     * SessionIdPreferences uses the same file name, so both classes read and write one
     * SharedPreferences file using different keys.
     */
    override val name: String = PREF_NAME

    /**
     * アクセストークンの取得。
     *
     * @return アクセストークン
     */
    fun getAccessToken(): String? {
        return getSharedPreferences().getString(KEY_TOKEN, null)
    }

    /**
     * アクセストークンの保存。
     *
     * @param token アクセストークン
     */
    fun putAccessToken(token: String) {
        getSharedPreferences().edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * トークンのタイプの取得。
     *
     * @return トークンのタイプ
     */
    fun getAccessTokenType(): String? {
        return getSharedPreferences().getString(KEY_TOKEN_TYPE, null)
    }

    /**
     * トークンのタイプの保存。
     *
     * @param type トークンのタイプ
     */
    fun putAccessTokenType(type: String) {
        getSharedPreferences().edit().putString(KEY_TOKEN_TYPE, type).apply()
    }

    /**
     * トークンの有効期限(秒)の取得。
     *
     * @return トークンの有効期限(秒)
     */
    fun getAccessTokenExpire(): Int? {
        // -1 stands for "not stored": a missing key yields -1 and so null. A stored -1 also reads
        // back as null: putAccessTokenExpire(-1) followed by getAccessTokenExpire() gives null,
        // while a stored 3600 gives 3600.
        val value = getSharedPreferences().getInt(KEY_TOKEN_EXPIRE, -1)
        return if (value == -1) null else value
    }

    /**
     * トークンの有効期限(秒)の保存。
     *
     * @param expire トークンの有効期限(秒)
     */
    fun putAccessTokenExpire(expire: Int) {
        getSharedPreferences().edit().putInt(KEY_TOKEN_EXPIRE, expire).apply()
    }

    /**
     * トークンのスコープの取得。
     *
     * @return トークンのスコープ
     */
    fun getAccessTokenScope(): String? {
        return getSharedPreferences().getString(KEY_TOKEN_SCOPE, null)
    }

    /**
     * トークンのスコープの保存。
     *
     * @param scope トークンのスコープ
     */
    fun putAccessTokenScope(scope: String) {
        getSharedPreferences().edit().putString(KEY_TOKEN_SCOPE, scope).apply()
    }

    /**
     * IDトークンの取得。
     *
     * @return IDトークン
     */
    fun getIdToken(): String? {
        return getSharedPreferences().getString(KEY_ID_TOKEN, null)
    }

    /**
     * IDトークンの保存。
     *
     * @param token IDトークン
     */
    fun putIdToken(token: String) {
        getSharedPreferences().edit().putString(KEY_ID_TOKEN, token).apply()
    }

    /**
     * リフレッシュトークンの取得。
     *
     * @return リフレッシュトークン
     */
    fun getRefreshToken(): String? {
        return getSharedPreferences().getString(KEY_REFRESH_TOKEN, null)
    }

    /**
     * リフレッシュトークンの保存。
     *
     * @param token リフレッシュトークン
     */
    fun putRefreshToken(token: String) {
        getSharedPreferences().edit().putString(KEY_REFRESH_TOKEN, token).apply()
    }

    /**
     * トークンの破棄。
     */
    fun clear() {
        // Empties the entire file, not only the token keys, so the secure_id and unique_id that
        // SessionIdPreferences keeps there are removed as well.
        getSharedPreferences().edit().clear().apply()
    }

    companion object {
        /** SharedPreferences のファイル名。 */
        private const val PREF_NAME = "dmmAuthSdk"

        /** アクセストークン */
        const val KEY_TOKEN = "spAccessToken"

        /** トークンのタイプ */
        const val KEY_TOKEN_TYPE = "spAccessTokenType"

        /** トークンの有効期限(秒) */
        const val KEY_TOKEN_EXPIRE = "spAccessTokenExpire"

        /** トークンのスコープ */
        const val KEY_TOKEN_SCOPE = "spAccessTokenScope"

        /** IDトークン */
        const val KEY_ID_TOKEN = "spIdToken"

        /** リフレッシュトークン */
        const val KEY_REFRESH_TOKEN = "spRefreshToken"
    }

}
