/*
 * Immutable result of an HTTP exchange, pairing the originating request with its status, message,
 * headers and optional body.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpStatus

data class HttpResponse(
    val request: HttpRequest,
    val responseCode: Int,
    val responseMessage: String,
    val header: Map<String, List<String>>,
    val body: String?
) {

    val isSuccess: Boolean
        get() = HttpStatus.isSuccess(responseCode)
}
