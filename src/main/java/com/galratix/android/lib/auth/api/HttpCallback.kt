/*
 * Reports an HttpClient exchange through four hooks: its start with the request, a response, a
 * thrown error or a cancellation.
 */
package com.galratix.android.lib.auth.api

/**
 * HttpClient の通信結果を受け取るコールバック
 */
interface HttpCallback {
    fun onStart(request: HttpRequest)
    fun onResponse(response: HttpResponse)
    fun onError(e: Throwable)
    fun onCancel()
}
