/*
 * Adds WebView page-load hooks to the token events; the start and success URLs may be null, and a
 * failure carries the code, description and URL.
 */
package com.galratix.android.lib.auth.listener

/**
 * 認証WebViewの読み込み状況と、リダイレクトで得た認可コードのトークン発行結果を受け取るリスナー
 */
interface AuthWebViewListener : TokenEventListener {
    fun onWebViewLoadStart(url: String?)
    fun onWebViewLoadSuccess(url: String?)
    fun onWebViewLoadFail(errorCode: Int, description: String, failingUrl: String)
}
