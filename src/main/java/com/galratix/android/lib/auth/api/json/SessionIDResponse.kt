/*
 * Decodes a response whose header overrides the parent type's and whose body holds two ID strings.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionIDResponse(
    override val header: Header,
    val body: Body
) : DMMOpenAPIResponse() {

    /**
     * Neither field has a default, so decoding fails when unique_id or secure_id is missing.
     */
    @Serializable
    data class Body(
        @SerialName("unique_id")
        val uniqueId: String,
        @SerialName("secure_id")
        val secureId: String
    )
}
