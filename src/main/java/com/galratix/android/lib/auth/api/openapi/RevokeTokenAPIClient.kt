/*
 * Revokes an access token by POSTing it form-encoded to the revoke path. The client is typed with
 * DMMOpenAPIEmptyResponse, so on a success status the callback reports success without reading the
 * body. The token is stored by revokeAccessToken and then read by createRequest.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import java.net.URL
import java.net.URLEncoder

internal class RevokeTokenAPIClient(client: HttpClient) : DMMOpenAPIClient<DMMOpenAPIEmptyResponse>(client) {
    companion object {
        private const val PATH_AUTHORIZATION_REVOKE = "/authorization/v1/token/revoke"
    }

    /**
     * If createRequest runs before revokeAccessToken, reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accessToken: String

    fun revokeAccessToken(
        accessToken: String,
        callback: DMMOpenAPICallback<DMMOpenAPIEmptyResponse>? = null
    ) {
        this.accessToken = accessToken
        connect(callback)
    }

    override fun createRequest(): HttpRequest {
        val url = URL("$baseUrl$PATH_AUTHORIZATION_REVOKE")
        // The token is URL encoded, so "+", "&" and "=" reach the server unchanged.
        val param = "token=${URLEncoder.encode(accessToken, "UTF-8")}"
        // No Authorization header is added here, and the body is the single token parameter.
        val builder = HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.FORM)
            body(param)
        }
        return builder.build()
    }
}
