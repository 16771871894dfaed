/*
 * A WebView for the login and registration pages. Every constructor rewrites the user agent
 * through overrideUserAgent and sets isGeneral to true. loadLogin and loadRegister record which
 * flow is showing, then load the URL from generateUrl with one fixed app header. AuthWebViewClient
 * reads viewType and isGeneral to decide whether a matched login or register link needs a fresh
 * load.
 */
package com.galratix.android.lib.auth.view

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import com.galratix.android.lib.auth.AuthenticationType
import com.galratix.android.lib.auth.generateUrl
import com.galratix.android.lib.auth.isNightMode

class AuthWebView : WebView {

    /**
     * Null until loadLogin or loadRegister runs, so the client's first login or register match
     * always reloads the view.
     */
    var viewType: AuthenticationType? = null
        private set
    /**
     * True after any constructor, then replaced by the argument of each load, which the client
     * passes back when it switches flow.
     */
    var isGeneral: Boolean = false
        private set

    companion object {
        private const val TAG = "AuthWebView"

        private const val DMM_APP_HEADER_KEY = "SMARTPHONE_APP"
        private const val DMM_APP_HEADER_VALUE = "SAMPLEPORTAL-APP"
    }

    constructor(context: Context) : super(context) {
        settings.userAgentString = overrideUserAgent(context, settings.userAgentString, TAG)
        isGeneral = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        settings.userAgentString = overrideUserAgent(context, settings.userAgentString, TAG)
        isGeneral = true
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        settings.userAgentString = overrideUserAgent(context, settings.userAgentString, TAG)
        isGeneral = true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        settings.userAgentString = overrideUserAgent(context, settings.userAgentString, TAG)
        isGeneral = true
    }


    /**
     * Both fields are set before loadUrl, so a link the client intercepts during this load is
     * compared against the new flow.
     */
    fun loadLogin(isGeneral: Boolean) {
        this.isGeneral = isGeneral
        this.viewType = AuthenticationType.LOGIN
        loadUrl(generateUrl(AuthenticationType.LOGIN, isGeneral, context.isNightMode()), extraHeaders)
    }

    fun loadRegister(isGeneral: Boolean) {
        this.isGeneral = isGeneral
        this.viewType = AuthenticationType.REGISTER
        loadUrl(generateUrl(AuthenticationType.REGISTER, isGeneral, context.isNightMode()), extraHeaders)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The activity finishes only when the view's context is an Activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && context is Activity) {
            (context as Activity).finish()
        }
        // The key still goes to WebView whether or not the Activity finished, so the caller gets
        // the default result.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * サーバー側で判定可能な追加ヘッダーを返す
     */
    private val extraHeaders: Map<String, String>
        get() {
            return mapOf(DMM_APP_HEADER_KEY to DMM_APP_HEADER_VALUE)
        }
}
