/*
 * Finds an installed browser activity that handles http VIEW intents and whose package also
 * provides a Custom Tabs service, returning null when none does. The public search runs
 * progressively broader PackageManager queries. Each result list goes to the private helper, which
 * probes every candidate package for the Custom Tabs service action, and the first match found
 * ends the search.
 */
package com.galratix.android.lib.auth

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build

internal object CustomTabsResolver {

    fun findSupportedCustomTabsBrowser(packageManager: PackageManager): ResolveInfo? {
        // Only the http scheme and the BROWSABLE category matter here; they make the query match
        // browser activities, and the intent itself is never launched.
        val activityIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        // On API 23 and above, the default handler is tried first with MATCH_DEFAULT_ONLY, then
        // every handler with MATCH_ALL. If both fail, or on older versions, the flag-0 query below
        // runs as the last attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Get default VIEW intent handler.
            val defaultMatchInfo = packageManager.queryIntentActivities(
                activityIntent, PackageManager.MATCH_DEFAULT_ONLY
            )
            val defaultMatchSupportInfo =
                getCustomTabsSupportInfo(packageManager, defaultMatchInfo)
            if (defaultMatchSupportInfo != null) {
                return defaultMatchSupportInfo
            }

            // Get all apps that can handle HTTP VIEW intents.
            val resolveInfoList = packageManager.queryIntentActivities(
                activityIntent, PackageManager.MATCH_ALL
            )
            val resolveSupportInfo = getCustomTabsSupportInfo(packageManager, resolveInfoList)
            if (resolveSupportInfo != null) {
                return resolveSupportInfo
            }
        }
        // Now just simply query and return the first handler that supports Custom Tabs, if one
        // exists.
        val resolveInfoList =
            packageManager.queryIntentActivities(activityIntent, 0)
        val customTabsSupportInfo = getCustomTabsSupportInfo(packageManager, resolveInfoList)
        if (customTabsSupportInfo != null) {
            return customTabsSupportInfo
        }
        return null
    }

    private fun getCustomTabsSupportInfo(
        packageManager: PackageManager,
        resolveInfoList: List<ResolveInfo>
    ): ResolveInfo? {
        // The list order decides which of several supporting browsers is returned, and an empty
        // list yields null.
        for (info in resolveInfoList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            // A non-null resolveService result means this package declares a service for the
            // Custom Tabs action, so its browser activity is returned.
            if (packageManager.resolveService(serviceIntent, 0)
                != null
            ) {
                return info
            }
        }
        return null
    }
}
