/*
 * Holds what every OpenAPI request client shares: client id, secret and redirect URI, read from
 * ConfigService once when the object is built, plus the gateway URL and a Basic auth key for
 * subclasses' createRequest.
 */
package com.galratix.android.lib.auth.api.openapi

import android.util.Base64
import com.galratix.android.lib.auth.api.APIClient
import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import com.galratix.android.lib.auth.service.ConfigService

internal abstract class DMMOpenAPIClient<T : DMMOpenAPIResponse>(client: HttpClient) : APIClient<DMMOpenAPICallback<T>>(client) {
    private val config = ConfigService.getConfig()
    private val clientId: String = config.clientID
    private val clientSecret: String = config.clientSecret

    protected val redirectUri: String = config.redirectUri

    protected val baseUrl: String
        get() {
            return "https://gw.dmmapis.com"
        }

    /**
     * "id:secret" is encoded as UTF-8 bytes and then Base64; for example "a:b" gives "YTpi".
     * NO_WRAP keeps the value on one header line.
     */
    protected val authKey: String
        get() {
            val keyString = "$clientId:$clientSecret"
            val byteArray = keyString.toByteArray()
            return Base64.encodeToString(byteArray, Base64.NO_WRAP)
        }
}
