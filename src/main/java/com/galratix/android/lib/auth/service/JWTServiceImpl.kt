/*
 * Verifies a JWT's signature and reads ID-token claims from its payload. certificate runs its
 * checks in order: non-blank input, two or more dot-separated segments, and a base64url header of
 * string values with an alg entry. After that only HS512 can pass, by recomputing the HMAC through
 * encodeHmac and encodeBase64 and comparing it with the third segment. Every rejection is returned
 * as a CertificateResult.Failure rather than thrown. parseIdToken works on its own and checks no
 * signature.
 */
package com.galratix.android.lib.auth.service

import android.util.Base64
import android.util.Log

import com.galratix.android.lib.auth.model.IDToken

import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import kotlinx.serialization.json.Json

internal class JWTServiceImpl : JWTService {

    companion object {

        private const val TAG = "JWTServiceImpl"

        /**
         * Messages for the CertificateException in each Failure; UNKNOWN_ALGORITHM gets a colon
         * and the raw alg value appended, for example ending in ":RS256".
         */
        const val INVALID_HEADER_JSON = "ヘッダーのJSONが不正な形式です"
        const val UNKNOWN_ALGORITHM = "不明なアルゴリズムです"
        const val NOT_ASSIGNED_JWT = "JWT文字列が未指定です"
        const val FAIL_TO_CERTIFICATE = "認証に失敗しました"
        const val NOT_JWT_TYPE = "文字列の形式がJWTではありません"
        const val NO_HEADER_ALGORITHM = "ヘッダーにアルゴリズムがありません"
    }

    /**
     * JWT署名のアルゴリズム識別子
     */
    private enum class Algorithm (
        val jwtName: String?,
        val javaName: String?
    ) {
        HMAC_SHA512("HS512", "HmacSHA512"),
        NONE("none", null),
        OTHER(null, null);

        companion object {
            fun getType(jwtName: String): Algorithm {
                // Matching is exact and case-sensitive: "HS512" gives HMAC_SHA512, while "hs512"
                // or "HS256" fall back to OTHER, whose null jwtName never matches.
                return values().firstOrNull { it.jwtName == jwtName } ?: OTHER
            }
        }
    }

