/*
 * Turns a failed call into one of two serializable error kinds, each with a numeric code and a log
 * line. Server errors look up the body code in DmmApiErrorEnum, and other throwables are classed
 * by type.
 */
package com.galratix.android.lib.auth.model

import com.galratix.android.lib.auth.api.NetworkException
import com.galratix.android.common.DmmApiErrorEnum
import java.io.Serializable

sealed class HttpError : Serializable {
    
    abstract val errorCode: Int

    
    abstract val logMessage: String

    class ServerError(error: ApiError) : HttpError() {
        val apiError = DmmApiErrorEnum.getError(error.body.code)
        override val errorCode = API_ERROR
        /**
         * apiError is nullable, so a code that getError does not match logs "null" for the name
         * and the message.
         */
        override val logMessage = "response_id : ${error.header.responseId} error_code : ${apiError?.name} error_message : ${apiError?.errorMessage}"
    }

    class InternalError(error: Throwable) : HttpError() {
        val message = error.message
        /**
         * Only NetworkException maps to NETWORK_ERROR_CODE; every other throwable maps to
         * ERR_EXCEPTION.
         */
        override val errorCode: Int = if (error is NetworkException) NETWORK_ERROR_CODE else ERR_EXCEPTION
        override val logMessage = "error_code : $errorCode error_message : $message"
    }

    companion object {
        const val NETWORK_ERROR_CODE = 10000
        const val CONNECTION_FAILED = 10001
        const val ERR_EXCEPTION = 10002
        const val ERR_TIMEOUT_EXCEPTION = 10003
        const val ERR_JSON_EXCEPTION = 10004
        const val API_ERROR = 10005
    }
}
