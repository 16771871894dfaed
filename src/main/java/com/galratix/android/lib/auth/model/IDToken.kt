/*
 * Holds ID token claims, read and written by kotlinx.serialization under the JSON keys iss,
 * user_id, aud, exp, iat and nonce.
 */
package com.galratix.android.lib.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only nonce may be absent, decoding to null; a missing key for any other property fails decoding.
 */
@Serializable
data class IDToken(
    @SerialName("iss") val issuer: String,
    @SerialName("user_id") val userId: String,
    @SerialName("aud") val audience: String,
    @SerialName("exp") val expirationTime: Long,
    @SerialName("iat") val issuedAt: Long,
    @SerialName("nonce") val nonce: String? = null
)
