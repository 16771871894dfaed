/*
 * Reports whether the context's current configuration has night (dark) UI mode on.
 */
package com.galratix.android.lib.auth

import android.content.Context
import android.content.res.Configuration

/**
 * ダークモードか判定
 */
fun Context.isNightMode(): Boolean {
    // The mask keeps only the night bits, so the UI-type bits in uiMode never affect the result.
    val currentNightMode = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return currentNightMode == Configuration.UI_MODE_NIGHT_YES
}
