/*
 * Implements the agent on top of DMMAuthSDK. The constructor configures the SDK, and login state,
 * user ID and token data are then read back from it. Session IDs live in the DmmAuthData
 * singleton, which publishIntSession fills, and a hash of the user ID is kept in private shared
 * preferences. One instance is kept per process, so the configuration arguments take effect only
 * on the first getInstance call.
 */
package com.galratix.android.sdk.olgid.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratix.android.api.DmmApiCallBack;
import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.common.DmmOlgIdDefine;
import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.WebPageOption;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;
import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.app.auth.DmmOlgIdAuthFragmentActivity;
import com.galratix.android.sdk.olgid.net.cookie.DmmOlgIdCookieUtil;
import com.galratix.android.util.StringUtils;
import com.galratix.android.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class DmmOlgIdReleaseAuthAgent implements DmmOlgIdAuthAgent {
	
	private static final String TAG = "DmmOlgIdReleaseAuthAgent";
	
	/**
	 * The name comes from the interface rather than this class, so the preferences file follows
	 * DmmOlgIdAuthAgent's fully qualified name.
	 */
	private static final String AUTHENTICATION_PREFERENCE_NAME =
			DmmOlgIdAuthAgent.class.getName() + ".Preferences";
	
	private static final String PREFERENCE_KEY_NAME_USER_HASH = "user_hash";
	
	private static final Boolean IsIgnoreSSL =
			false;
	
	private static final Boolean ExtendTokenAutomatically =
			true;
	
	private static DmmOlgIdReleaseAuthAgent sInstance;
	
	private DMMAuthSDK       mDmmAuthSdk;
	private Context mContext;
	
	static synchronized
	DmmOlgIdReleaseAuthAgent getInstance(Context applicationContext, String redirectUrl, String clientId, String clientSecret, String secretKey, int connectTimeout, int readTimeout, boolean isSnsAuthLinkUse, boolean isMemberRegistrationLinkUse) {
		// Later calls return the existing instance and ignore all their arguments, including the
		// context.
		if (sInstance == null) {
			sInstance = new DmmOlgIdReleaseAuthAgent(applicationContext, redirectUrl, clientId, clientSecret, secretKey,
													 connectTimeout, readTimeout, isSnsAuthLinkUse, isMemberRegistrationLinkUse);
		}
		return sInstance;
	}
	
	private DmmOlgIdReleaseAuthAgent(Context applicationContext, String redirectUrl, String clientId, String clientSecret, String secretKey, int connectTimeout, int readTimeout, boolean isSnsAuthLinkUse, boolean isMemberRegistrationLinkUse) {
		mContext = applicationContext;
		List<WebPageOption> webPageOptionList = new ArrayList<>();
	
		// Each flag adds one web page option, and with both false the SDK gets an empty list.
		if (isSnsAuthLinkUse) {
			webPageOptionList.add(WebPageOption.SNS_AUTH_LINK);
		}
		if (isMemberRegistrationLinkUse) {
			webPageOptionList.add(WebPageOption.MEMBER_REGISTRATION_LINK);
		}
		// initialize DMM Authentication SDK
		DMMAuthSDK.init(new Config(
				clientId,
				clientSecret,
				redirectUrl,
				secretKey, applicationContext.getPackageName(),
				"com.galratix.android.lib.auth.AuthActivity",
				connectTimeout,
				readTimeout,
				IsIgnoreSSL,
				ExtendTokenAutomatically,
				webPageOptionList));
		
		// The instance is built after the static init above, so it is created once the
		// configuration has been handed to the SDK.
		mDmmAuthSdk = new DMMAuthSDK(applicationContext);
	}
	
	@Override
	public void startLoginActivity(Activity activity) {
		Intent intent = new Intent(activity, DmmOlgIdAuthFragmentActivity.class);
		intent.putExtra(DmmOlgIdAuthFragmentActivity.FRAGMENT_TYPE,
						DmmOlgIdAuthFragmentActivity.FRAGMENT_TYPE_LOGIN);
		// Login and register use the same request code, so the caller's onActivityResult cannot
		// tell them apart by code alone.
		activity.startActivityForResult(intent, 975914);
	}
	
	@Override
	public void startRegisterActivity(Activity activity) {
		Intent intent = new Intent(activity, DmmOlgIdAuthFragmentActivity.class);
		intent.putExtra(DmmOlgIdAuthFragmentActivity.FRAGMENT_TYPE,
						DmmOlgIdAuthFragmentActivity.FRAGMENT_TYPE_REGISTER);
		activity.startActivityForResult(intent, 975914);
	}
	
	@Override
	public boolean isLoggedIn() {
		return mDmmAuthSdk.isAuthorized();
	}
	
	@Override
	public void logout() {
		mDmmAuthSdk.logout(); // remove internal session and auth token
		DmmAuthData.clearInstance(); // remove internal session info
		DmmOlgIdCookieUtil.resetCookieForLogout(mContext); // remove cookie for WebView
		DmmApiAuthToken.clearInstance(); // remove access token for webview or api
		clearUserHash(); // remove user hash
	}
	
	@Override
	public boolean isPublishedIntSession() {
		// This is true only when both IDs stored in DmmAuthData by publishIntSession are
		// non-empty. With no DmmAuthData instance both IDs are null, so the result is false.
		return !StringUtils.isEmpty(getUniqueId()) && !StringUtils.isEmpty(getSecureId());
	}
	
	@Override
	public @Nullable String getUserHash() {
		// Returns "" rather than null when no hash has been saved.
		return mContext.getApplicationContext()
				.getSharedPreferences(AUTHENTICATION_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getString(PREFERENCE_KEY_NAME_USER_HASH, "");
	}

    @Override
    public @Nullable String getUserId() {
        return mDmmAuthSdk.getUserId();
    }

    @Override
	public @Nullable String getAccessToken() {
		// An empty token from the SDK is reported as null.
		return (!StringUtils.isEmpty(mDmmAuthSdk.getAccessToken()))? mDmmAuthSdk.getAccessToken() : null;
	}
	
	@Override
	public boolean isAccessTokenExpired() {
		// The SDK expiry is treated as epoch seconds, and an empty token counts as expired. With
		// an expiry of 1000, the token is expired at second 1001 but not at 1000, because the test
		// is strict.
		return StringUtils.isEmpty(mDmmAuthSdk.getAccessToken()) ||
			   TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) >
			   Long.valueOf(mDmmAuthSdk.getTokenExpire());
	}
	
	@Override
	public boolean isAbleUpdateAccessToken() {
		// updatable once the token expires within the next hour
		if (!StringUtils.isEmpty(mDmmAuthSdk.getAccessToken())) {
			final Date expirationDateOneHourLater =
					new Date(System.currentTimeMillis() + DmmOlgIdDefine.REFRESH_GRACE_TIME);
			// Multiplying the expiry seconds by 1000L gives milliseconds. The result is true once
			// now plus REFRESH_GRACE_TIME passes the expiry, so an already expired token also
			// qualifies, while an empty token gives false.
			Date tokenDate = new Date(mDmmAuthSdk.getTokenExpire() * 1000L);
			if (expirationDateOneHourLater.compareTo(tokenDate) > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	@Override
	public Date getAccessTokenExpirationDate() {
		// This is gated on isLoggedIn rather than on the token being present, and it converts the
		// expiry seconds to milliseconds.
		return (isLoggedIn()) ? new Date(TimeUnit.SECONDS.toMillis(Long.valueOf(mDmmAuthSdk.getTokenExpire()))) : null;
	}
	
	@Override
	public @Nullable String getUniqueId() {
		DmmAuthData authData = DmmAuthData.getInstance();
		return ((authData != null) ? authData.getUniqueId() : null);
	}
	
	@Override
	public @Nullable String getSecureId() {
		DmmAuthData authData = DmmAuthData.getInstance();
		return ((authData != null) ? authData.getSecureId() : null);
	}
	
	@Override
	public void publishIntSession(final @Nullable DmmApiCallBack callback) {
		mDmmAuthSdk.issueSessionID(new SessionEventListener() {
			@Override
			public void onStartSession() {
				// when issue SessionID request is run, will call
			}
			
			@Override
			public void onCompleteSession(@NonNull SessionID sessionID) {
				// when issue SessionID request is success, will call
				DmmAuthData.clearInstance();
				DmmAuthData.createInstance(sessionID.getUniqueId(), sessionID.getSecureId());
				callback.onSuccess();
			}
			
			@Override
			public void onFailedSession(@NonNull HttpError httpError) {
				// when issue SessionID request is failed, will call
				DmmAuthResult result = new DmmAuthResult();
				result.setError(httpError);
				callback.onFailed(result);
			}
			
			@Override
			public void onCancelSessions(@NonNull SessionEventCancelReason sessionEventCancelReason) {
				// when issue SessionID request is canceled, will call
				callback.onCancelled();
			}
		});
	}
	
	@Override
	public void updateAccessToken(final @Nullable DmmApiCallBack callback) {
		mDmmAuthSdk.refreshAccessTokenIfNeeded(new TokenEventListener() {
			@Override
			public void onStartPublishToken() {
				// when refresh AccessToken request is run, will call
			}
			
			// The refreshed token string is not kept here, and later reads go through the SDK
			// getters.
			@Override
			public void onCompleteLogin(@NonNull String token) {
				// when refresh AccessToken request is success, will call
				callback.onSuccess();
			}
			
			@Override
			public void onFailedLogin(@NonNull HttpError httpError) {
				// when refresh AccessToken request is failed, will call
				DmmAuthResult result = new DmmAuthResult();
				result.setError(httpError);
				if (callback instanceof DmmApiCallBack) {
					// Result code "0" is set on the failure result before it is passed on.
					result.setResultCode(String.valueOf(0));
				}
				callback.onFailed(result);
			}
			
			@Override
			public void onCancelLogin(@NonNull TokenEventCancelReason tokenEventCancelReason) {
				// when refresh AccessToken request is canceled, will call
				callback.onCancelled();
			}
		});
	}
	
	@Override
	public void refreshUserHash() {
		// The hash is derived from the SDK's current user ID through Util.createUserHash. An empty
		// or missing ID stores "", so getUserHash then also returns "".
		String userId = mDmmAuthSdk.getUserId();
		if (StringUtils.isEmpty(userId)) {
			saveUserHash("");
		} else {
			saveUserHash(Util.createUserHash(userId));
		}
	}
	
	@Override
	public void clearUserHash() {
		saveUserHash("");
	}
	
	@SuppressLint("CommitPrefEdits")
	private void saveUserHash(String userHash) {
		// commit writes synchronously, so a getUserHash straight afterwards sees the new value.
		mContext.getApplicationContext()
				.getSharedPreferences(AUTHENTICATION_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit()
				.putString(PREFERENCE_KEY_NAME_USER_HASH, userHash)
				.commit();
	}

}
