package com.galratix.android.lib.auth.pref

import android.content.Context

/**
 * Uses the same file name as TokenPreferences, so both classes share one SharedPreferences file.
 */
internal class SessionIdPreferences(context: Context) : Preferences(context) {

    override val name: String = PREF_NAME

    /**
     * secure_id の取得。
     *
     * @return secure_id
     */
    fun getSecureId(): String? {
        return getSharedPreferences().getString(KEY_SECURE_ID, null)
    }

    /**
     * secure_id の保存。
     *
     * @param id secure_id
     */
    fun putSecureId(id: String) {
        // apply() writes to disk asynchronously, but a following getSecureId on the same file
        // already sees the new value.
        getSharedPreferences().edit().putString(KEY_SECURE_ID, id).apply()
    }

    /**
     * unique_id の取得。
     *
     * @return unique_id
     */
    fun getUniqueId(): String? {
        return getSharedPreferences().getString(KEY_UNIQUE_ID, null)
    }

    /**
     * unique_id の保存。
     *
     * @param id unique_id
     */
    fun putUniqueId(id: String) {
        getSharedPreferences().edit().putString(KEY_UNIQUE_ID, id).apply()
    }

    /**
     * セッション ID の破棄。
     */
    fun clear() {
        // Removes only the session keys: the file is shared with TokenPreferences, whose tokens stay.
        getSharedPreferences().edit().remove(KEY_SECURE_ID).remove(KEY_UNIQUE_ID).apply()
    }

    companion object {
        /** SharedPreferences のファイル名。 */
        private const val PREF_NAME = "dmmAuthSdk"

        /** secure_id */
        const val KEY_SECURE_ID = "spSecureId"

        /** unique_id */
        const val KEY_UNIQUE_ID = "spUniqueId"
    }

}
