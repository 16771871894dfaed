/*
 * Holds one pending AuthenticationListener and delivers a single success, failure or cancel result
 * to it. After any report, or after cancel(), it holds no listener until observe registers a new
 * one.
 */
package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError

internal object AuthActivityObserver {
    private var listener: AuthenticationListener? = null

    /**
     * While a listener is registered, later calls are ignored, so the first caller keeps the slot.
     */
    fun observe(listener: AuthenticationListener) {
        if (this.listener == null) {
            this.listener = listener
        }
    }

    fun notifySuccess(accessToken: String) {
        listener?.onSuccess(accessToken = accessToken)
        listener = null
    }

    fun notifyFailure(error: HttpError) {
        listener?.onFailure(error = error)
        listener = null
    }

    fun notifyCancel(reason: TokenEventCancelReason) {
        listener?.onCancel(reason = reason)
        listener = null
    }

    fun hasObserver(): Boolean {
        return listener != null
    }

    fun cancel() {
        listener = null
    }
}
