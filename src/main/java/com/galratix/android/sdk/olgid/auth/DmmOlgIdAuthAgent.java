/*
 * Defines what callers use for login, logout, session IDs, access tokens and a stored user hash. A
 * nested factory picks one of three implementations from two flags.
 */
package com.galratix.android.sdk.olgid.auth;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.galratix.android.api.DmmApiCallBack;
import com.galratix.android.sdk.olgid.auth.emulator.DmmOlgIdEmulatorAuthAgent;
import com.galratix.android.sdk.olgid.auth.sandbox.DmmOlgIdSandboxAuthAgent;

import java.util.Date;

public interface DmmOlgIdAuthAgent {
	
	void startLoginActivity(Activity activity);
	
	void startRegisterActivity(Activity activity);
	
	boolean isLoggedIn();
	
	void logout();
	
	boolean isPublishedIntSession();
	
	@Nullable
	String getUserHash();

    @Nullable
    String getUserId();

    @Nullable
	String getAccessToken();
	
	boolean isAccessTokenExpired();
	
	@Nullable
	Date getAccessTokenExpirationDate();
	
	@Nullable
	String getUniqueId();
	
	@Nullable
	String getSecureId();
	
	void publishIntSession(DmmApiCallBack callBack);
	
	void updateAccessToken(DmmApiCallBack callBack);
	
	void refreshUserHash();
	
	void clearUserHash();
	
	boolean isAbleUpdateAccessToken();
	
	/**
	 * Holds the single factory method, so callers get an implementation without naming the
	 * concrete classes.
	 */
	class Creator {
		
		public static DmmOlgIdAuthAgent createInstance(Context context,
													   String redirectUrl, String clientId, String clientSecret, String secretKey,
													   int connectTimeout, int readTimeout, boolean isSnsAuthLinkUse, boolean isMemberRegistrationLinkUse,
													   boolean isSandBox, boolean isEmulator) {
			// Sandbox is checked first, so it wins when both flags are true, and the emulator
			// agent comes next. The release agent is built only when both are false, and it is the
			// only path that uses the URL, client, key, timeout and link arguments.
			return (isSandBox) ? DmmOlgIdSandboxAuthAgent.getInstance(context)
							   : (isEmulator) ? DmmOlgIdEmulatorAuthAgent.createInstance(context)
											  : DmmOlgIdReleaseAuthAgent
						.getInstance(context, redirectUrl, clientId, clientSecret, secretKey,
									 connectTimeout, readTimeout, isSnsAuthLinkUse, isMemberRegistrationLinkUse);
		}
	}
}
