/*
 * Deserializes an error response from the open API with kotlinx serialization and converts it into
 * the app's ApiError model, copying the header result code and response id, plus the body's code,
 * reason and validation errors.
 */
package com.galratix.android.lib.auth.api.json

import com.galratix.android.lib.auth.model.ApiError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DMMOpenAPIError(
    override val header: Header,
    val body: Body
) : DMMOpenAPIResponse() {
    @Serializable
    data class Body(
        val code: String,
        val reason: String,
        @SerialName("validation_errors")
        val validationErrors: Map<String, String>? = null
    )
}

internal fun DMMOpenAPIError.convertToApiError(): ApiError = ApiError(
    ApiError.Header(header.resultCode, header.responseId),
    ApiError.Body(body.code, body.reason, body.validationErrors)
)
