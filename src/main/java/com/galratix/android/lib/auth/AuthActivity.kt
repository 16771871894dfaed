/*
 * Shows the login or sign-up page in an AuthWebView, or, when reached through the redirect URI,
 * takes the authorization code from the intent and exchanges it for an access token. Results come
 * back through the AuthWebViewListener callbacks, which report to the AuthActivityObserver
 * singleton and then finish the activity. The observer forgets its listener after the first
 * report, so the cancel sent from onDestroy reaches the caller only when nothing was reported
 * before. generateUrl builds the page URL from the shared config.
 */
package com.galratix.android.lib.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.galratix.android.lib.auth.listener.AuthWebViewListener
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.view.AuthWebView
import com.galratix.android.lib.auth.view.AuthWebViewClient

/**
 * ログイン/会員登録画面。AuthWebView に認証ページを表示し、リダイレクト URI で受けた認可コードを
 * アクセストークンに交換して、結果を AuthActivityObserver に通知して閉じる。
 * SNS ログインは Custom Tabs からリダイレクト URI (intent-filter) でこの画面に戻る。
 */
class AuthActivity : Activity(), AuthWebViewListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = AuthWebView(this)
        webView.settings.javaScriptEnabled = true
        // This activity is also the listener, so web page and token events arrive at the callbacks
        // below.
        webView.webViewClient = AuthWebViewClient(this, ConfigService.getConfig(), this)
        setContentView(webView)

        // This is null when the activity is opened by the redirect URI instead of with a request.
        // That case goes to the same code handling as onNewIntent.
        val request = intent.getSerializableExtra("authentication_request") as AuthenticationRequest?
        when (request?.authenticationType) {
            AuthenticationType.LOGIN -> webView.loadLogin(request.isGeneral)
            AuthenticationType.REGISTER -> webView.loadRegister(request.isGeneral)
            null -> onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A redirect ending in "?code=abc" gives "abc". If there is no data or no code parameter,
        // the login counts as cancelled.
        val code = intent.data?.getQueryParameter("code")
        if (code == null) {
            onCancelLogin(TokenEventCancelReason.NO_AUTH_CODE)
        } else {
            // This activity is passed as the listener that receives the result of the token
            // exchange.
            DMMAuthSDK(this).issueAccessToken(code, this)
        }
    }

    override fun onDestroy() {
        // 結果なしで閉じられた (戻るキーなど) 場合はキャンセル。通知済みなら何もしない
        if (isFinishing) {
            AuthActivityObserver.notifyCancel(TokenEventCancelReason.NO_AUTH_CODE)
        }
        super.onDestroy()
    }

    override fun onStartPublishToken() {}

    override fun onCompleteLogin(token: String) {
        // The report runs before finish(). Because the observer has then cleared its listener, the
        // cancel in onDestroy goes nowhere.
        AuthActivityObserver.notifySuccess(token)
        finish()
    }

    override fun onFailedLogin(error: HttpError) {
        AuthActivityObserver.notifyFailure(error)
        finish()
    }

    override fun onCancelLogin(reason: TokenEventCancelReason) {
        AuthActivityObserver.notifyCancel(reason)
        finish()
    }

    override fun onWebViewLoadStart(url: String?) {}

    override fun onWebViewLoadSuccess(url: String?) {}

    override fun onWebViewLoadFail(errorCode: Int, description: String, failingUrl: String) {}
}

// ログイン/会員登録のURLを作成する
internal fun generateUrl(
    type: AuthenticationType,
    isGeneral: Boolean,
    isNightMode: Boolean,
): String {
    val site = "https://accounts.${if (isGeneral) "general" else "jp"}.example"
    val clientId = ConfigService.getConfig().clientID
    val path = when (type) {
        AuthenticationType.LOGIN -> "/app/service/login/password?response_type=code&client_id=$clientId"
        AuthenticationType.REGISTER -> "/app/welcome/signup/email?client_id=$clientId"
    }
    val config = ConfigService.getConfig()
    // This is a copy, so adding DARK_MODE leaves the configured list unchanged. Options from the
    // config come first and dark mode comes last.
    val optionList = config.webPageOptionList.toMutableList<WebOption>()

    config.colorStyle?.webColorScheme?.let { webColorScheme ->
        if (webColorScheme.isDarkMode(isNightMode)) {
            optionList.add(WebPageOptionInternal.DARK_MODE)
        }
    }
    // A LOGIN URL with client ID "x" and one option "k=v" becomes
    // ".../app/service/login/password?response_type=code&client_id=x&k=v". Values are encoded by
    // appendQueryParameter.
    return Uri.parse("$site$path").buildUpon().apply {
        optionList.forEach { option ->
            appendQueryParameter(option.key, option.value)
        }
    }.build().toString()
}
