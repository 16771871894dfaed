/*
 * Internal JWT operations: certificate checks a possibly null token against a key string and
 * returns a CertificateResult, and parseIdToken turns a non-null token into an IDToken.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.IDToken

/**
 * JWT の検証と ID トークンの読み出しを司る
 */
internal interface JWTService {
    fun certificate(jwt: String?, key: String): CertificateResult
    fun parseIdToken(jwt: String): IDToken
}
