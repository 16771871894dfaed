/*
 * Defines a closed set of network failure types, each fixing its own short code and a Japanese
 * message passed to Exception, with an optional underlying cause.
 */
package com.galratix.android.lib.auth.api

internal sealed class NetworkException private constructor(
    val code: String,
    message: String,
    cause: Throwable?
) : Exception(message, cause) {

    /**
     * Renders the code, the inherited message and, only when a cause is set, that cause in
     * parentheses.
     */
    override fun toString(): String {
        return "$code: $message ${cause?.let { "($it)" } ?: ""}"
    }

    /**
     * Keeps the offending key and value as properties so callers can report which parameter was
     * rejected.
     */
    class IllegalParameterException(val key: String, val value: Any, cause: Throwable? = null) : NetworkException(
        "001", "パラメータが不正です", cause
    )

    class NotConnectNetworkException(cause: Throwable? = null) : NetworkException(
        "002", "オフラインです", cause
    )

    class ConnectionTimeoutException(cause: Throwable? = null) : NetworkException(
        "003", "タイムアウトしました", cause
    )

    class ReadTimeoutException(cause: Throwable? = null) : NetworkException(
        "004", "読み込みタイムアウトしました", cause
    )

    class FailedConnectException(cause: Throwable? = null) : NetworkException(
        "005", "接続が失敗しました", cause
    )

    class FailedSendException(cause: Throwable? = null) : NetworkException(
        "006", "送信に失敗しました", cause
    )

    class NotFoundResponse(cause: Throwable? = null) : NetworkException(
        "007", "レスポンスが取得できませんでした", cause
    )

    class UnknownException(cause: Throwable? = null) : NetworkException(
        "999", "エラーが発生しました", cause
    )
}
