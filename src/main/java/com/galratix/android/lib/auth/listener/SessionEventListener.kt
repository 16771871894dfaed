/*
 * Follows one session ID request: its start, completion with the SessionID, cancellation with a
 * SessionEventCancelReason or failure with an HttpError.
 */
package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID

/**
 * セッションID発行の結果を受け取るリスナー
 */
interface SessionEventListener {
    fun onStartSession()
    fun onCompleteSession(sessionId: SessionID)
    fun onCancelSessions(reason: SessionEventCancelReason)
    fun onFailedSession(error: HttpError)
}
