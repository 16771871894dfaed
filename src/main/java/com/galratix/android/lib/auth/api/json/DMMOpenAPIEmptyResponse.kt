/*
 * Serializable response model that carries only the shared header and no payload fields.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.Serializable

@Serializable
internal data class DMMOpenAPIEmptyResponse(
    override val header: DMMOpenAPIResponse.Header
) : DMMOpenAPIResponse()
