/*
 * Collects the URL, method, headers and body for an HttpRequest. All header helpers write into one
 * map keyed by header name, so setting the same header twice keeps the last value. build adds
 * Content-Length, and it throws unless method was called first.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpHeader
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import java.net.URL

class HttpRequestBuilder(private val url: URL) {
    private var method: HttpMethod? = null
    private val header: MutableMap<String, String> = mutableMapOf()
    private var body: String = ""

    fun header(key: String, value: String) {
        header[key] = value
    }

    fun header(key: HttpHeader, value: String) {
        this.header(key.code, value)
    }

    fun method(method: HttpMethod) {
        this.method = method
    }

    fun authorization(value: String) {
        this.header(HttpHeader.Authorization, value)
    }

    fun authorizationBearer(token: String) {
        // Example: token abc gives the Authorization value "Bearer abc".
        this.authorization("$AUTHORIZATION_BEARER$token")
    }

    fun authorizationBasic(token: String) {
        this.authorization("$AUTHORIZATION_BASIC$token")
    }

    fun accept(value: String) {
        this.header(HttpHeader.Accept, value)
    }

    fun accept(type: HttpMediaType) {
        this.accept(type.code)
    }

    fun contentType(value: String) {
        this.header(HttpHeader.ContentType, value)
    }

    fun contentType(type: HttpMediaType, charset: String? = null) {
        if (charset != null) {
            // Example: with charset UTF-8, the value is the media type code followed by ";
            // charset=UTF-8".
            this.contentType("${type.code}$CONTENT_TYPE_CHARSET$charset")
        } else {
            this.contentType(type.code)
        }
    }

    fun host(host: String) {
        this.header(HttpHeader.Host, host)
    }

    fun body(body: String) {
        this.body = body
    }

    fun build(): HttpRequest {
        // Content-Length counts the body's UTF-8 bytes, not its characters (é counts as 2), and it
        // replaces any value set through header(); an empty body gives 0.
        this.header(HttpHeader.ContentLength, body.toByteArray().size.toString())
        // The builder's own header map is passed without copying, so header calls made after build
        // also change this request's headers.
        return HttpRequest(
                url = url,
                method = method ?: throw IllegalStateException("HttpMethod is undefined. Make sure to call HttpRequestBuilder.method(HttpMethod)."),
                header = header,
                body = body
        )
    }

    companion object {
        const val AUTHORIZATION_BEARER = "Bearer "

        const val AUTHORIZATION_BASIC = "Basic "

        const val CONTENT_TYPE_CHARSET = "; charset="
    }
}
