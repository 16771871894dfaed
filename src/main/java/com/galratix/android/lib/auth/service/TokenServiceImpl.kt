/*
 * Issues, refreshes, extends and revokes tokens through the two API clients and keeps the results
 * in TokenPreferences. Each request reports through a DMMOpenAPICallback, and its outcome becomes
 * one TokenEventListener event: onCompleteLogin with the access token, onFailedLogin with an
 * HttpError, or onCancelLogin with a reason. Issuing and refreshing both save the response and
 * then, when the config enables automatic extension, chain into exchangeAccessToken, so the
 * listener hears of completion only from the exchange. load rebuilds an AccessToken from stored
 * values, and refreshAccessToken reads it to decide whether a refresh is due.
 */
package com.galratix.android.lib.auth.service

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.TokenResponse
import com.galratix.android.lib.auth.api.json.convertToApiError
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.pref.TokenPreferences
import java.util.Calendar
import java.util.Date

/**
 * The client secret and the automatic-extension switch are read from ConfigService at call time,
 * not held as constructor state.
 */
internal class TokenServiceImpl(
    private val preferences: TokenPreferences,
    internal val jwtService: JWTService,
    private val cookieService: CookieService,
    private val tokenApi: TokenAPIClient,
    private val revokeTokenApi: RevokeTokenAPIClient
) : TokenService {

    companion object {
        internal const val TAG = "TokenServiceImpl"
    }

    /**
     * An empty code cancels with NO_AUTH_CODE before any request is sent. On a server failure, an
     * exception, a cancellation or a failed ID token check, clearLocalData runs before the
     * listener is notified.
     */
    override fun issueAccessToken(authCode: String, listener: TokenEventListener?) {

        // 認可コードの有無チェック
        if (authCode.isEmpty()) {
            listener?.onCancelLogin(TokenEventCancelReason.NO_AUTH_CODE)
            return
        }

        tokenApi.issueAccessToken(authCode, object : DMMOpenAPICallback<TokenResponse>() {
            override fun onSuccess(model: TokenResponse) {

                // ID Tokenの検証
                val idToken = model.body.idToken
                val clientSecret = ConfigService.getConfig().secretKey
                // Verification comes before save, so an ID token that fails the check is never
                // stored.
                val result = jwtService.certificate(idToken, clientSecret)

                when (result) {
                    is CertificateResult.Success -> {
                        // 各種データの保存
                        save(model)
                        // 自動延長
                        if (ConfigService.getConfig().extendTokenAutomatically) {
                            // With automatic extension, onCompleteLogin is left to the exchange
                            // callback, which may instead report a failure or a cancellation.
                            exchangeAccessToken(model.body.accessToken, listener)
                        } else {
                            listener?.onCompleteLogin(model.body.accessToken)
                        }
                    }
                    is CertificateResult.Failure -> {
                        Log.d(TAG, "トークン発行失敗")
                        clearLocalData()
                        // The check's throwable is wrapped as InternalError, the same type that
                        // onError uses for thrown exceptions.
                        listener?.onFailedLogin(HttpError.InternalError(result.throwable))
                    }
                }
            }

            override fun onFailure(error: DMMOpenAPIError) {
                Log.d(TAG, "トークン発行失敗")
                val error = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, error.logMessage)
                clearLocalData()
                listener?.onFailedLogin(error)
            }

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "トークン発行処理開始")
                // Only the issue path signals onStartPublishToken; refresh and exchange starts are
                // just logged.
                listener?.onStartPublishToken()
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "トークン発行失敗")
                val error = HttpError.InternalError(e)
                Log.e(TAG, error.logMessage)
                clearLocalData()
                listener?.onFailedLogin(error)
            }

            override fun onCancel() {
                Log.d(TAG, "トークン発行キャンセル")
                clearLocalData()
                listener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
            }

        })
    }

    /**
     * Preconditions are checked in order, and each one cancels with its own reason without sending
     * anything: a stored token must load (FAIL_LOAD_PREFERENCE), less than an hour must remain
     * before expiry (TOKEN_IS_IN_PERIOD), and the refresh token must be non-empty
     * (NO_REFRESH_TOKEN). Unlike issueAccessToken, failures here leave stored data in place.
     */
    override fun refreshAccessToken(listener: TokenEventListener?) {
        // also takes an inline lambda, so each return inside it exits refreshAccessToken itself.
        load().also { result ->
            if (result == null) {
                listener?.onCancelLogin(TokenEventCancelReason.FAIL_LOAD_PREFERENCE)
                return
            }
            // トークンの有効期限チェック
            val current = System.currentTimeMillis()
            val needRefresh = needRefresh(result.expire, current)
            if (!needRefresh) {
                Log.d(TAG, String.format("トークン有効期間に猶予があるためリフレッシュしませんでした。(%s)", result.expire.toString()))
                listener?.onCancelLogin(TokenEventCancelReason.TOKEN_IS_IN_PERIOD)
                return
            }

            val refreshToken = result.refreshToken

            // リフレッシュトークンの有無チェック
            if (refreshToken.isEmpty()) {
                Log.e(TAG, "refresh_token文字列が空です")
                listener?.onCancelLogin(TokenEventCancelReason.NO_REFRESH_TOKEN)
                return
            }

            tokenApi.refreshToken(refreshToken, object : DMMOpenAPICallback<TokenResponse>() {
                override fun onSuccess(model: TokenResponse) {
                    Log.d(TAG, "トークンリフレッシュ成功")
                    // 各種データの保存
                    save(model)
                    if (ConfigService.getConfig().extendTokenAutomatically) {
                        // 自動延長
                        exchangeAccessToken(model.body.accessToken, listener)
                    } else {
                        listener?.onCompleteLogin(model.body.accessToken)
                    }
                }

                override fun onFailure(error: DMMOpenAPIError) {
                    val apierror = HttpError.ServerError(error.convertToApiError())
                    Log.e(TAG, apierror.logMessage)
                    listener?.onFailedLogin(apierror)
                }

                override fun onStart(request: HttpRequest) {
                    Log.d(TAG, "トークンリフレッシュ処理開始")
                }

                override fun onError(e: Throwable) {
                    val error = HttpError.InternalError(e)
                    Log.e(TAG, error.logMessage)
                    listener?.onFailedLogin(error)
                }

                override fun onCancel() {
                    Log.d(TAG, "トークンリフレッシュキャンセル")
                    listener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
                }
            })
        }
    }

    /**
     * Both stored tokens must be present; if either is null or empty, the method only logs and
     * returns, and local data is kept. Each token goes out in its own request through the same
     * revokeAccessToken call, and the callbacks only log, so no outcome reaches a listener.
     */
    override fun revokeAccessToken() {
        val accessToken = preferences.getAccessToken()
        val refreshToken = preferences.getRefreshToken()
        if (accessToken.isNullOrEmpty()) {
            Log.e(TAG, "access_tokenが空です")
            return
        }
        if (refreshToken.isNullOrEmpty()) {
            Log.e(TAG, "refresh_tokenが空です")
            return
        }

        revokeTokenApi.revokeAccessToken(
            accessToken,
            object : DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
                override fun onStart(request: HttpRequest) {
                    Log.d(TAG, "アクセストークン削除処理開始")
                }

                override fun onSuccess(model: DMMOpenAPIEmptyResponse) {
                    Log.d(TAG, "アクセストークン削除成功")
                }

                override fun onError(e: Throwable) {
                    val error = HttpError.InternalError(e)
                    Log.e(TAG, error.logMessage)
                }

                override fun onFailure(error: DMMOpenAPIError) {
                    val apierror = HttpError.ServerError(error.convertToApiError())
                    Log.e(TAG, apierror.logMessage)
                }

                override fun onCancel() {
                    Log.d(TAG, "アクセストークン削除処理キャンセル")
                }
            })

        revokeTokenApi.revokeAccessToken(
            refreshToken,
            object : DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
                override fun onStart(request: HttpRequest) {
                    Log.d(TAG, "リフレッシュトークン削除処理開始")
                }

                override fun onSuccess(model: DMMOpenAPIEmptyResponse) {
                    Log.d(TAG, "リフレッシュトークン削除成功")
                }

                override fun onError(e: Throwable) {
                    val error = HttpError.InternalError(e)
                    Log.e(TAG, error.logMessage)
                }

                override fun onFailure(error: DMMOpenAPIError) {
                    val apierror = HttpError.ServerError(error.convertToApiError())
                    Log.e(TAG, apierror.logMessage)
                }

                override fun onCancel() {
                    Log.d(TAG, "リフレッシュトークン削除処理キャンセル")
                }
            })

        // Neither callback affects this step. The tokens were already read into locals, so
        // clearing cannot change what the requests carry.
        clearLocalData()
    }

    /**
     * The result is non-null only if the ID token parses and every other stored field is present;
     * any missing value returns null through the elvis returns inside the constructor arguments.
     */
    override fun load(): AccessToken? {
        val idToken = preferences.getIdToken() ?: return null
        // A stored ID token that cannot be parsed is treated as no token, so load returns null
        // rather than throwing.
        val parsedIdToken = try {
            jwtService.parseIdToken(idToken)
        } catch (e: RuntimeException) {
            null
        }
        if (parsedIdToken != null) {
            return AccessToken(
                token = preferences.getAccessToken() ?: return null,
                type = preferences.getAccessTokenType() ?: return null,
                expire = preferences.getAccessTokenExpire() ?: return null,
                scope = preferences.getAccessTokenScope() ?: return null,
                refreshToken = preferences.getRefreshToken() ?: return null,
                idToken = parsedIdToken
            )
        }
        return null
    }

    // region internal methods

    internal fun clearLocalData() {
        // Reached on every failed issue outcome and after revocation; the cookie renewal runs once
        // preferences.clear() has returned.
        preferences.clear().also {
            cookieService.renewalCookie()
            Log.d(TAG, "内部データ削除完了")
        }
    }

    /**
     * Treats expireTime as epoch seconds and returns true when now plus one hour is strictly later
     * than expiry; multiplying by 1000L widens to Long before the product can overflow Int.
     * Example: now 1_000_000_000_000 ms becomes 1_000_003_600_000; expireTime 1_000_003_000 gives
     * 1_000_003_000_000, so the result is true; expireTime 1_000_004_000 gives false, and an exact
     * tie is false.
     */
    @VisibleForTesting
    fun needRefresh(expireTime: Int, currentTimeMillis: Long): Boolean {
        val calendar = Calendar.getInstance().apply {
            time = Date(currentTimeMillis)
            add(Calendar.HOUR, 1)
        }
        val currentDate = calendar.time
        val expireDate = Date(expireTime * 1000L)

        Log.d(TAG, "current：$currentDate")
        Log.d(TAG, "expireDate：$expireDate")

        // 有効期限まで1時間を切っていたらtrue
        return currentDate > expireDate
    }

    /**
     * An empty token cancels with NO_ACCESS_TOKEN. A successful exchange saves its own response
     * over what issue or refresh just stored, then completes the login. Failures only notify the
     * listener and keep earlier stored data.
     */
    internal fun exchangeAccessToken(accessToken: String, listener: TokenEventListener?) {
        if (accessToken.isEmpty()) {
            Log.e(TAG, "access_token文字列が空です")
            listener?.onCancelLogin(TokenEventCancelReason.NO_ACCESS_TOKEN)
            return
        }

        tokenApi.exchangeToken(accessToken, object : DMMOpenAPICallback<TokenResponse>() {
            override fun onSuccess(model: TokenResponse) {
                Log.d(TAG, "トークン延長成功")
                save(model)
                listener?.onCompleteLogin(model.body.accessToken)
            }

            override fun onFailure(error: DMMOpenAPIError) {
                Log.d(TAG, "トークン延長失敗")
                val apierror = HttpError.ServerError(error.convertToApiError())
                Log.e(TAG, apierror.logMessage)
                listener?.onFailedLogin(apierror)
            }

            override fun onStart(request: HttpRequest) {
                Log.d(TAG, "トークン延長処理開始")
            }

            override fun onError(e: Throwable) {
                Log.d(TAG, "トークン延長失敗")
                val error = HttpError.InternalError(e)
                Log.e(TAG, error.logMessage)
                listener?.onFailedLogin(error)
            }

            override fun onCancel() {
                Log.d(TAG, "トークン延長キャンセル")
                listener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
            }

        })
    }

    /**
     * The four access-token fields are always overwritten, while the ID and refresh tokens are
     * written only when the response carries them, so an absent value keeps the one stored before.
     */
    internal fun save(response: TokenResponse): Unit = with(response.body) {
        preferences.putAccessToken(accessToken)
        preferences.putAccessTokenType(tokenType)
        preferences.putAccessTokenExpire(expiresIn)
        preferences.putAccessTokenScope(scope)

        idToken?.let { preferences.putIdToken(it) }
        refreshToken?.let { preferences.putRefreshToken(it) }
    }

    // endregion
}
