/*
 * Models token request bodies as one sealed type, with one subclass per grant kind. Each subclass
 * serializes its own field set plus the tag from its SerialName. A serializer for TokenRequest
 * uses that tag to pick the subclass when decoding and writes it when encoding.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal sealed class TokenRequest {

    @Serializable
    @SerialName("authorization_code")
    internal data class AuthorizationCode(
        val code: String,
        @SerialName("redirect_uri")
        val redirectUri: String
    ) : TokenRequest()

    /**
     * Both loginId and email are nullable, and nothing here requires either one, so the caller
     * chooses which identifies the user.
     */
    @Serializable
    @SerialName("password")
    internal data class Password(
        @SerialName("login_id")
        val loginId: String?,
        val email: String?,
        val password: String,
        val scope: String?
    ) : TokenRequest()

    /**
     * Carries no user, code or token, only an optional scope.
     */
    @Serializable
    @SerialName("client_credential")
    internal data class ClientCredential(
        val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("refresh_token")
    internal data class RefreshToken(
        @SerialName("refresh_token")
        val refreshToken: String,
        val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("administrator")
    internal data class Administrator(
        @SerialName("user_id")
        val userId: String,
        val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("one_time_code")
    internal data class OneTimeCode(
        @SerialName("one_time_code")
        val oneTimeCode: String,
        val scope: String?
    ) : TokenRequest()

    /**
     * Unlike the other grants except AuthorizationCode, this carries no scope; only the access
     * token is sent.
     */
    @Serializable
    @SerialName("exchange_token")
    internal data class ExchangeToken(
        @SerialName("access_token")
        val accessToken: String
    ) : TokenRequest()
}
