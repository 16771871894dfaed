/*
 * Builds the user agent set by each AuthWebView constructor: app package, version, Android
 * release, locale and model before the base agent, and a fixed library tag after it.
 */
package com.galratix.android.lib.auth.view

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import java.util.Locale

/**
 * WebViewのUserAgentを上書きする
 */
internal fun overrideUserAgent(context: Context, baseUserAgent: String, loggingTag: String): String {
    var packageName = "不明"
    var version = "不明"
    var osName = "不明"
    var languageCode = "不明"
    var model = "不明"
    // Each field starts as 不明, and OS, locale and model are read only after the package lookup, so
    // a NameNotFoundException leaves all five unknown.
    try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        version = packageInfo.versionName ?: "不明"
        // A package name lacking the prefix stripped below is kept whole.
        packageInfo.packageName?.let {
            // Strips the leading "com.galratix." and any "app." after it, so "com.galratix.app.foo" becomes
            // "foo".
            packageName = it.replace(Regex("^com\\.dmm\\.(app\\.)*"), "")
        }
        osName = Build.VERSION.RELEASE
        languageCode = Locale.getDefault().toString()
        model = Build.MODEL
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    // The string reads as package and version, then release, locale and model in parentheses, then
    // the base agent and library tag.
    val newUserAgent = (packageName + " " + version
            + " (Android; " + osName + "; " + languageCode + "; " + model + ")" + " "
            + baseUserAgent + " SamplePortalOpenAuth" + "/" + "6.1.2")

    Log.d(loggingTag, "override User-Agent:$newUserAgent")
    return newUserAgent
}
