package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DMMオープンAPIのレスポンスクラス
 */
@Serializable
abstract class DMMOpenAPIResponse {

    /**
     * ヘッダー部
     */
    abstract val header: Header

    /**
     * ヘッダー部のクラス
     */
    @Serializable
    data class Header(

        /**
         * リクエスト受付結果コード
         */
        @SerialName("result_code")
        val resultCode: Int,

        /**
         * APIレスポンスID
         */
        @SerialName("response_id")
        val responseId: String
    )
}
