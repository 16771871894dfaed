/*
 * Builds the SDK's services by hand, passing preferences, JWT, cookie and HTTP-client objects into
 * each implementation. Each call returns new objects and nothing is cached, so repeated calls
 * never share state. As a result, the token service's CookieServiceImpl is separate from the one
 * returned by provideCookieService. The token and session services also each get their own
 * HttpClient.
 */
package com.galratix.android.lib.auth

import android.content.Context

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.pref.SessionIdPreferences
import com.galratix.android.lib.auth.pref.TokenPreferences
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.CookieServiceImpl
import com.galratix.android.lib.auth.service.JWTServiceImpl
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.SessionServiceImpl
import com.galratix.android.lib.auth.service.TokenService
import com.galratix.android.lib.auth.service.TokenServiceImpl

object ServiceLocator {
    fun provideCookieService(context: Context): CookieService {
        return CookieServiceImpl(context)
    }
    fun provideTokenService(context: Context): TokenService {
        val tokenPreferences = TokenPreferences(context)
        val jwtService = JWTServiceImpl()
        val cookieService = CookieServiceImpl(context)
        // Within one token service, this single HttpClient is shared by the token client and the
        // revoke client.
        val httpClient = HttpClient()
        val tokenAPIClient = TokenAPIClient(httpClient)
        val revokeTokenAPIClient = RevokeTokenAPIClient(httpClient)
        return TokenServiceImpl(
            tokenPreferences,
            jwtService,
            cookieService,
            tokenAPIClient,
            revokeTokenAPIClient
        )
    }
    fun provideSessionService(context: Context): SessionService {
        val sessionIdPreferences = SessionIdPreferences(context)
        val httpClient = HttpClient()
        val issueSessionIdAPIClient = IssueSessionAPIClient(httpClient)
        return SessionServiceImpl(
            sessionIdPreferences,
            issueSessionIdAPIClient
        )
    }
}
