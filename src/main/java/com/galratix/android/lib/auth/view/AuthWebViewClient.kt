/*
 * Intercepts navigation and load events for an AuthWebView and turns them into app actions and
 * listener callbacks. Every URL goes through handleUrl, which tests it against the mail, login,
 * register, social redirect, social link list and redirect-URI rules in that order. handleUrl
 * returns true when it has taken the navigation away from the WebView. Switching between login and
 * register reloads the view through its own loadLogin or loadRegister. A redirect carrying a code
 * starts one token exchange, and page start, finish and main-frame errors reach the optional
 * listener.
 */
package com.galratix.android.lib.auth.view

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import com.galratix.android.lib.auth.AuthenticationType
import com.galratix.android.lib.auth.Config
import com.galratix.android.lib.auth.CustomTabsResolver
import com.galratix.android.lib.auth.isNightMode
import com.galratix.android.lib.auth.ServiceLocator
import com.galratix.android.lib.auth.listener.AuthWebViewListener
import com.galratix.android.lib.auth.service.ConfigService

/**
 * WebViewClientを拡張したもの
 *
 */
class AuthWebViewClient constructor(
    private val context: Context,
    private val config: Config,
    private val webViewListener: AuthWebViewListener? = null
) : WebViewClient() {

    /**
     * Set by a load error so that page's finish is not reported as a success; cleared when that
     * page finishes, so a later load reports its start and finish again.
     */
    private var errorFlag = false
    /**
     * Set once a code from the redirect URI goes to the token service and never cleared here, so
     * later redirects through this client are consumed without a second exchange.
     */
    private var hasSent = false

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request becomes the text "null" rather than being skipped, and handleUrl tests it
        // like any other URL.
        val handled = handleUrl(view, request?.url.toString())

        // True tells WebView not to load the URL; an unhandled URL gets the default behaviour.
        return if (!handled) {
            super.shouldOverrideUrlLoading(view, request)
        } else handled
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Unlike the request overload, a null URL here throws instead of being handled.
        url ?: throw IllegalStateException("Can not Handle URL because URL is Null")
        val handled = handleUrl(view, url)

        return if (!handled) {
            super.shouldOverrideUrlLoading(view, url)
        } else handled
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Only API 23 and up act on this callback, and only lower levels act on the older one, so
        // each failure is reported once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (error == null) {
                return
            }
            if (request == null) {
                return
            }
            // A failed image, script or other subresource is not a failure of the page.
            if (!request.isForMainFrame) {
                return
            }

            val errorCode = error.errorCode
            val description = error.description.toString()
            val failingUrl = request.url.toString()

            hideErrorPage(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (description == null) {
                return
            }
            if (failingUrl == null) {
                return
            }
            hideErrorPage(view, errorCode, description, failingUrl)
        }
    }

    // MEMO: ここで常に Cancel にする作戦です。
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Every certificate error stops the load instead of proceeding; a null handler leaves
        // nothing to do.
        if (handler != null) {
            handler.cancel()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (!errorFlag) {
            webViewListener?.onWebViewLoadStart(url)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!errorFlag) {
            webViewListener?.onWebViewLoadSuccess(url)
            ServiceLocator.provideCookieService(context).showLog()
        }
        errorFlag = false
    }

    /**
     * URL ハンドリング
     * @param webView WebView
     * @param url URL
     * @return URL を処理した場合は true, それ以外は false
     */
    private fun handleUrl(webView: WebView?, url: String): Boolean {
        val authenticatedUrl = ConfigService.getConfig().redirectUri

        // View
        if (webView !is AuthWebView) {
            Log.d(LOG_TAG, "No AuthWebView")
            return false
        }

        // 空URL
        if (url.isBlank()) {
            Log.d(LOG_TAG, "Url is Blank")
            return false
        }

        // メールアドレス
        if (MailTo.isMailTo(url)) {
            Log.d(LOG_TAG, "URL is Mail")
            try {
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
            }
            // The mailto link is consumed even when no app can send mail, so WebView never tries
            // to load it.
            return true
        }

        // ログイン
        if (Regex(LOGIN_URL_PATTERN).matches(url)) {
            Log.d(LOG_TAG, "URL is Login")
            return handleLoginRegisterUrl(webView, AuthenticationType.LOGIN)
        }

        // ユーザー登録
        if (Regex(REGISTER_URL_PATTERN).matches(url)) {
            Log.d(LOG_TAG, "URL is Register")

            // e.g. "client_id=" を含んでいる URL の場合は 通常通り表示する
            if (!url.contains("client_id")) {
                // A register page without a client id leaves the WebView and opens in an external
                // viewer.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }

            return handleLoginRegisterUrl(webView, AuthenticationType.REGISTER)
        }

        // SNS ログイン
        if (Regex(SNS_REDIRECT_PATTERN).matches(url)) {
            Log.d(LOG_TAG, "URL is SocialRedirect")

            // A null result means no browser supporting Custom Tabs was found.
            val customTabsBrowser = CustomTabsResolver.findSupportedCustomTabsBrowser(context.packageManager)

            if (customTabsBrowser != null) {
                // CustomTabsが使える状態が前提
                val customTabsIntentBuilder =
                    CustomTabsIntent.Builder()

                // The toolbar colour follows the current night mode; with no configured colour,
                // the builder's default is kept.
                if (context.isNightMode()) {
                    config.colorStyle?.night?.let {
                        customTabsIntentBuilder.setToolbarColor(it)
                    }
                } else {
                    config.colorStyle?.day?.let {
                        customTabsIntentBuilder.setToolbarColor(it)
                    }
                }

                val customTabsIntent = customTabsIntentBuilder.build()
                customTabsIntent.intent.data = Uri.parse(url)
                // Setting the package makes the tab open in the resolved browser rather than
                // through a chooser.
                customTabsIntent.intent.setPackage(customTabsBrowser.activityInfo.packageName)
                customTabsIntent.launchUrl(context, Uri.parse(url))
            } else {
                // CustomTabs が使えない場合、遷移先指定はいけるように
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                // NO_HISTORY keeps the opened activity out of the back stack once the user leaves
                // it.
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
            // Both branches return true, so the social redirect is never loaded in the WebView.
            return true
        }

        // ソーシャルログイン
        if (Regex(SNS_LINK_LIST_PATTERN).matches(url)) {
            Log.d(LOG_TAG, "URL is SocialLink.")
            val uri = Uri.parse(url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            return true
        }

        // ログインフローのURLで 認可コードであるURLの場合
        if (url.contains(authenticatedUrl)) {
            Log.d(LOG_TAG, "URL is Login Success")

            val authCode = getAuthCodeFromURL(url)
            // A redirect without a code is still consumed, which leaves the WebView on its current
            // page and the listener uninformed.
            if (authCode == null) {
                // Login エラー
                Log.d(LOG_TAG, "認可コードの取得に失敗しました")
            } else {
                if (hasSent) {
                    return true
                }

                hasSent = true

                // auth code をアクセストークンと交換する
                ServiceLocator.provideTokenService(context).issueAccessToken(authCode, webViewListener)
            }

            return true
        }
        // どの URL にも当てはまらない場合
        Log.d(LOG_TAG, "Do no process")
        return false
    }

    private fun hideErrorPage(webView: WebView?, errorCode: Int, description: String, failingUrl: String) {
        errorFlag = true

        // リダイレクトURLの読み込み失敗時は空URLを読み込んでエラーページを隠す
        if (failingUrl.contains(ConfigService.getConfig().redirectUri) && webView != null) {
            webView.loadUrl("")
        }
        // The listener hears of every main-frame failure, whether or not it was the redirect URI.
        webViewListener?.onWebViewLoadFail(errorCode, description, failingUrl)
    }

    private fun handleLoginRegisterUrl(webView: AuthWebView, urlViewType: AuthenticationType): Boolean {
        // 現在の Request が引数の AuthenticationType と一致する場合何もしない
        if (webView.viewType == urlViewType) return false

        // History and cache are cleared before the reload, so no page of the other flow is left to
        // go back to.
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)

        when (urlViewType) {
            // 取得したいAuthenticationTypeによってその都度ロードし直す
            AuthenticationType.LOGIN -> webView.loadLogin(webView.isGeneral)
            AuthenticationType.REGISTER -> webView.loadRegister(webView.isGeneral)
            else -> {
                // do nothing
            }
        }
        // Also true for a type with no load branch, so the intercepted URL is dropped without a
        // reload.
        return true
    }

    /**
     * URL に含まれる AUTH_CODE を取得する
     * @param url URL
     * @return String AUTH_CODE uri にクエリとして AUTH_CODE が含まれない場合は null を返却
     */
    private fun getAuthCodeFromURL(url: String): String? = Uri.parse(url).getQueryParameter(AUTH_CODE_KEY)

    companion object {
        private val LOG_TAG = AuthWebViewClient::class.java.simpleName

        private const val AUTH_CODE_KEY = "code"

        private const val LOGIN_URL_PATTERN = "^(https?)://(dev-|stg-)*accounts\\.sample-portal\\.example/app/service/login/password(=/.*|\\?.*|$)$"
        // The social patterns accept any subdomain of the portal host; the link-list pattern
        // allows only trailing slashes after its path.
        private const val SNS_REDIRECT_PATTERN = "^(https?)://.+\\.sample-portal\\.example/service/login/oauth/app-redirect.*$"
        private const val SNS_LINK_LIST_PATTERN = "^(https?)://.+\\.sample-portal\\.example/my/-/social-login/link-list/*$"
        private const val REGISTER_URL_PATTERN = "^(https?)://(dev-|stg-)*accounts\\.sample-portal\\.example/app/welcome/signup/email(=/.*|\\?.*|$)$"
    }
}
