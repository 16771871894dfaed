/*
 * Holds the single SDK instance in a static field and declares the SDK's operations as abstract
 * methods, which DmmOlgIdImpl implements. Each initializeSDK overload builds a new DmmOlgIdImpl
 * and replaces the stored instance. One overload reads a configuration XML resource id; the other
 * takes explicit values. getInstance returns whichever instance was stored last, or null before
 * any initialisation. The abstract members cover ids and flags, login state and logout,
 * configuration and OLG ID retrieval, access-token handling, the login, registration, profile and
 * payment screens, and settings.
 */
package com.galratix.android.sdk.olgid;

import android.app.Activity;
import android.content.Context;

import com.galratix.android.api.opensocial.payment.DmmPaymentResponse;
import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;

import java.util.Date;
import java.util.Map;

/**
 * DMM OLG ID SDK. {@link #initializeSDK} で初期化し、{@link #getInstance()} で使います.
 */
public abstract class DmmOlgId {
    /**
     * Read and written only inside synchronized static methods, so a caller on any thread sees the
     * latest instance.
     */
    private static DmmOlgId sInstance;

    /**
     * @return 初期化済みのインスタンス. 初期化前はnull
     */
    public static synchronized DmmOlgId getInstance() {
        return sInstance;
    }

    /**
     * 設定XMLリソースからSDKを初期化します.
     */
    public static synchronized void initializeSDK(Context context, int configurationXml, String platform, String sdkVersion) {
        // Calling this again replaces the instance; references obtained earlier still point at the
        // old one.
        sInstance = new DmmOlgIdImpl(context, configurationXml, platform, sdkVersion);
    }

    /**
     * 各設定値からSDKを初期化します.
     */
    public static synchronized void initializeSDK(Context context, String applicationID,
                                                  String consumerKey, String consumerSecret,
                                                  String clientID, String clientSecret, String secretKey,
                                                  String redirectURL, String connectionTimeout, String readTimeout,
                                                  String isSnsLink, String isRegistrationLink,
                                                  String environment, String developmentMode,
                                                  String oauthSignaturePublicKey, boolean isEmulator,
                                                  String platform, String sdkVersion) {
        // Most settings, including both timeouts, arrive as Strings and are passed on in the same
        // order; only isEmulator is a boolean.
        sInstance = new DmmOlgIdImpl(context, applicationID, consumerKey, consumerSecret, clientID, clientSecret,
                secretKey, redirectURL, connectionTimeout, readTimeout, isSnsLink, isRegistrationLink,
                environment, developmentMode, oauthSignaturePublicKey, isEmulator, platform, sdkVersion);
    }

    public abstract String getSecureID();

    public abstract String getUniqueID();

    public abstract String getApplicationID();

    public abstract DmmOlgIdAuthAgent getAuthAgent();

    public abstract boolean isAdult();

    public abstract boolean isSandbox();

    public abstract boolean isEmulator();

    public abstract boolean isLoggedIn();

    public abstract void logout();

    public abstract void configure(DmmConfigureCallback callback);

    public abstract void getOlgId(DmmGetOlgIdCallback callback, String callbackUrl);

    public abstract void getOlgId(DmmGetOlgIdCallback callback, String callbackUrl, Map<String, String> appendixPostParam);

    public abstract void publishInternalSession(DmmOlgIdAccessTokenCallback callback);

    public abstract void updateAccessToken(DmmOlgIdAccessTokenCallback callback);

    public abstract boolean isAccessTokenExpired();

    public abstract boolean isAbleUpdateAccessToken();

    public abstract Date getAccessTokenExpirationDate();

    public abstract boolean login(Activity activity);

    public abstract boolean registerUser(Activity activity);

    public abstract boolean registerProfile(Activity activity);

    public abstract boolean openPaymentConfirmView(Context context, DmmPaymentResponse response);

    public abstract boolean openPaymentConfirmView(Context context, String paymentId, String transaction);

    public abstract void setPaymentCallback(DmmPaymentCallback callback);

    public abstract DmmPaymentCallback getPaymentCallback();

    public abstract String getDmmGamesID();

    public abstract DmmOlgIdSetting getSettings();

    public abstract String getRedirectUrl();
}
