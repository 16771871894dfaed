/*
 * Loads pages in a WebView only after a session has been issued. On construction the view replaces
 * its user agent and creates an auth SDK. loadUrlWithSession asks that SDK for a session ID and
 * loads the URL once the session completes. Callbacks from the session are passed on to an
 * optional caller listener.
 */
package com.galratix.android.lib.auth.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.galratix.android.lib.auth.DMMAuthSDK
import com.galratix.android.lib.auth.ServiceLocator
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID

class DMMWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * One SDK instance per view, created in init and reused by every loadUrlWithSession call.
     */
    private val authSdk: DMMAuthSDK

    init {
        // Runs after whichever constructor is used, so every page this view loads uses the
        // replaced user agent.
        settings.userAgentString = overrideUserAgent(context, settings.userAgentString, TAG)
        authSdk = DMMAuthSDK(context)
    }

    /**
     * Java callers also get a one-argument overload that passes a null listener.
     */
    @JvmOverloads
    fun loadUrlWithSession(url: String, sessionEventListener: SessionEventListener? = null) {
        // Nothing is loaded until onCompleteSession runs; if the session is cancelled or fails,
        // the callback is only forwarded and no page loads.
        authSdk.issueSessionID(object : SessionEventListener {

            override fun onStartSession() {
                sessionEventListener?.onStartSession()
            }

            override fun onCompleteSession(sessionId: SessionID) {
                // The session is stored in the SDK before the page request starts.
                authSdk.setDMMSession(sessionId)
                // The request sends the session's uniqueId plus a fixed smartphone marker header.
                loadUrl(
                    url,
                    mapOf(
                        HEADER_UNIQUE_ID to sessionId.uniqueId,
                        HEADER_SMARTPHONE to VALUE_SMARTPHONE
                    )
                )
                // The caller is notified only after the load has been started.
                sessionEventListener?.onCompleteSession(sessionId)
                ServiceLocator.provideCookieService(context).showLog()
            }

            override fun onCancelSessions(reason: SessionEventCancelReason) {
                sessionEventListener?.onCancelSessions(reason)
            }

            override fun onFailedSession(error: HttpError) {
                sessionEventListener?.onFailedSession(error)
            }
        })
    }

    companion object {
        private const val TAG = "DMMWebView"
        private const val HEADER_SMARTPHONE = "SMARTPHONE_APP"
        private const val VALUE_SMARTPHONE = "DMM-APP"
        private const val HEADER_UNIQUE_ID = "SMARTPHONE_REQ_INTS"
    }
}
