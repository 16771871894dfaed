package com.galratix.android.sdk.olgid.auth.sandbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galratix.android.api.DmmApiCallBack;
import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.app.auth.sandbox.DmmOlgIdSandboxLoginActivity;
import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;
import com.galratix.android.sdk.olgid.net.cookie.DmmOlgIdCookieUtil;
import com.galratix.android.util.StringUtils;

import java.util.Date;

public class DmmOlgIdSandboxAuthAgent implements DmmOlgIdAuthAgent {
    /**
     * One instance per process, created on the first getInstance call and never replaced.
     */
    private static DmmOlgIdSandboxAuthAgent sInstance;
    private Context mContext;

    /**
     * インスタンスを返します。
     *
     * @param context コンテキスト
     * @return インスタンス
     */
    public static synchronized DmmOlgIdSandboxAuthAgent getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (sInstance == null) {
            sInstance = new DmmOlgIdSandboxAuthAgent(context);
        }
        return sInstance;
    }

    private DmmOlgIdSandboxAuthAgent(Context context) {
        mContext = context;
    }

    @Override
    public void startLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, DmmOlgIdSandboxLoginActivity.class);
        activity.startActivityForResult(intent, 975914);
    }

    @Override
    public void startRegisterActivity(Activity activity) {
        // SandboxAuthAgentでは処理なし
    }

    @Override
    public boolean isLoggedIn() {
        // Logout stores empty strings rather than removing the keys, so this check must treat an
        // empty secure ID the same as a missing one to report logged out.
        return !StringUtils.isEmpty(getSecureId());
    }

    @Override
    public void logout() {
        // The three preference writes run together under this agent's monitor. Shared auth data,
        // cookies and the token are cleared after that block.
        synchronized (this) {
            saveSecureId("");
            saveUniqueId("");
            saveUserId("");
        }
        DmmAuthData.clearInstance();
        DmmOlgIdCookieUtil.resetCookieForLogout(mContext);
        DmmApiAuthToken.clearInstance();
    }

    @Override
    public void publishIntSession(DmmApiCallBack callBack) {
        // Sends no request and calls onSuccess at once, or does nothing if the callback is null.
        sendEmptySuccess(callBack);
    }

    @Override
    public boolean isPublishedIntSession() {
        return true;
    }

    @Override
    public boolean isAbleUpdateAccessToken() {
        return false;
    }

    @Override
    public void updateAccessToken(DmmApiCallBack callBack) {
        sendEmptySuccess(callBack);
    }

    @Override
    public boolean isAccessTokenExpired() {
        return false;
    }

    @Override
    public Date getAccessTokenExpirationDate() {
        // The expiry is a moving date 31 days after now, so it never passes while logged in: 1000
        // × 60 × 60 × 24 × 31 = 2,678,400,000 ms. This is larger than the int maximum of about
        // 2.147 billion, so the long literals are needed to avoid overflow.
        return (isLoggedIn()) ? new Date(System.currentTimeMillis() + (1000L * 60L * 60L * 24L * 31L)) : null;
    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public String getUniqueId() {
        return getSharedPreference().getString(Preference.Key.UNIQUE_ID, null);
    }

    @Override
    public String getSecureId() {
        return getSharedPreference().getString(Preference.Key.SECURE_ID, null);
    }

    @Override
    public String getUserId() {
        return getSharedPreference().getString(Preference.Key.USER_ID, null);
    }

    @Override
    public String getUserHash() {
        return "";
    }

    @Override
    public void refreshUserHash() {
        // Do nothing
    }

    @Override
    public void clearUserHash() {
        // Do nothing
    }

    private void sendEmptySuccess(DmmApiCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * 一意IDを保存します。
     *
     * @param uniqueId 一意ID
     */
    @SuppressLint("CommitPrefEdits")
    public void saveUniqueId(String uniqueId) {
        // commit() writes synchronously, so a getter called right after this returns the new
        // value. Its boolean result is ignored.
        getSharedPreference().edit()
                .putString(Preference.Key.UNIQUE_ID, uniqueId)
                .commit();
    }

    /**
     * 暗号化IDを保存します。
     *
     * @param secureId 暗号化ID
     */
    @SuppressLint("CommitPrefEdits")
    public void saveSecureId(String secureId) {
        getSharedPreference().edit()
                .putString(Preference.Key.SECURE_ID, secureId)
                .commit();
    }

    /**
     * UserIDを保存します。
     *
     * @param userId userID
     */
    @SuppressLint("CommitPrefEdits")
    public void saveUserId(String userId) {
        getSharedPreference().edit()
                .putString(Preference.Key.USER_ID, userId)
                .commit();
    }

    private SharedPreferences getSharedPreference() {
        // Each access reopens the file by name, which is the class name plus ".pref". Nothing is
        // cached in this object.
        return mContext.getSharedPreferences(Preference.NAME, Context.MODE_PRIVATE);
    }

    private interface Preference {
        String NAME = DmmOlgIdSandboxAuthAgent.class.getName() + ".pref";

        interface Key {
            String UNIQUE_ID = "sandbox_unique_id";
            String SECURE_ID = "sandbox_secure_id";
            String USER_ID = "sandbox_user_id";
        }
    }
}
