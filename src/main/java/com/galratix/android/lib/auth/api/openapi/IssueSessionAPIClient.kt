/*
 * Requests a session id for a user. issueSessionId stores the user id and bearer token in fields
 * and then calls connect; createRequest reads those fields back. The result is a JSON POST to the
 * gateway's issueSessionId path, decoded by the callback as SessionIDResponse. The fields keep
 * their last values, so each call replaces the previous user and token.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.IssueSessionIdRequest
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.net.URL

internal class IssueSessionAPIClient(client: HttpClient) : DMMOpenAPIClient<SessionIDResponse>(client) {
    companion object {
        private const val PATH_CONNECT_ISSUE_SESSION_ID = "/connect/v1/issueSessionId"
    }

    /**
     * This stays null until issueSessionId runs, and createRequest rejects the null.
     */
    private var issueSessionIdRequest: IssueSessionIdRequest? = null
    private var accessToken: String? = null

    fun issueSessionId(
        userId: String,
        accessToken: String,
        callback: DMMOpenAPICallback<SessionIDResponse>? = null,
    ) {
        issueSessionIdRequest = IssueSessionIdRequest(userId)
        this.accessToken = accessToken
        connect(callback)
    }

    override fun createRequest(): HttpRequest {
        // Both checks fail if createRequest runs before issueSessionId has set the fields.
        val request = issueSessionIdRequest ?: throw IllegalStateException("must set userId")
        val bearerToken = accessToken ?: throw IllegalStateException("must set access_token")

        val url = URL("$baseUrl$PATH_CONNECT_ISSUE_SESSION_ID")
        val builder = HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            // The caller's access token is sent as the bearer token, not the client's Basic key.
            authorizationBearer(bearerToken)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
            body(Json.encodeToString(request))
        }
        return builder.build()
    }
}
