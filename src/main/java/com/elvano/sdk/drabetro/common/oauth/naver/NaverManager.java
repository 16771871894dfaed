/*
 * Wraps NaverIdLoginSDK for the SDK's third-party login. init reads the client id, secret and name
 * from the game config and initializes the Naver SDK only when all three are set. login
 * authenticates, then passes the access token to NaverAPI.getProfile, which reports the user
 * through the same LoginThirdCallback. Every entry point does nothing unless
 * Tools.isShowNaverLogin() is true, and init has to run before login or logout can work.
 */
package com.elvano.sdk.drabetro.common.oauth.naver;

import android.content.Context;
import android.text.TextUtils;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.module.base.GtaLog;

public class NaverManager {
    private static NaverManager naverManager = null;

    /**
     * Lazily created, synchronized singleton.
     */
    public static final synchronized NaverManager getInstance() {
        if (naverManager == null) {
            naverManager = new NaverManager();
        }
        return naverManager;
    }

    public void init(Context context) {
        GtaLog.i("NaverManager call initialize");
        GameConfig gameConfig = SdkManager.getInstance().getConfig();
        String clientId = gameConfig.getNaverClientId();
        String clientSecret = gameConfig.getNaverClientSecret();
        String clientName = gameConfig.getNaverClientName();
        // The secret is logged only as "***" or an empty string, so its value never appears in the
        // log.
        GtaLog.i("clientId:" + clientId + ",clientSecret:" + (TextUtils.isEmpty(clientSecret) ? "" : "***") + ",clientName:" + clientName);
        // If any of the three values is empty, the Naver SDK stays uninitialized and only a debug
        // message is written.
        if (Tools.isShowNaverLogin() && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret) && !TextUtils.isEmpty(clientName)) {
            NaverIdLoginSDK.INSTANCE.showDevelopersLog(true);
            NaverIdLoginSDK.INSTANCE.initialize(context, clientId, clientSecret, clientName);
        } else {
            GtaLog.debugLog("NaverManager init configure，Configure Failure.");
        }
    }

    public void login(Context context, final LoginThirdCallback callback) {
        // When Naver login is disabled, the callback is never invoked, so the caller gets no
        // answer at all.
        if(Tools.isShowNaverLogin()){
            NaverIdLoginSDK.INSTANCE.authenticate(context, new OAuthLoginCallback() {
                @Override
                public void onSuccess() {
                    GtaLog.i("Naver auth success");
                    String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
                    // The token is masked in the log in the same way as the client secret.
                    GtaLog.i("accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "***"));
                    // Both results are discarded.
                    NaverIdLoginSDK.INSTANCE.getTokenType();
                    NaverIdLoginSDK.INSTANCE.getState().toString();
                    // Success is reported only after the profile request finishes, not when
                    // authentication succeeds.
                    NaverAPI.getInstance().getProfile(accessToken, callback);
                }

                @Override
                public void onFailure(int httpStatus, String message) {
                    GtaLog.i(String.format("Naver auth onFailure,code=%d, code=%s", httpStatus, message));
                    // The two error paths both go to onFailure and differ only by prefix:
                    // "onFailure" followed directly by the message, or "onError:".
                    callback.onFailure("onFailure"+message);
                }

                @Override
                public void onError(int errorCode, String message) {
                    GtaLog.i(String.format("Naver auth onError,code=%d, code=%s", errorCode, message));
                    callback.onFailure("onError:"+message);
                }
            });
        }
    }

    public void logout() {
        GtaLog.debugLog("NaverManager.call logout");
        // Gated the same way as init, so the Naver SDK is never called when Naver login is
        // disabled.
        if(Tools.isShowNaverLogin()){
            NaverIdLoginSDK.INSTANCE.logout();
        }
    }
}
