/*
 * Signs a user in with an HMS account for an Activity and reports the outcome to a
 * LoginThirdCallback as an OAuthUser. login stores the activity weakly along with the callback,
 * then tries a silent sign-in. On an ApiException it starts the interactive sign-in, whose result
 * the host must pass back through onActivityResult with request code 1000. Both paths end in
 * dealWithResultOfSignIn, which packs the authorization code into the user's token. The auth
 * service built during login stays in shared state for logout and cancelAuthorization, which do
 * nothing before it exists.
 */
package com.elvano.sdk.drabetro.common.oauth.huawei

import android.app.Activity
import android.content.Intent

import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback
import com.elvano.sdk.drabetro.common.oauth.OAuthUser
import com.elvano.sdk.drabetro.common.util.Tools
import com.elvano.sdk.drabetro.module.base.GtaLog

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object HuaweiManager {
    /**
     * Held weakly so this singleton does not keep a finished Activity alive; when it has been
     * collected, the interactive sign-in launch is skipped.
     */
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Set only by silentSignInByHwId; it stays null until a login runs with the flag enabled.
     */
    private var mAuthService: AccountAuthService? = null
    private var mAuthParam: AccountAuthParams? = null
    /**
     * Replaced on every login, so only the latest caller receives results, from both the silent
     * and the interactive path.
     */
    private lateinit var mCallback:LoginThirdCallback

    /**
     * The host Activity must forward this same requestCode to onActivityResult, or the interactive
     * result is ignored.
     */
    private const val REQUEST_CODE_SIGN_IN = 1000

    @JvmStatic
    fun login(activity:Activity, callback: LoginThirdCallback){
        activityRef = WeakReference(activity)
        mCallback = callback
        // With the flag off, the callback is still stored but nothing in this object ever invokes
        // it.
        if(Tools.isShowHuaweiLogin()){
            silentSignInByHwId(activity)
        }
    }

    private fun silentSignInByHwId(activity: Activity) {
        // Requesting the authorization code is what makes authAccount.authorizationCode available
        // to dealWithResultOfSignIn.
        mAuthParam = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM) //Default auth parameters.
            .setAuthorizationCode() //Obtain the authorization code.
            .createParams()

        mAuthService = mAuthParam?.let {  AccountAuthManager.getService(
            activity, it
        ) } //Build the account auth service.

        mAuthService?.let {
            // This succeeds only when cached authorization exists; otherwise the failure listener
            // chooses between prompting the user and failing.
            val authAccountTask =it .silentSignIn()
            //Check whether there is cached login authorization information.
            authAccountTask.addOnSuccessListener { authAccount -> //Obtain the current login account information if authorization information exists.
                dealWithResultOfSignIn(authAccount)
            }.addOnFailureListener { e -> // If silent sign-in is not possible, start the interactive sign-in through getSignInIntent().
                if (e is ApiException) {
                    // Here it is the auth service, not the exception.
                    val signInIntent = it.getSignInIntent()
                    signInIntent.putExtra("intent.extra.isfullscreen", true)
                    getActivity()?.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN)
                }else{
                    // Failures other than ApiException end the flow at once, with no prompt shown.
                    mCallback.onFailure("silent login failed")
                }
            }
        }
    }

    /**
     * Process authentication results.
     *
     * @param authAccount Authentication result of the account.
     * @return No value is returned.
     */
    private fun dealWithResultOfSignIn(authAccount: AuthAccount) {
        GtaLog.i("display name:" + authAccount.displayName)
        GtaLog.i("openid:" + authAccount.openId)
        GtaLog.i("unionid:" + authAccount.unionId)
        GtaLog.i("authorizationCode received")

        // Type 10 matches HuaweiUser.getType(). The token is a JSON object holding only the code,
        // e.g. {"code": <authorization code>}.
        val user: OAuthUser = HuaweiUser()
        user.showName = authAccount.displayName
        user.userId = authAccount.openId
        user.type = 10
        val json = JSONObject()
        json.put("code", authAccount.authorizationCode)
        user.token = json.toString()
        mCallback.onSuccess(user)
    }

    private fun getActivity():Activity?{
        return activityRef?.get()
    }

    private fun clearActivity(){
        activityRef?.clear()
        activityRef = null
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Tools.isShowHuaweiLogin()) {
            if (requestCode == REQUEST_CODE_SIGN_IN) {
                GtaLog.i("onActivitResult of sigInInIntent, request code: $REQUEST_CODE_SIGN_IN")
                val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
                if (authAccountTask.isSuccessful) { //The sign-in is successful, and the authentication result is obtained.
                    val authAccount = authAccountTask.result
                    dealWithResultOfSignIn(authAccount)
                } else {
                    // The sign-in failed. Find the failure reason in the status code.
                    val exception = authAccountTask.exception
                    GtaLog.e("sign in failed : " + (exception as ApiException).statusCode)
                    // The message is looked up by resource name through the current activity,
                    // which may already be null.
                    mCallback.onFailure(Tools.getString(getActivity(),"gta_login_failed"))
                }
            }
        }
    }


    /**
     * Sign out an account.
     *
     * @return No value is returned.
     */
    @JvmStatic
    fun logout() {
        if (Tools.isShowHuaweiLogin()) {
            mAuthService?.let {
                // The result is only logged; the caller is never notified, and mAuthService is
                // kept for later calls.
                val task: Task<Void> = it.signOut()
                task.addOnSuccessListener {
                    GtaLog.i("signOut Success")
                }.addOnFailureListener {
                    GtaLog.i("signOut fail")
                }
            }
        }

    }


    /**
     * Cancel the authorization of an account.
     *
     * @return No value is returned.
     */
    @JvmStatic
    fun cancelAuthorization() {
        if (Tools.isShowHuaweiLogin()) {
            mAuthService?.let {
                // As with logout, the outcome is only logged, with the exception's simple class
                // name on failure.
                val task = it.cancelAuthorization()
                task.addOnSuccessListener {
                    GtaLog.i("cancelAuthorization success")
                }.addOnFailureListener { e -> GtaLog.i("cancelAuthorization failure: " + e.javaClass.simpleName) }
            }

        }

    }
}
