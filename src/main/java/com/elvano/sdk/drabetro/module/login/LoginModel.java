/*
 * Shows the login-method picker, where the guest, account, Facebook, Google and Twitter buttons
 * each report an analytics event and hand off to LoginManager or the matching OAuth manager. The
 * third-party logins share one callback: it sends a successful OAuth user to LoginManager for the
 * server request and shows any failure as a toast. On Android M and later, guest login first goes
 * through a storage-permission check. The answer comes back in onRequestPermissionsResult under
 * code 101, and a refusal can lead back through onActivityResult under code 1010. The game config
 * decides whether the guest button is enabled and what back returns.
 */
package com.elvano.sdk.drabetro.module.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.drabetro.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.drabetro.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.PermissionUtils;
import com.elvano.sdk.drabetro.common.util.ToastUtils;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.module.BaseModel;
import com.elvano.sdk.drabetro.module.login.view.LoginLayout;

public class LoginModel extends BaseModel {
    private LoginLayout mLayout;
    private View.OnClickListener mGuestClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "选择游客登录", "login",
                    "guest");
            // When the check returns false, guest login is left to onRequestPermissionsResult.
            if (checkPermission()) {
                LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
            }
        }
    };
    private View.OnClickListener mDrabetroClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "选择GTA账号登录", "login",
                    "gta");
            // This picker is closed after the hand-off, so the account login page is not stacked
            // on top of it.
            LoginManager.getInstance().loginDrabetro(mSdkActivity, false);
            mSdkActivity.finish();
        }
    };

    private View.OnClickListener mFacebookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "选择FB登录", "login",
                    "fb");
            FacebookManager.getInstance().login(mSdkActivity, mLoginCallback);
        }
    };

    private View.OnClickListener mGoogleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "选择Google登录", "login",
                    "google");
            GooglePlusManager.getInstance().login(mSdkActivity, mLoginCallback);
        }
    };

    private View.OnClickListener mTwitterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "选择twitter登录", "login",
                    "twitter");
            TwitterManager.getInstance().login(mSdkActivity, mLoginCallback);
        }
    };

    /**
     * All three providers share this callback, so success and failure are handled the same way
     * whichever button was pressed.
     */
    private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {

        @Override
        public void onSuccess(OAuthUser oauthUser) {
            LoginManager.getInstance().oauthRequest(mSdkActivity, oauthUser);
        }

        @Override
        public void onFailure(String msg) {
            ToastUtils.show(mSdkActivity, msg);
        }
    };

    public LoginModel(SdkActivity activity, Intent data) {
        mSdkActivity = activity;
        mLayout = new LoginLayout(activity);
        mSdkActivity.setContentView(mLayout);
        mLayout.setGuestClickListener(mGuestClickListener);
        mLayout.setDrabetroClickListener(mDrabetroClickListener);
        mLayout.setFacebookClickListener(mFacebookClickListener);
        mLayout.setGoogleClickListener(mGoogleClickListener);
        mLayout.setTwitterClickListener(mTwitterClickListener);
        GameConfig config = SdkManager.getInstance().getConfig();
        mLayout.setEnableGuest(config.isEnableGuest());

        GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "到达登录页", "login",
                "startlogin");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pairs with the 1010 passed to showPerSDCardTip after a refusal. A result of 1011 for
        // that code goes on with guest login even though storage permission was denied.
        if (requestCode == 1010 && resultCode == 1011) {
            LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
        }
        Log.e("result", "LoginModel onActivityResult");
        // Every result is forwarded to all three provider managers, whatever its request code.
        TwitterManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkPermission() {

        // Below Android 6.0, permissions are granted at install time, so guest login proceeds at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 请求读取SD卡的权限
        return PermissionUtils.checkPermission(mSdkActivity, 101, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only the first entry is checked, because a single permission was requested. An
                // empty result array, which Android delivers when the request is interrupted,
                // still proceeds with guest login.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // Passes 1010, the request code that onActivityResult checks for.
                        LoginManager.getInstance().showPerSDCardTip(mSdkActivity,1010);
                    } else {
                        // 权限已经获取
                        LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
                    }
                } else {
                    LoginManager.getInstance().guestLogin(mSdkActivity, true, null);
                }
                break;
            // Other request codes are ignored.
            default:
        }
    }

    @Override
    public boolean onBackPressed() {
        // 给游戏方提供接口，强制登陆就不能关闭页面
        GameConfig config = SdkManager.getInstance().getConfig();
        // With no config loaded, false is returned, the same as when force login is off.
        if (config == null) {
            return false;
        }
        return config.isForceLogin();
    }

}
