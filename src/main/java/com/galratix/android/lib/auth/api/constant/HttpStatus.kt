/*
 * Classifies status codes by inclusive ranges: 204 is a success, while 302 or 600 match none of
 * the three checks.
 */
package com.galratix.android.lib.auth.api.constant

object HttpStatus {
    fun isSuccess(code: Int): Boolean = code in 200..299
    fun isClientError(code: Int): Boolean = code in 400..499
    fun isServerError(code: Int): Boolean = code in 500..599
}
