/*
 * Models an API error reply: a header with result code and response ID, plus a body with optional
 * validation errors.
 */
package com.galratix.android.lib.auth.model

data class ApiError(
    val header: Header,
    val body: Body,
) {
    data class Header(
        val resultCode: Int,
        val responseId: String,
    )

    data class Body(
        val code: String,
        val reason: String,
        val validationErrors: Map<String, String>?,
    )
}