    /**
     * JWTトークンを認証する
     * @param jwt JWTトークン
     * @param key HMAC認証に用いるキー
     * @return 認証結果
     */
    override fun certificate(jwt: String?, key: String): CertificateResult {
        if (jwt.isNullOrBlank()) return CertificateResult.Failure(
            CertificateException(NOT_ASSIGNED_JWT)
        )

        val jwtList = jwt.split(".")
        // A string with no dot splits into one element and is rejected here; "a.b" passes with
        // two.
        if (jwtList.size < 2) return CertificateResult.Failure(
            CertificateException(NOT_JWT_TYPE)
        )

        // JWTのヘッダーとペイロードと署名をそれぞれ個別に取り出す
        val header = jwtList[0]
        val payload = jwtList[1]
        // Segments after the third are ignored, so "h.p.s.x" is checked using only h, p and s.
        val signature = if (jwtList.size >= 3) jwtList[2] else null

        // ヘッダーをデコードしてJSONを取り出す
        val headerJson = try {
            // Every header value must be a JSON string; a header that is not base64url, or holds a
            // number or nested object, fails to decode and is reported as invalid header JSON.
            Json.decodeFromString<Map<String, String>>(decodeBase64(header))
        } catch (e: Exception) {
            return CertificateResult.Failure(
                CertificateException(INVALID_HEADER_JSON, e)
            )
        }

        // 署名アルゴリズムを判定
        if (headerJson["alg"].isNullOrBlank()) return CertificateResult.Failure(
            CertificateException(NO_HEADER_ALGORITHM)
        )
        val algorithm = headerJson["alg"]
        when (Algorithm.getType(algorithm!!)) {

            // HMAC SHA512
            Algorithm.HMAC_SHA512 -> {
                // A two-segment token, or one ending in a trailing dot such as "h.p.", has a
                // missing or empty signature and fails before any HMAC work.
                if (signature.isNullOrEmpty()) return CertificateResult.Failure(
                    CertificateException(FAIL_TO_CERTIFICATE)
                )

                // 署名を再生成して受け取った署名と比較する
                val plainJwt = "${header}.${payload}"
                // The MAC covers header and payload exactly as received, still base64url-encoded,
                // not their decoded JSON; any exception from key or Mac setup becomes a Failure
                // carrying it as cause.
                val encodeJwt = try {
                    encodeHmac(Algorithm.HMAC_SHA512, key, plainJwt)
                } catch (e: Exception) {
                    return CertificateResult.Failure(
                        CertificateException(FAIL_TO_CERTIFICATE, e)
                    )
                }

                // The comparison is of base64url text, not raw MAC bytes, so a signature sent with
                // '=' padding does not match; MessageDigest.isEqual does not stop at the first
                // differing byte.
                if (MessageDigest.isEqual(
                        signature.toByteArray(Charsets.UTF_8),
                        encodeJwt.toByteArray(Charsets.UTF_8)
                    )
                ) {
                    return CertificateResult.Success
                } else {
                    return CertificateResult.Failure(
                        CertificateException(FAIL_TO_CERTIFICATE)
                    )
                }
            }

            // 署名なしのときは常に失敗とする
            Algorithm.NONE -> return CertificateResult.Failure(
                CertificateException(FAIL_TO_CERTIFICATE)
            )
            // 不明なアルゴリズムが指定されているときは常に失敗とする
            Algorithm.OTHER -> return CertificateResult.Failure(
                CertificateException("$UNKNOWN_ALGORITHM:$algorithm")
            )
        }
    }

    /**
     * JWTトークンを渡してIDトークンをパースする
     * @param jwt JWTトークン
     * @return IDトークン
     */
    override fun parseIdToken(jwt: String): IDToken {
        // There is no bounds check: a string without a dot throws IndexOutOfBoundsException, and
        // bad base64url or JSON also throw to the caller.
        val payload = jwt.split(".")[1]
        val json = decodeBase64(payload)
        return Json.decodeFromString<IDToken>(json)
    }

    /**
     * base64url形式の文字列をデコードする
     */
    private fun decodeBase64(str: String): String {
        // Malformed base64 makes Base64.decode throw IllegalArgumentException, which certificate
        // reports as invalid header JSON.
        val decodedJwt = Base64.decode(
            str.toByteArray(Charsets.UTF_8),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
        return String(decodedJwt, Charsets.UTF_8)
    }

    /**
     * base64url形式にエンコードする
     */
    private fun encodeBase64(str: String, mac: Mac): String {
        // Besides encoding, this runs the MAC: doFinal signs the UTF-8 bytes of str, and the
        // result is encoded URL-safe, on one line, without '=' padding, the JWT signature form.
        val encodeString = Base64.encode(
            mac.doFinal(str.toByteArray(Charsets.UTF_8)),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
        return String(encodeString, Charsets.UTF_8)
    }

    /**
     * HMAC暗号化
     * @param key : 暗号化する際に必要なキー
     * @param plain : 暗号化したい文字列
     * @return 暗号化した文字列
     */
    private fun encodeHmac(alg: Algorithm, key: String, plain: String): String {
        // key.toByteArray() uses UTF-8; an empty key makes SecretKeySpec throw
        // IllegalArgumentException outside the try below, which certificate still catches.
        val keySpec = SecretKeySpec(key.toByteArray(), alg.javaName)
        val encodeMac = try {
            val mac = Mac.getInstance(alg.javaName)
            mac.init(keySpec)
            mac
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, e.message, e)
            throw e
        } catch (e: InvalidKeyException) {
            Log.e(TAG, e.message, e)
            throw e
        }
        return encodeBase64(plain, encodeMac)
    }


}
