/*
 * Reasons a session request is cancelled: no user id, no access token or the network dropping.
 */
package com.galratix.android.lib.auth.listener

enum class SessionEventCancelReason {
    NO_USER_ID,
    NO_ACCESS_TOKEN,
    NETWORK_INTERRUPT
}
