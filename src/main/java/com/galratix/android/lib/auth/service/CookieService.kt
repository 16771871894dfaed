/*
 * Cookie operations for the WebView: setDMMSession takes a SessionID, while renewalCookie and
 * showLog take no arguments and return nothing.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.SessionID

/**
 * WebView の Cookie を司る
 */
interface CookieService {
    fun setDMMSession(sessionID: SessionID)
    fun renewalCookie()
    fun showLog()
}
