/*
 * Gives the app one entry point for the stored access token, for login and registration screens,
 * and for token and session calls. Every token property calls tokenService.load() again on each
 * read, so values show the state stored at that moment, and two reads can differ if storage
 * changes in between. Each launch method registers its listener with AuthActivityObserver and then
 * starts AuthActivity, and does nothing while an observer is already present. Token, session and
 * cookie work is passed to services that ServiceLocator builds, and the static init hands a Config
 * to ConfigService.
 */
package com.galratix.android.lib.auth

import android.content.Context
import android.content.Intent
import android.util.Log

import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.IDToken
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.service.ConfigService

class DMMAuthSDK(private val context: Context) {
    /**
     * Each SDK instance gets its own service objects, because every ServiceLocator call builds new
     * ones.
     */
    private val tokenService = ServiceLocator.provideTokenService(context)
    private val sessionService = ServiceLocator.provideSessionService(context)
    private val cookieService = ServiceLocator.provideCookieService(context)

    /**
     * Not cached: each public property below costs one load() call.
     */
    private val tokenModel: AccessToken?
        get() = tokenService.load()

    /**
     * True only when a token is stored and its token string is neither null, empty nor whitespace.
     */
    val isAuthorized: Boolean
        get() = tokenModel?.token.isNullOrBlank().not()

    val accessToken: String?
        get() = tokenModel?.token

    val tokenType: String?
        get() = tokenModel?.type

    val tokenExpire: Int?
        get() = tokenModel?.expire

    val tokenScope: String?
        get() = tokenModel?.scope

    val refreshToken: String?
        get() = tokenModel?.refreshToken

    val idToken: IDToken?
        get() = tokenModel?.idToken

    /**
     * Null when no token is stored or the stored token has no idToken.
     */
    val userId: String?
        get() = tokenModel?.idToken?.userId

    companion object {
        private const val TAG = "DMMAuthSDK"

        internal const val KEY_DMM_AUTH_CODE = "dmm_auth_code"
        internal const val KEY_COMPLETE_CONTINUES_LOGIN = "complete_continues_login"

        /**
         * JvmStatic lets Java callers write DMMAuthSDK.init(config) without going through
         * Companion.
         */
        @JvmStatic
        fun init(config: Config) {
            ConfigService.initConfig(config)
        }
    }

    fun launchRegisterScreen(
            isGeneral: Boolean,
            listener: AuthenticationListener
    ) {

        // While another flow's listener is registered, the call returns silently and the new
        // listener is never notified by this method.
        if (AuthActivityObserver.hasObserver()) {
            return
        }

        // The listener is registered before the activity starts, so a second launch call made in
        // the meantime is turned away by the check above.
        AuthActivityObserver.observe(listener)

        context.startActivity(
            Intent(context, AuthActivity::class.java).apply {
                putExtra(
                    "authentication_request",
                    AuthenticationRequest(
                        isGeneral,
                        AuthenticationType.REGISTER
                    )
                )
                // Starting an activity from a non-Activity Context needs NEW_TASK. Assigning flags
                // replaces any flags set earlier rather than adding to them.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    fun launchLoginScreen(isGeneral: Boolean, listener: AuthenticationListener) {

        if (AuthActivityObserver.hasObserver()) {
            return
        }

        AuthActivityObserver.observe(listener)

        context.startActivity(
            Intent(context, AuthActivity::class.java).apply {
                putExtra(
                    "authentication_request",
                    AuthenticationRequest(
                        isGeneral,
                        AuthenticationType.LOGIN
                    )
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    /**
     * Same as launchLoginScreen except for the extra force_launch_web_view flag, which is set to
     * true.
     */
    fun launchLoginScreenForIntent(isGeneral: Boolean, listener: AuthenticationListener) {

        if (AuthActivityObserver.hasObserver()) {
            return
        }

        AuthActivityObserver.observe(listener)

        context.startActivity(
            Intent(context, AuthActivity::class.java).apply {
                putExtra(
                    "authentication_request",
                    AuthenticationRequest(
                        isGeneral,
                        AuthenticationType.LOGIN
                    )
                )
                putExtra(
                    "force_launch_web_view",
                    true
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    /**
     * 認可コードで、AccessTokenの発行を行う。
     * @param authCode 認可コード
     */
    @JvmOverloads
    fun issueAccessToken(authCode: String, listener: TokenEventListener? = null) {
        tokenService.issueAccessToken(authCode, listener)
    }

    /**
     * 必要に応じてアクセストークンのリフレッシュを行う。
     */
    @JvmOverloads
    fun refreshAccessTokenIfNeeded(listener: TokenEventListener? = null) {
        // No check is made here on whether a refresh is needed; the call always goes to
        // refreshAccessToken.
        tokenService.refreshAccessToken(listener)
    }

    /**
     * セッションIDの発行を行う。
     */
    @JvmOverloads
    fun issueSessionID(listener: SessionEventListener? = null) {

        // Both values are read once into locals, so the checks and the service call use the same
        // strings. Each read still loads storage separately.
        val userId = userId
        // The user id is checked first. With no stored token, both values are missing and the
        // listener receives NO_USER_ID, not NO_ACCESS_TOKEN.
        if (userId.isNullOrBlank()) {
            Log.d(
                TAG,
                "セッション発行キャンセル"
            )
            listener?.onCancelSessions(SessionEventCancelReason.NO_USER_ID)
            return
        }

        val token = accessToken
        if (token.isNullOrBlank()) {
            Log.d(
                TAG,
                "セッション発行キャンセル"
            )
            listener?.onCancelSessions(SessionEventCancelReason.NO_ACCESS_TOKEN)
            return
        }

        sessionService.issueSessionID(userId, token, listener)
    }

    /**
     * 保持しているアクセストークンを破棄する
     */
    fun logout() {
        // Logout only delegates to revokeAccessToken and neither notifies nor clears anything
        // here.
        tokenService.revokeAccessToken()
    }

    /**
     * セッションIDをWebViewにセット
     * @param sessionID WebViewにセットするセッション情報
     */
    internal fun setDMMSession(sessionID: SessionID) {
        cookieService.setDMMSession(sessionID)
    }
}
