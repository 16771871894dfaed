/*
 * Gets tokens from the gateway's token path. Each public method stores one TokenRequest variant
 * and calls connect: an authorization code with the configured redirect URI, an exchanged access
 * token, or a refresh token. createRequest then sends that request as JSON with the client's Basic
 * auth key, and the callback decodes the reply as TokenResponse.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.TokenRequest
import com.galratix.android.lib.auth.api.json.TokenResponse
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.net.URL

internal class TokenAPIClient(client: HttpClient) : DMMOpenAPIClient<TokenResponse>(client) {
    companion object {
        private const val PATH_CONNECT_TOKEN = "/connect/v1/token"
    }

    /**
     * Only the most recent grant is kept, and it stays set after the request has been sent.
     */
    private var tokenRequest: TokenRequest? = null

    fun issueAccessToken(
        authCode: String,
        callback: DMMOpenAPICallback<TokenResponse>? = null,
    ) {
        tokenRequest = TokenRequest.AuthorizationCode(authCode, redirectUri)
        connect(callback)
    }

    fun exchangeToken(
        accessToken: String,
        callback: DMMOpenAPICallback<TokenResponse>? = null,
    ) {
        tokenRequest = TokenRequest.ExchangeToken(accessToken)
        connect(callback)
    }

    fun refreshToken(
        refreshToken: String,
        callback: DMMOpenAPICallback<TokenResponse>? = null,
    ) {
        // The second argument is always passed as null here.
        tokenRequest = TokenRequest.RefreshToken(refreshToken, null)
        connect(callback)
    }

    override fun createRequest(): HttpRequest {
        // This throws only if no grant method has been called on this instance yet.
        val request = tokenRequest ?: throw IllegalStateException("must select GrantType")
        val url = URL("$baseUrl$PATH_CONNECT_TOKEN")
        val builder = HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            authorizationBasic(authKey)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
        }

        // A fresh Json instance is built on each request. It renames the class discriminator from
        // the default "type" key to "grant_type", so a polymorphically serialized variant is
        // tagged under grant_type.
        val json = Json {
            classDiscriminator = "grant_type"
        }
        builder.body(json.encodeToString(request))
        return builder.build()
    }
}
