/*
 * Stands in for login when running under the emulator, reading session IDs from its own private
 * preferences instead of a server. Token queries return fixed values, and publish and update
 * report success at once. Logged-in state means a non-empty stored secure ID: callers set it
 * through saveSecureId and saveUniqueId, and logout overwrites it with "".
 */
package com.galratix.android.sdk.olgid.auth.emulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.galratix.android.api.DmmApiCallBack;
import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;
import com.galratix.android.sdk.olgid.net.cookie.DmmOlgIdCookieUtil;
import com.galratix.android.util.StringUtils;

import java.util.Date;

public class DmmOlgIdEmulatorAuthAgent implements DmmOlgIdAuthAgent {
	
	private interface Preference {
		String NAME = DmmOlgIdEmulatorAuthAgent.class.getName() + ".pref";
		
		interface Key {
			String UNIQUE_ID = "emulator_unique_id";
			String SECURE_ID = "emulator_secure_id";
		}
	}
	
	@SuppressLint("StaticFieldLeak")
	protected static DmmOlgIdEmulatorAuthAgent sInstance;
	private Context mContext;
	
	public static synchronized DmmOlgIdEmulatorAuthAgent createInstance(Context applicationContext) {
		// The first context is kept, and later calls return the same instance whatever context
		// they pass.
		if (sInstance == null) {
			sInstance = new DmmOlgIdEmulatorAuthAgent(applicationContext);
		}
		return DmmOlgIdEmulatorAuthAgent.getInstance();
	}
	
	public static synchronized DmmOlgIdEmulatorAuthAgent getInstance() {
		return sInstance;
	}

	private DmmOlgIdEmulatorAuthAgent(Context applicationContext) {
		mContext = applicationContext;
	}
	
	@Override
	public void startLoginActivity(Activity activity) {
	
	}
	
	@Override
	public void startRegisterActivity(Activity activity) {
	
	}
	
	@Override
	public boolean isLoggedIn() {
		// logout stores "" rather than removing the key, so this check must reject the empty
		// string as well as null.
		return !StringUtils.isEmpty(getSecureId());
	}
	
	@Override
	public void logout() {
		// The two writes happen together under the instance lock.
		synchronized (this) {
			saveSecureId("");
			saveUniqueId("");
		}
		DmmAuthData.clearInstance(); // remove internal session info
		DmmOlgIdCookieUtil.resetCookieForLogout(mContext); // remove cookie for WebView
		DmmApiAuthToken.clearInstance(); // remove access token for webview or api
	}
	
	@Override
	public boolean isPublishedIntSession() {
		// Always true, whether or not any IDs are stored.
		return true;
	}
	
	@Override
	public String getUserHash() {
	    return "";
	}

    @Override
    public @Nullable String getUserId() {
        return "";
    }

	@Override
	public String getAccessToken() {
	    return null;
	}
	
	@Override
	public boolean isAccessTokenExpired() {
	    return false;
	}
	
	@Override
	public boolean isAbleUpdateAccessToken() {
		return false;
	}
	
	@Override
	public Date getAccessTokenExpirationDate() {
		// 31 days from now
		return isLoggedIn() ? new Date(System.currentTimeMillis() + (31L * 24 * 60 * 60 * 1000))
							: null;
	}
	
	@Override
	public @Nullable String getUniqueId() {
		return getSharedPreference().getString(Preference.Key.UNIQUE_ID, null);
	}
	
	@Override
	public @Nullable String getSecureId() {
		return getSharedPreference().getString(Preference.Key.SECURE_ID, null);
	}
	
	@Override
	public void publishIntSession(DmmApiCallBack callBack) {
		sendEmptySuccess(callBack);
	}
	
	@Override
	public void updateAccessToken(DmmApiCallBack callBack) {
		sendEmptySuccess(callBack);
	}
	
	@Override
	public void refreshUserHash() {
	}
	
	@Override
	public void clearUserHash() {
	}
	
	/**
	 * A null callback is skipped, so both publishIntSession and updateAccessToken accept null.
	 */
	private void sendEmptySuccess(DmmApiCallBack callBack) {
		if (callBack != null) {
			callBack.onSuccess();
		}
	}
	
	@SuppressLint("CommitPrefEdits")
	public void saveUniqueId(String uniqueId) {
		// commit writes synchronously, so an isLoggedIn or getUniqueId straight after saving sees
		// the new value.
		getSharedPreference().edit().putString(Preference.Key.UNIQUE_ID, uniqueId).commit();
	}
	
	@SuppressLint("CommitPrefEdits")
	public void saveSecureId(String secureId) {
		getSharedPreference().edit().putString(Preference.Key.SECURE_ID, secureId).commit();
	}
	
	private SharedPreferences getSharedPreference() {
		// Both IDs share one private preferences file named after this class, separate from the
		// release agent's file.
		return mContext.getSharedPreferences(Preference.NAME, Context.MODE_PRIVATE);
	}
}
