/*
 * Issues a session ID from a user id and an access token and reports through an optional listener;
 * getSessionID returns a SessionID that may be null.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.SessionID

/**
 * セッションの発行・永続化を司る
 */
interface SessionService {
    fun issueSessionID(userId: String, accessToken: String, listener: SessionEventListener?)
    fun getSessionID(): SessionID?
}
