/*
 * Pairs each header the client sets with its exact wire name; for example, ContentType has the
 * code "Content-Type".
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpHeader(val code: String) {
    Connection("Connection"),
    Authorization("Authorization"),
    Accept("Accept"),
    ContentType("Content-Type"),
    Host("Host"),
    ContentLength("Content-Length")
}
