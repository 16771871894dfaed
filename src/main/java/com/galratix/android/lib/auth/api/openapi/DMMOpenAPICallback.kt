/*
 * Turns an HttpResponse into a single callback: onSuccess with a model of type T, onFailure with a
 * DMMOpenAPIError, or onError for any exception. A failed transport result is thrown at once.
 * Empty-response callbacks succeed on status alone. Otherwise the JSON "header" object is decoded
 * first, and its resultCode decides whether the whole body is decoded as T or as an error.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.common.DmmApiErrorEnum
import com.galratix.android.lib.auth.api.HttpCallback
import com.galratix.android.lib.auth.api.HttpResponse
import com.galratix.android.lib.auth.api.constant.HttpStatus
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

/**
 * Callers pass no arguments. The vararg array is still created with the concrete response type,
 * and clazz reads that type.
 */
internal abstract class DMMOpenAPICallback<T: DMMOpenAPIResponse>(vararg type: T) : HttpCallback {
    companion object {
        private const val RESPONSE_CODE_SUCCESS = 0
    }

    // vararg配列の要素型からTのクラスを取得する
    @Suppress("UNCHECKED_CAST")
    private val clazz: Class<T> = type::class.java.componentType as Class<T>

    abstract fun onSuccess(model: T)
    abstract fun onFailure(error: DMMOpenAPIError)

    override fun onResponse(response: HttpResponse) {
        try {
            // API通信の失敗
            if (!response.isSuccess) {
                throw IllegalStateException("API Error: Status Code -> ${response.responseCode}")
            }

            // HTTPステータスが成功かつ期待値がemptyの場合、Bodyの有無を無視して成功とする
            if (HttpStatus.isSuccess(response.responseCode) && clazz.isAssignableFrom(DMMOpenAPIEmptyResponse::class.java)) {
                onSuccess(DMMOpenAPIEmptyResponse(DMMOpenAPIResponse.Header(RESPONSE_CODE_SUCCESS, "")) as T)
                return
            }

            val body = response.body ?: throw IllegalStateException("Can not found Response")
            // If the body is not a JSON object, jsonObject throws. If it has no "header" key, the
            // lookup gives null, toString gives "null", and decoding that as Header throws. Both
            // cases reach onError.
            val header = Json.parseToJsonElement(body).jsonObject["header"].toString()
            val responseHeader = Json.decodeFromString<DMMOpenAPIResponse.Header>(header)
            if (responseHeader.resultCode == RESPONSE_CODE_SUCCESS) {
                // T is erased at runtime, so the serializer is looked up from the stored Class.
                // The full body, not just the header, is decoded.
                val decodeSerializer = Json.serializersModule.serializer(clazz)
                val responseModel = Json.decodeFromString(decodeSerializer, body) as T
                onSuccess(responseModel)
                return
            }

            // A non-zero resultCode means the body is decoded as an error envelope.
            val error = Json.decodeFromString<DMMOpenAPIError>(body)
            if (error.body.reason.isNotBlank()) {
                onFailure(error)
                return
            }

            // レスポンスのreasonが無い場合、code対応表による変換を行う
            val errorMessage = DmmApiErrorEnum.getError(error.body.code)
            if (errorMessage != null) {
                onFailure(error.copy(body = error.body.copy(reason = errorMessage.errorMessage)))
                return
            }

            // The code is not in the table, so the error is passed on with its blank reason.
            onFailure(error)
        } catch (t: Throwable) {
            onError(t)
        }
    }
}
