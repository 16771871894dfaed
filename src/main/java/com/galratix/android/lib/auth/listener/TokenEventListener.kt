/*
 * Follows one token request: its start, completion with the token string, failure with an
 * HttpError or cancellation with a TokenEventCancelReason.
 */
package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError

/**
 * アクセストークン発行・リフレッシュの結果を受け取るリスナー
 */
interface TokenEventListener {
    fun onStartPublishToken()
    fun onCompleteLogin(token: String)
    fun onFailedLogin(error: HttpError)
    fun onCancelLogin(reason: TokenEventCancelReason)
}
