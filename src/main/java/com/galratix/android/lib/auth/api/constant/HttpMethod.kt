/*
 * Lists the HTTP methods the client uses; POST, the only one, both sends a body and reads the
 * response.
 */
package com.galratix.android.lib.auth.api.constant

/**
 * doOutput: リクエストボディを送るか、doInput: レスポンスボディを読むか
 */
enum class HttpMethod(val doOutput: Boolean, val doInput: Boolean) {
    POST(true, true)
}
