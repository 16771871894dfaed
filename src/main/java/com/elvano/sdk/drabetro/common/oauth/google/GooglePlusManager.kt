/*
 * Signs a user in with Google through the AndroidX Credential Manager and passes the resulting
 * Google ID token to a LoginThirdCallback. login checks a client id read from the host app's
 * resources, builds a Sign in with Google request and fetches the credential in a coroutine;
 * handleSignIn then turns a Google ID token credential into a GoogleUser. Every failure reaches
 * the callback, and most also send analytics and monitor events, many of them through
 * reportFailure. The callback, activity reference and credentialManager are fields set by login,
 * so login must run before logout or any failure report. getInstance lazily creates one shared
 * instance and returns it on every call.
 */
package com.elvano.sdk.drabetro.common.oauth.google

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.elvano.sdk.drabetro.common.monitor.MonitorData
import com.elvano.sdk.drabetro.common.monitor.MonitorUtils
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils
import com.elvano.sdk.drabetro.common.util.GtaMonitorUtils
import com.elvano.sdk.drabetro.common.util.Tools
import com.elvano.sdk.drabetro.module.base.GtaLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class GooglePlusManager {
    private var activityRef: WeakReference<Activity>? = null // 弱引用 activity
    /**
     * Reassigned on every login, so a request that is still running reports to whichever callback
     * the latest login stored.
     */
    private lateinit var mCallback: LoginThirdCallback
    /**
     * Assigned only in login, after both client id checks pass; reading it earlier throws
     * UninitializedPropertyAccessException, which the catch in logout only logs.
     */
    lateinit var credentialManager: CredentialManager

    fun login(activity: Activity, callback: LoginThirdCallback) {
        mCallback = callback
        activityRef = WeakReference(activity)
        // The client id is looked up by name at runtime, so the host app must define a string
        // resource called server_client_id in its own package; without it the id is empty.
        val resId = activity.resources.getIdentifier("server_client_id", "string", activity.packageName)
        // getIdentifier returns 0 when no such resource exists, which yields an empty id and sends
        // the flow into the missing-id branch below.
        val clientId = if (resId == 0) "" else activity.resources.getString(resId)
        val noClientId = TextUtils.isEmpty(clientId)
        if (noClientId) {
            mCallback.onFailure(Tools.getString(activity, "gta_data_exception"))
            GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4")
            GtaAnalysisUtils.getInstance()
                .reportSecond("NormalLoginFailed", "普通登录失败", "4.3", "google授权登录返回数据异常,clientId is null")
            GtaAnalysisUtils.getInstance().reportThird("UserCancel", "用户授权取消", "4.3.8", "google授权登录返回数据异常,clientId is null")
            GtaMonitorUtils.getInstance().reportMonitor("GoogleAuthFailed", "google授权登录失败", -1, "google授权登录返回数据异常,clientId is null")

            val data: MonitorData = MonitorData.Builder("google", "client", "channel")
                .excCode("100120")
                .excTitle("Google登录接口返回失败")
                .excDesc("Google登录接口返回失败")
                .excDetail("失败详情：clientId is empty")
                .build()
            MonitorUtils.getInstance().report(data)
            return
        }
        // The trim drops leading and trailing characters at or below a space before the suffix
        // test, so "123-abc.apps.googleusercontent.com " passes and "123-abc" fails; the untrimmed
        // clientId is the value later passed to the builder.
        val wrongClientId = !clientId.trim { it <= ' ' }.endsWith(".apps.googleusercontent.com")
        if (wrongClientId) {
            mCallback.onFailure(Tools.getString(activity, "gta_data_exception"))
            GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4")
            GtaAnalysisUtils.getInstance()
                .reportSecond("NormalLoginFailed", "普通登录失败", "4.3", "google授权登录返回数据异常,clientId is null")
            GtaAnalysisUtils.getInstance().reportThird("GoogleLoginFailed", "到达google授权登录失败页", "4.3.4")
            GtaMonitorUtils.getInstance().reportMonitor("GoogleAuthFailed", "google授权登录失败", -1, "google授权登录返回数据异常,clientId is error")

            // Uses "developer" where the missing-id branch uses "channel", while both report
            // exception code 100120, so the two cases differ only in this field and in the detail
            // text.
            val data: MonitorData = MonitorData.Builder("google", "client", "developer")
                .excCode("100120")
                .excTitle("Google登录接口返回失败")
                .excDesc("Google登录接口返回失败")
                .excDetail("失败详情：clientId is not endwith apps.googleusercontent.com ")
                .build()
            MonitorUtils.getInstance().report(data)
            return
        }

        val googleSignInOption = GetSignInWithGoogleOption.Builder(clientId).build()
        credentialManager = CredentialManager.create(activity)
        val credentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleSignInOption)
            .build()
        // Running on Main means handleSignIn and the catch blocks call the callback on the main
        // thread, while withContext moves the suspending getCredential call to IO. A new scope is
        // created on each call and is not stored.
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    credentialManager.getCredential(context = activity, request = credentialRequest)
                }
                handleSignIn(result)
            } catch (e: GetCredentialCancellationException) {
                GtaLog.i("google login exception: ${e.message}")
                mCallback.onFailure(Tools.getString(activity, "gta_login_failed"))
            } catch (e: GetCredentialException) {
                GtaLog.i("google login exception: ${e.message}")
                reportFailure("Error fetching credential: ${e.message}")
            } catch (e: Exception) {
                GtaLog.i("google login exception: ${e.message}")
                reportFailure("Unexpected error: ${e.message}")
            }
        }
    }

    /**
     * The request built in login holds only a Google sign-in option. Of the branches below, only
     * the Google ID token branch calls onSuccess. The passkey and password branches only log, and
     * unrecognized types go to reportFailure.
     */
    private fun handleSignIn(result: GetCredentialResponse) {
        val credential = result.credential
        val user = GoogleUser()

        when (credential) {
            is PublicKeyCredential -> {
                val responseJson = credential.authenticationResponseJson
                GtaLog.i("Passkey credential responseJson: $responseJson")
            }

            is PasswordCredential -> {
                val username = credential.id
                val password = credential.password
                GtaLog.i("Password credential id: $username")
            }

            is CustomCredential -> {
                // createFrom parses the credential's data Bundle and throws
                // GoogleIdTokenParsingException when the Bundle is malformed, which leads to
                // reportFailure instead of onSuccess.
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)
                        user.setUserId(googleIdTokenCredential.id)
                        user.setShowName(googleIdTokenCredential.displayName)
                        // The token is wrapped in a JSON object, so setToken receives a string
                        // such as {"token":"<id token>"} rather than the bare token.
                        val dataJson = JSONObject()
                        dataJson.put("token", googleIdTokenCredential.idToken)
                        user.setToken(dataJson.toString())
                        mCallback.onSuccess(user)
                    } catch (e: GoogleIdTokenParsingException) {
                        reportFailure("Received an invalid google id token response:" + e.message)
                    }
                } else {
                    // Catch any unrecognized custom credential type here.
                    reportFailure("Unexpected type of credential")
                }
            }

            else -> {
                // Catch any unrecognized credential type here.
                reportFailure("Unexpected type of credential")
            }
        }
    }

    /**
     * Shared failure path for credential fetch errors, parse errors and unexpected credential
     * types. Every call reports exception code 100134 and embeds errorMsg in the analytics and
     * monitor details.
     */
    private fun reportFailure(errorMsg: String) {
        GtaLog.e(errorMsg)
        // Can be null if the activity has already been collected; the value is passed to
        // Tools.getString unchanged.
        val activity = getActivity()
        mCallback.onFailure(Tools.getString(activity, "gta_error"))
        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4")
        GtaAnalysisUtils.getInstance()
            .reportSecond("NormalLoginFailed", "普通登录失败", "4.3", "google授权登录返回数据异常,${errorMsg}")
        GtaAnalysisUtils.getInstance().reportThird("GoogleLoginFailed", "到达google授权登录失败页", "4.3.4", "google授权登录失败，${errorMsg}")
        GtaMonitorUtils.getInstance().reportMonitor("GoogleAuthFailed", "google授权登录失败", -1, "google授权登录返回数据解析异常")
        val data: MonitorData = MonitorData.Builder("google", "client", "channel")
            .excCode("100134")
            .excTitle("Google登录授权失败")
            .excDesc("Google登录授权失败，code=${errorMsg}")
            .excDetail("失败详情：${errorMsg}")
            .build()
        MonitorUtils.getInstance().report(data)
    }


    /**
     * Clears the Credential Manager's stored sign-in state without waiting for the result; any
     * error, including calling this before a successful login, is only logged.
     */
    fun logout() {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            try {
                val clearRequest = ClearCredentialStateRequest()
                credentialManager.clearCredentialState(clearRequest)
            } catch (e: Exception) {
                GtaLog.i("clearCredentialState exce[topm:$e.message")
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Returns null if login has not run or the activity has been garbage-collected.
     */
    private fun getActivity(): Activity? {
        return activityRef?.get()
    }

    companion object {
        private var sGooglePlusManager: GooglePlusManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): GooglePlusManager {
            if (sGooglePlusManager == null) {
                sGooglePlusManager = GooglePlusManager()
            }
            return sGooglePlusManager!!
        }
    }
}
