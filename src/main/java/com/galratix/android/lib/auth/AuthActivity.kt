package com.galratix.android.lib.auth

import android.net.Uri

import com.galratix.android.lib.auth.service.ConfigService

// ログイン/会員登録のURLを作成する
internal fun generateUrl(
    type: AuthenticationType,
    isGeneral: Boolean,
    isNightMode: Boolean,
): String {
    // Picks the general or jp accounts host; both paths below are appended to it unchanged.
    val site = "https://accounts.${if (isGeneral) "general" else "jp"}.example"
    val clientId = ConfigService.getConfig().clientID
    val path = when (type) {
        AuthenticationType.LOGIN -> "/app/service/login/password?response_type=code&client_id=$clientId"
        AuthenticationType.REGISTER -> "/app/welcome/signup/email?client_id=$clientId"
    }
    val config = ConfigService.getConfig()
    // Copied to a mutable list so adding the dark mode option leaves the configured list
    // untouched.
    val optionList = config.webPageOptionList.toMutableList()

    // Dark mode is added only when a web color scheme is configured and reports dark for the
    // current night mode.
    config.colorStyle?.webColorScheme?.let { webColorScheme ->
        if (webColorScheme.isDarkMode(isNightMode)) {
            optionList.add(WebPageOptionInternal.DARK_MODE)
        }
    }
    // Options go through appendQueryParameter, which encodes each key and value after the query
    // already in the path.
    return Uri.parse("$site$path").buildUpon().apply {
        optionList.forEach { option ->
            appendQueryParameter(option.key, option.value)
        }
    }.build().toString()
}
