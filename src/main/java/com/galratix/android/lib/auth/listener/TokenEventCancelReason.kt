/*
 * Reasons a token request is cancelled, from a missing code or refresh token to a token still in
 * its validity period.
 */
package com.galratix.android.lib.auth.listener

enum class TokenEventCancelReason {
    NO_AUTH_CODE,
    FAIL_LOAD_PREFERENCE,
    TOKEN_IS_IN_PERIOD,
    NO_REFRESH_TOKEN,
    NETWORK_INTERRUPT,
    NO_ACCESS_TOKEN
}
