/*
 * Runs Facebook login for the game SDK and turns the result into a FacebookUser sent to a
 * LoginThirdCallback. login resets per-login state and registers facebookCallback with a fresh
 * CallbackManager. It then logs out any current token and asks for read permissions, and the host
 * must pass activity results to onActivityResult so the Facebook SDK can finish. Success comes in
 * two steps that share state: facebookCallback.onSuccess stores the LoginResult, and the
 * ProfileTracker built in init reports the user once a new profile appears. Cancel and error go
 * straight to the callback and to analytics and monitoring reports.
 */
package com.elvano.sdk.drabetro.common.oauth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.common.monitor.MonitorData;
import com.elvano.sdk.drabetro.common.monitor.MonitorUtils;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.GtaMonitorUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.module.base.GtaLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {

    private static FacebookManager sFacebookManager;
    /**
     * Created again by every login call; it is null until the first login, so onActivityResult
     * does nothing before then.
     */
    private CallbackManager callbackManager;
    /**
     * Set by facebookCallback.onSuccess and read by the profile tracker; login does not clear it.
     */
    private LoginResult result;//FB登录的返回数据
    private Context mActivity;
    private LoginThirdCallback mCallback;//GTA页面登录的回调
    /**
     * Makes sure one login is reported only once: set when the profile tracker starts reporting,
     * and reset by each login call.
     */
    private boolean isLoginCallbackSuccess = false;

    public final synchronized static FacebookManager getInstance() {
        if (sFacebookManager == null) {
            sFacebookManager = new FacebookManager();
        }
        return sFacebookManager;
    }

    /**
     * Initializes the Facebook SDK and creates the ProfileTracker whose change handler finishes
     * logins. Success is reported only from that handler, so this must run before login.
     */
    public void init(final Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        ProfileTracker profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                // A user is built only when a callback is set, a LoginResult has been stored and
                // the new profile is non-null, and only once per login.
                if (mCallback != null && result != null && newProfile != null && !isLoginCallbackSuccess) {
                    try {
                        isLoginCallbackSuccess = true;
                        OAuthUser facebookUser = new FacebookUser();
                        facebookUser.setShowName(newProfile.getFirstName());
                        facebookUser.setUserId(newProfile.getId());
                        facebookUser.setType(2);
                        //get token
                        AccessToken accessToken = result.getAccessToken();
                        // With access token abc, the stored token string is {"token":"abc"}.
                        JSONObject tokenJson = new JSONObject().put("token", accessToken.getToken());
                        facebookUser.setToken(tokenJson.toString());
                        mCallback.onSuccess(facebookUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCallback.onFailure(Tools.getString(context, "gta_data_exception"));
                        // GTA错误监控：Facebook登入请求失败
                        MonitorData data = new MonitorData.Builder("fb", "client",
                                "channel").excCode("100133").excTitle("Facebook登录接口请求失败").excDesc("Facebook登录接口请求失败")
                                .excDetail("失败详情：" + e.getMessage()).build();
                        MonitorUtils.getInstance().report(data);
                    }
                } else if (!isLoginCallbackSuccess) {
                    GtaLog.d("Facebook login 失败，" + "callback = " + mCallback + " ,result = " + result + " ,currentProfile = " + newProfile);
                    Log.i("Facebook login ", "Facebook login 失败，" + "callback = " + mCallback + " ,result = " + result + " ,currentProfile = " + newProfile);

                }
            }
        };
    }

    /**
     * The context must be an Activity, since it is cast for the permission request.
     */
    public void login(Context activity, LoginThirdCallback callback) {
        this.mActivity = activity;
        // Reset before the callback is replaced, so the profile tracker can report this new login.
        isLoginCallbackSuccess = false;
        this.mCallback = callback;
        // A new CallbackManager is created for each login, and the same facebookCallback is
        // registered on it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        // Any existing token is logged out first, so the permission request below starts with no
        // current session.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        //激活Facebook登陆
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // 无权限要求时不传入任何参数
        // 如果要取得email信息，传入字符串"email"
        // 如果要取得公开的个人信息，传入字符串"public_profile"
        // 如果要取得朋友列表信息，传入字符串"user_friends"
        // 详细的权限信息可以参看Facebook官方文档
        GameConfig config = SdkManager.getInstance().getConfig();
        List<String> list;
        // The friend-list permission is added only when the game config enables it; a null config
        // falls back to email and public profile.
        if (null != config && config.getFacebook_user_friends_flag()) {
            list = Arrays.asList("email", "public_profile", "user_friends");
            Log.d("mastersdk-gta", "login: user_friends");
        } else {
            list = Arrays.asList("email", "public_profile");
            Log.d("mastersdk-gta", "login: no");
        }

        loginManager.logInWithReadPermissions((Activity) activity, list);
    }

    /**
     * Passes every result to the Facebook SDK once login has created callbackManager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void logout() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Replaces the callback without resetting isLoginCallbackSuccess or starting a login.
     */
    public void setLoginCallback(LoginThirdCallback callback) {
        this.mCallback = callback;
    }


    //配置facebook登录回调的接口
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) { // 登录成功
            result = loginResult;
            Log.d("FacebookManager", "onSuccess");
        }

        @Override
        public void onCancel() {
            Log.d("FacebookManager", "onCancel");
            if (mCallback != null) {
                mCallback.onFailure(Tools.getString(mActivity, "gta_login_failed"));
            } else {
                Log.i("Facebook login ", "失败，callback为空");
            }
            GtaAnalysisUtils.getInstance().reportFirst
                    ("LoginFailed", "登录失败", "4");
            GtaAnalysisUtils.getInstance().reportSecond(
                    "NormalLoginFailed", "普通登录失败",
                    "4.3", "google授权登录返回数据异常,clientId is null");
            GtaAnalysisUtils.getInstance().reportThird("UserCancel",
                    "用户授权取消", "4.3.8",
                    "Facebook授权登录返回cancel");

            // GTA错误监控：Facebook登录授权失败
            GtaMonitorUtils.getInstance().reportMonitor("FacebookAuthFailed", "Facebook授权登录失败", -1, "用户授权取消");

            // GTA观察者
            MonitorData data = new MonitorData.Builder("fb", "client",
                    "channel").excCode("100133").excThirdCode("100133").excTitle("FB登录授权失败").excDesc("FB登录授权失败，onCancel")
                    .excDetail("失败详情：" + "用户授权取消").build();
            MonitorUtils.getInstance().report(data);
        }

        @Override
        public void onError(FacebookException exception) { // 登录失败
            // An error fails the callback with the network-error message rather than the
            // login-failed one used on cancel.
            if (mCallback != null) {
                mCallback.onFailure(Tools.getString(mActivity, "gta_network_error"));
                Log.d("FacebookManager", "onError" + exception);
            } else {
                Log.i("Facebook login ", "失败，callback为空");
            }
            GtaAnalysisUtils.getInstance().reportFirst
                    ("LoginFailed", "登录失败", "4");
            GtaAnalysisUtils.getInstance().reportSecond(
                    "NormalLoginFailed", "普通登录失败",
                    "4.3", "google授权登录返回数据异常,clientId is null");
            GtaAnalysisUtils.getInstance().reportThird("FBLoginFailed",
                    "到达Facebook授权登录失败页", "4.3.3",
                    "Facebook授权登录失败：" + exception);
            // GTA错误监控：Facebook登录授权失败
            int code = -1;
            String msg;
            if (null != exception) {
                code = exception.hashCode();
                msg = exception.getMessage();
            } else {
                msg = "Facebook授权登录失败";
            }
            GtaMonitorUtils.getInstance().reportMonitor("FacebookAuthFailed", "Facebook授权登录失败", code, msg);
            // GTA观察者
            MonitorData data = new MonitorData.Builder("fb", "client",
                    "channel").excCode("100133").excThirdCode(code + "").excTitle("FB登录授权失败")
                    .excDesc("FB登录授权失败，code=" + code)
                    .excDetail("失败详情：" + msg).build();
            MonitorUtils.getInstance().report(data);
        }
    };

}
