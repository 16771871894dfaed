/*
 * Base for preference stores: each subclass supplies name, and every getSharedPreferences call
 * opens the private SharedPreferences file with that name.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context
import android.content.SharedPreferences

internal abstract class Preferences(private val context: Context) {

    /**
     * SharedPreferences は `name`, `MODE_PRIVATE` で開く。
     */
    protected fun getSharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    protected abstract val name: String

}
