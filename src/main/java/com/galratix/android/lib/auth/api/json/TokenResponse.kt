/*
 * Decoded with kotlinx.serialization into the inherited header and a token body whose snake_case
 * keys map to properties through SerialName. id_token and refresh_token default to null, so a
 * response without them still decodes.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * トークン発行・リフレッシュ・延長のレスポンス。expires_in は有効期限の UNIX 時刻(秒)。
 * id_token と refresh_token は返らないことがある。
 */
@Serializable
internal data class TokenResponse(
    override val header: Header,
    val body: Body
) : DMMOpenAPIResponse() {

    /**
     * The other four keys have no default, so decoding fails when any of them is missing.
     */
    @Serializable
    data class Body(
        @SerialName("access_token")
        val accessToken: String,
        @SerialName("token_type")
        val tokenType: String,
        @SerialName("expires_in")
        val expiresIn: Int,
        val scope: String,
        @SerialName("id_token")
        val idToken: String? = null,
        @SerialName("refresh_token")
        val refreshToken: String? = null
    )
}
