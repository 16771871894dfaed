/*
 * Requests a session from the issue-session API and stores the returned secure and unique IDs in
 * SessionIdPreferences. issueSessionID hands an anonymous callback to the API client, and that
 * callback turns each API outcome into a call on the optional listener: start, success, server
 * error, internal error or cancellation. On success the IDs are written to preferences before the
 * listener hears of it, so getSessionID, which reads those same preferences, already returns the
 * new session inside onCompleteSession.
 */
package com.galratix.android.lib.auth.service

import android.util.Log

import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import com.galratix.android.lib.auth.api.json.convertToApiError
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.pref.SessionIdPreferences

/**
 * セッション発行・永続化を司る
 *
 * @param preferences セッション情報の永続化を担う[SessionIdPreferences]
 * @param issueSessionIdApi セッション発効のAPIとやり取りする[IssueSessionAPIClient]
 */
internal class SessionServiceImpl(
    private val preferences: SessionIdPreferences,
    private val issueSessionIdApi: IssueSessionAPIClient
) : SessionService {

    companion object {
        const val TAG = "SessionServiceImpl"
    }

    /**
     * セッション発行
     * DMMアカウントのセッションを発効する
     */
    override fun issueSessionID(
        userId: String,
        accessToken: String,
        listener: SessionEventListener?
    ) {
        val callback = object : DMMOpenAPICallback<SessionIDResponse>() {
            // Used when the API answered with an error body; the error is converted and wrapped as
            // a ServerError.
            override fun onFailure(error: DMMOpenAPIError) {
                Log.d(TAG, "セッション発行失敗")
                val httpError = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, httpError.logMessage)
                listener?.onFailedSession(httpError)
            }

            // Throwables from the request are wrapped as InternalError, so the listener can tell
            // them apart from server-reported errors.
            override fun onError(e: Throwable) {
                Log.d(TAG, "セッション発行失敗")
                val httpError = HttpError.InternalError(e)
                Log.e(TAG, httpError.logMessage)
                listener?.onFailedSession(httpError)
            }

            override fun onCancel() {
                Log.d(TAG, "セッション発行キャンセル")
                // Every cancellation is reported as NETWORK_INTERRUPT; no other reason is produced
                // here.
                listener?.onCancelSessions(SessionEventCancelReason.NETWORK_INTERRUPT)
            }

            override fun onSuccess(model: SessionIDResponse) {
                Log.d(TAG, "セッション発行成功")
                // Saving runs even when listener is null, so a session issued without a listener
                // is still persisted.
                save(model)

                listener?.onCompleteSession(
                    SessionID(
                        secureId = model.body.secureId,
                        uniqueId = model.body.uniqueId
                    )
                )
            }

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "セッション発行処理開始")
                listener?.onStartSession()
            }
        }
        issueSessionIdApi.issueSessionId(userId, accessToken, callback)
    }

    /**
     * 永続化されたセッションIDを返す
     * 存在しない場合はnullを返す
     * @return セッションID
     */
    override fun getSessionID(): SessionID? {
        // Returns a session only when both IDs are stored; if either is missing the result is
        // null.
        val secureId = preferences.getSecureId() ?: return null
        val uniqueId = preferences.getUniqueId() ?: return null
        return SessionID(secureId = secureId, uniqueId = uniqueId)
    }

    /**
     * セッション発効のレスポンスを永続化する
     * @param response レスポンス
     */
    private fun save(response: SessionIDResponse) {
        preferences.putSecureId(response.body.secureId)
        preferences.putUniqueId(response.body.uniqueId)
    }
}
