package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * セッション発行のリクエストクラス
 * @param userId ユーザーのID
 */
@Serializable
internal data class IssueSessionIdRequest(

    @SerialName("user_id")
    val userId: String
)
