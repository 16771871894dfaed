/*
 * Single shared logout handler that clears the saved login, signs out of the third-party sign-in
 * managers and reports back through a stored callback. When logout is called with isReturnToLogin,
 * it opens the SDK activity with a model-name extra instead of logging out directly. The callback
 * is stored first, so the later logout(Context) or logoutCancel can still reach it.
 */
package com.elvano.sdk.drabetro.module.exit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.common.oauth.dmm.DmmManager;
import com.elvano.sdk.drabetro.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.drabetro.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.drabetro.common.oauth.huawei.HuaweiManager;
import com.elvano.sdk.drabetro.common.oauth.naver.NaverManager;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.config.SdkConfig;

/**
 * @Description:注销登录的管理器
 */
public final class LogoutManager {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls share one
     * instance.
     */
    private static LogoutManager sLogoutManager;

    /**
     * The callback is kept after use. Any later logout(Context) or logoutCancel reports to
     * whichever callback was stored last.
     */
    private LogoutCallback mLogoutCallback = null;

    private LogoutManager() {

    }

    public static synchronized LogoutManager getInstance() {
        if (sLogoutManager == null) {
            sLogoutManager = new LogoutManager();
        }
        return sLogoutManager;
    }

    public void logout(Context context, boolean isReturnToLogin, LogoutCallback logoutCallback) {
        mLogoutCallback = logoutCallback;

        if (isReturnToLogin) {
            Intent intent;

            intent = new Intent(context, SdkActivity.class);
            intent.putExtra("model", "com.elvano.sdk.drabetro.module.exit.LogoutModel");
            context.startActivity(intent);
        } else {
            logout(context);
        }
    }

    /*
     * @Description:注销登录状态
     */
    public void logout(Context context) {

        GtaAnalysisUtils.getInstance().reportSecond("LoginOut", "退出登录", "10.6");

        // Preferences and the in-memory account are cleared before the callback fires, so
        // onSuccess sees a logged-out state.
        PreferenceTools.clear(context);
        SdkConfig.getInstance().setLoginAccount(null);

        // 注销第三方 保存的用户信息
        logoutByUser();

        if (mLogoutCallback != null) {
            mLogoutCallback.onSuccess();
        }

        // Only an Activity context is finished; other context types are left untouched.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    private void logoutByUser() {
        FacebookManager.getInstance().logout();
        GooglePlusManager.getInstance().logout();
        DmmManager.getInstance().logout();
        NaverManager.getInstance().logout();
        
        HuaweiManager.logout();
    }
    
    /**
     * Unlike logoutByUser, this skips DmmManager and calls HuaweiManager.cancelAuthorization
     * instead of logout. It does not touch preferences, the account or the callback.
     */
    public void logoutOAuthAccount () {
        FacebookManager.getInstance().logout();
        GooglePlusManager.getInstance().logout();
        NaverManager.getInstance().logout();
        
        HuaweiManager.cancelAuthorization();
    }

    /*
     * @Description:取消注销账号
     */
    public void logoutCancel() {
        // Reports failure to the stored callback with code 0 and a fixed message.
        if (mLogoutCallback != null) {
            mLogoutCallback.onFailed(0, "注销失败");
        }
    }
}
