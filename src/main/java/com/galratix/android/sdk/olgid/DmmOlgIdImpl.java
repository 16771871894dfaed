/*
 * Builds the SDK's runtime state from either an XML resource or explicit arguments, then
 * `initialize` wires the redirect URI, settings, auth agent, OAuth signing consumer, SSL socket
 * factory, shared request queue and event logger, in that order. `configure` must succeed before
 * `getOlgId`, `registerProfile` or `openPaymentConfirmView` can proceed, because each checks
 * `mDmmOlgIdEndpoint`, which only `configure` sets. `getOlgId` runs a chain: local login and
 * session checks, then a user-check request, then `requestValidateOlgId`'s MakeRequest, ending in
 * one callback. Every user callback is posted to the main-thread handler. Public getters log an
 * event, then delegate to non-logging `...Internal` helpers.
 */
package com.galratix.android.sdk.olgid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galratix.android.api.DmmApiCallBack;
import com.galratix.android.api.DmmApiSecurityToken;
import com.galratix.android.api.error.DmmApiRuntimeException;
import com.galratix.android.api.gamestore.DmmGameStoreConfig;
import com.galratix.android.api.mobile.DmmApiRequest;
import com.galratix.android.api.mobile.DmmApiResponse;
import com.galratix.android.api.mobile.DmmMobileApiEndpoint;
import com.galratix.android.api.mobile.config.DmmConfigGetRequestCreateHelper;
import com.galratix.android.api.mobile.config.DmmConfigGetResponse;
import com.galratix.android.api.mobile.user.check.DmmUserCheckRequestCreatedHelper;
import com.galratix.android.api.mobile.user.check.DmmUserCheckResponse;
import com.galratix.android.api.opensocial.DmmOpenSocialApi;
import com.galratix.android.api.opensocial.DmmOpenSocialCallback;
import com.galratix.android.api.opensocial.DmmOpenSocialResponse;
import com.galratix.android.api.opensocial.makerequest.DmmMakeRequest;
import com.galratix.android.api.opensocial.makerequest.DmmMakeRequestParameter;
import com.galratix.android.api.opensocial.makerequest.DmmMakeRequestResponse;
import com.galratix.android.api.opensocial.payment.DmmPaymentResponse;
import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.lib.auth.AuthActivity;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.net.sandbox.DmmSelfSignedCertificateTrustManager;
import com.galratix.android.net.volley.oauth.DmmOAuthRequestQueue;
import com.galratix.android.oauth.DmmApiAuthToken;
import com.galratix.android.sdk.olgid.app.payment.DmmPaymentActivity;
import com.galratix.android.sdk.olgid.app.profile.register.DmmOlgIdProfileRegisterWebViewActivity;
import com.galratix.android.sdk.olgid.auth.DmmAuthResult;
import com.galratix.android.sdk.olgid.auth.DmmOlgIdAuthAgent;
import com.galratix.android.sdk.olgid.error.DmmOlgIdInitializeException;
import com.galratix.android.sdk.olgid.error.DmmOlgIdRuntimeException;
import com.galratix.android.sdk.olgid.error.DmmOlgIdUninitializedException;
import com.galratix.android.sdk.olgid.log.DmmGamesLogSender;
import com.galratix.android.sdk.olgid.log.DmmGamesLogSender.ErrorKind;
import com.galratix.android.sdk.olgid.log.DmmGamesLogSender.EventKind;
import com.galratix.android.sdk.olgid.net.DmmOlgIdEndpoint;
import com.galratix.android.sdk.olgid.net.volley.DmmOlgIdRetryPolicy;
import com.galratix.android.sdk.olgid.report.DmmPageView;
import com.galratix.android.signature.DmmSigningStrategy;
import com.galratix.android.util.Util;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementation registered as the `DmmOlgId` instance; `getInstance` below casts the registered
 * instance back to this type for code that needs its extra accessors.
 */
class DmmOlgIdImpl extends DmmOlgId {

    /**
     * Matches any single character outside lowercase a-z. It runs after digits and underscores
     * have been mapped to letters, so it strips what is left, such as dots and non-ASCII letters.
     */
    private static final Pattern PATTERN_PACKAGE_NAME_TO_REDIRECT_URI = Pattern.compile("([^a-z])");
    /**
     * Matches one digit or underscore, captured as group 1, so each match is exactly one character
     * and can be used directly as a lookup key in `REPLACE_PATTERN`.
     */
    private static final Pattern PATTERN_PACKAGE_REPLACE = Pattern.compile("([0-9_])");
    /**
     * Maps each of the eleven characters `PATTERN_PACKAGE_REPLACE` can match to a letter: digits
     * 0-9 become a-j and underscore becomes k. Because every possible match has an entry, the
     * lookup in `generateRedirectURLFromPackageName` never gets null.
     */
    private static Map<String, String> REPLACE_PATTERN = new HashMap<>();

    static {
        // Filled once at class load, before any constructor can call `initialize` and so before
        // the map is read.
        REPLACE_PATTERN.put("0", "a");
        REPLACE_PATTERN.put("1", "b");
        REPLACE_PATTERN.put("2", "c");
        REPLACE_PATTERN.put("3", "d");
        REPLACE_PATTERN.put("4", "e");
        REPLACE_PATTERN.put("5", "f");
        REPLACE_PATTERN.put("6", "g");
        REPLACE_PATTERN.put("7", "h");
        REPLACE_PATTERN.put("8", "i");
        REPLACE_PATTERN.put("9", "j");
        REPLACE_PATTERN.put("_", "k");
    }

    // Dummy callback
    private static final DmmGetOlgIdCallback EMPTY_OLGID_CALLBACK = new DmmGetOlgIdCallback() {
        @Override
        public void onSuccess(DmmOlgId olgid, DmmOlgIdResult result) {
            // Nop
        }

        @Override
        public void onFailure(DmmOlgId olgid, DmmGetOlgIdProgress progress, DmmOlgIdResult result) {
            // Nop
        }

        @Override
        public void onCancel(DmmOlgId olgid) {
            // Nop
        }
    };
    // Dummy callback
    private static final DmmOlgIdAccessTokenCallback EMPTY_ACCESS_TOKEN_CALLBACK = new DmmOlgIdAccessTokenCallback() {
        @Override
        public void onSuccess(DmmOlgId olgId, DmmOlgIdAccessTokenCallback.Kind kind) {
            // Nop
        }

        @Override
        public void onApiFailure(DmmOlgId olgId, DmmOlgIdAccessTokenCallback.Kind kind, String code, String message) {
            // Nop
        }

        @Override
        public void onFailure(DmmOlgId olgId, DmmOlgIdAccessTokenCallback.Kind kind,
                              DmmOlgIdAccessTokenCallback.ErrorKind errorKind) {
            // Nop
        }
    };

    /**
     * Assigned once in `initialize`, and almost every method reads it. `isEmulatorInternal` is the
     * only place that checks for null and throws an uninitialized error.
     */
    private DmmOlgIdSetting mDmmOlgIdSetting  = null;
    /**
     * Null until `configure` receives a successful, non-maintenance config response, so non-null
     * works as the "configured" flag. It is volatile, yet both writes and the reads in `getOlgId`,
     * `registerProfile` and `openPaymentConfirmView` also happen under `synchronized` on this
     * instance.
     */
    private volatile DmmOlgIdEndpoint mDmmOlgIdEndpoint = null;
    /**
     * Created in `initialize` and used for every login-state, token and session query. The public
     * methods dereference it without a check, so they rely on construction having finished.
     */
    private DmmOlgIdAuthAgent mAuthAgent = null;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whatever thread the network or auth response arrived on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Custom-scheme redirect URI. It is either the explicit `installedAppsSchema` or, when that is
     * null, derived from the package name in `initialize`. It is passed to the auth agent and
     * checked against the manifest.
     */
    private String mRedirectURL = null;
    /**
     * Read and written only through the synchronized setter and getter, so a value set on one
     * thread is seen by another.
     */
    private DmmPaymentCallback mPaymentCallback;
    /**
     * Built in `configure`'s success branch right after the endpoint is set, then reused by each
     * `getOlgId` call, which sets the unique ID on it before sending.
     */
    private DmmUserCheckRequestCreatedHelper mUserCheckRequestHelper;

    /**
     * Resource-based constructor: it parses the XML into a flat key/value map and hands it to
     * `initialize`. `mRedirectURL` is still null here, so the redirect URI is always derived from
     * the package name.
     */
    DmmOlgIdImpl(final Context context, final int rawXml, String platform, String sdkVersion) {
        // `rawXml` is an XML resource ID, and `getXml` returns a pull parser positioned before the
        // document start.
        final XmlResourceParser xml = context.getResources().getXml(rawXml);
        Map<String, String> parameter;
        try {
            parameter = parseConfigurationXml(xml);
        } catch (Exception e) {
            throw new DmmOlgIdInitializeException("Failed to parse Configuration XML.", e);
        }
        initialize(context, parameter, platform, sdkVersion);
    }

    /**
     * Argument-based constructor: it builds the same key/value map the XML form would produce,
     * with key names taken from the chosen `DmmOlgIdSetting.Key` set, then delegates to
     * `initialize`.
     */
    DmmOlgIdImpl(final Context context, final String applicationID,
                 final String productionConsumerKey, final String productionConsumerSecret,
                 final String authenticationClientId, final String authenticationClientSecret,
                 final String authenticationSecretKey, final String installedAppsSchema,
                 final String authenticationConnectTimeout, final String authenticationReadTimeout,
                 final String authenticationIsSnsLink, final String   authenticationIsRegistration,
                 final String environment, final String developmentMode,
                 final String oAuthSignaturePublicKey, final Boolean isEmulator, final String platform, String sdkVersion) {
        final Map<String, String> parameter = new HashMap<>();
        // Production key names are the default. Only a `developmentMode` equal to SANDBOX,
        // ignoring case, switches to the sandbox key set. The `production...` arguments are then
        // stored under sandbox key names, so the parameter names do not limit them to production.
        DmmOlgIdSetting.Key key = new DmmOlgIdSetting.Production();
        if (DmmOlgIdSetting.Key.DevelopmentMode.Values.SANDBOX.equalsIgnoreCase(developmentMode)) {
            key = new DmmOlgIdSetting.Sandbox();
        }
        parameter.put(key.getApplicationID(), applicationID);
        parameter.put(key.getConsumerKey(), productionConsumerKey);
        parameter.put(key.getConsumerSecret(), productionConsumerSecret);
        // Each authentication value is stored only when the chosen key set defines a key name for
        // it. This keeps a null key out of the map, since `HashMap` accepts a null key and would
        // silently collapse several values into it.
        if (key.getAuthenticationClientId() != null) {
            parameter.put(key.getAuthenticationClientId(), authenticationClientId);
        }
        if (key.getAuthenticationClientSecret() != null) {
            parameter.put(key.getAuthenticationClientSecret(), authenticationClientSecret);
        }
        if (key.getAuthenticationSecretKey() != null) {
            parameter.put(key.getAuthenticationSecretKey(), authenticationSecretKey);
        }
        if (key.getAuthenticationConnectionTimeout() != null) {
            parameter.put(key.getAuthenticationConnectionTimeout(), authenticationConnectTimeout);
        }
        if (key.getAuthenticationReadTimeout() != null) {
            parameter.put(key.getAuthenticationReadTimeout(), authenticationReadTimeout);
        }
        if (key.getAuthenticationIsSnsLink() != null) {
            parameter.put(key.getAuthenticationIsSnsLink(), authenticationIsSnsLink);
        }
        if (key.getAuthenticationIsRegistrationLink() != null) {
            parameter.put(key.getAuthenticationIsRegistrationLink(), authenticationIsRegistration);
        }
        // These four entries use fixed key names that do not depend on the production or sandbox
        // choice above.
        parameter.put(DmmOlgIdSetting.Key.DevelopmentMode.Key, developmentMode);
        parameter.put(DmmOlgIdSetting.Key.EnvironmentMode.Key, environment);
        parameter.put(DmmOlgIdSetting.Key.OAuthSignaturePublicKey.Key, oAuthSignaturePublicKey);
        // A null `isEmulator` counts as false, so the stored value is always the text "true" or
        // "false".
        parameter.put(DmmOlgIdSetting.Key.EmulatorBuild.Key, Boolean.valueOf(isEmulator != null ? isEmulator : false).toString());

        // Set before `initialize` so that `initialize` keeps this schema instead of deriving one.
        // A null `installedAppsSchema` falls back to the package-derived URI.
        this.mRedirectURL = installedAppsSchema;
        initialize(context, parameter, platform, sdkVersion);
    }

    DmmOlgIdImpl(final Context context, final String applicationID,
                 final String productionConsumerKey, final String productionConsumerSecret,
                 final String authenticationClientId, final String authenticationClientSecret,
                 final String authenticationSecretKey, final String installedAppsSchema,
                 final String authenticationConnectTimeout, final String authenticationReadTimeout,
                 final String authenticationIsSnsLink, final String   authenticationIsRegistration,
                 final String environment, final String developmentMode,
                 final String oAuthSignaturePublicKey, String platform, String sdkVersion) {
        // Same as the constructor above with `isEmulator` fixed to false, so the emulator-only
        // paths in `initialize` and `getOlgId` are not taken.
        this(context, applicationID, productionConsumerKey, productionConsumerSecret,
                authenticationClientId, authenticationClientSecret, authenticationSecretKey, installedAppsSchema,
                authenticationConnectTimeout, authenticationReadTimeout, authenticationIsSnsLink, authenticationIsRegistration,
                environment, developmentMode, oAuthSignaturePublicKey,
                false, platform, sdkVersion);
    }

    /**
     * Singleton instance
     *
     * @return the registered instance as {@link DmmOlgIdImpl}
     */
    public static DmmOlgIdImpl getInstance() {
        // `instanceof` is false for null as well, so an unregistered instance or one of another
        // implementation both end in `DmmOlgIdRuntimeException` rather than a
        // `ClassCastException`.
        DmmOlgId instance = DmmOlgId.getInstance();
        if (!(instance instanceof DmmOlgIdImpl)) {
            throw new DmmOlgIdRuntimeException(
                    "instance is not " + DmmOlgIdImpl.class.getSimpleName() + " implemented!");
        }
        return (DmmOlgIdImpl) instance;
    }

    /**
     * The order of steps matters. The redirect URI must exist before the manifest check and the
     * auth agent use it, and `mDmmOlgIdSetting` must be set before any `isSandboxInternal` or
     * `isEmulator` call, since those dereference it.
     */
    private void initialize(Context context,  Map<String, String> parameter, String platform, String sdkVersion) {
        // Keeps an explicit schema from the argument constructor. Only a null value is replaced
        // with the package-derived URI.
        if(mRedirectURL == null){
            mRedirectURL = generateRedirectURLFromPackageName(context);
        }

        mDmmOlgIdSetting = new DmmOlgIdSetting(parameter);

        // Emulator builds skip both steps. Other builds always disable the payment API, and
        // outside sandbox they also require the manifest to route the redirect URI to
        // `AuthActivity`, throwing otherwise.
        if (!mDmmOlgIdSetting.isEmulator()) {
            disablePaymentApi();

            if (!isSandboxInternal()) {
                validateOpenAPIRedirectURI(context, mRedirectURL);
            }
        }

        // Static configuration on `DmmMakeRequest`, so it applies to every MakeRequest built
        // afterwards, including the ones in `requestValidateOlgId`.
        DmmMakeRequest.setConfigOAuthSignaturePublicKey(mDmmOlgIdSetting.getOAuthSignaturePublicKey());

        // The auth agent gets the redirect URI plus the client credentials, timeouts and link
        // flags from the settings, along with the sandbox and emulator flags computed from the
        // same settings.
        mAuthAgent = DmmOlgIdAuthAgent.Creator.createInstance(
                context,
                mRedirectURL,
                mDmmOlgIdSetting.getAuthenticationClientID(),
                mDmmOlgIdSetting.getAuthenticationClientSecret(),
                mDmmOlgIdSetting.getAuthenticationSecretKey(),
                mDmmOlgIdSetting.getAuthenticationConnectionTimeout(),
                mDmmOlgIdSetting.getAuthenticationReadTimeout(),
                mDmmOlgIdSetting.getAuthenticationIsSnsLink(),
                mDmmOlgIdSetting.getAuthenticationIsRegistration(),
                isSandboxInternal(),
                mDmmOlgIdSetting.isEmulator()
        );

        // Signs requests with the consumer key and secret from the settings, using
        // `DmmSigningStrategy`. The consumer becomes part of the shared request queue below.
        OAuthConsumer consumer = new DefaultOAuthConsumer(
                mDmmOlgIdSetting.getConsumerKey(),
                mDmmOlgIdSetting.getConsumerSecret()
        );
        consumer.setSigningStrategy(new DmmSigningStrategy());

        // Self-signed certificates are accepted only outside production or in sandbox.
        boolean requireSelfSigned = !(mDmmOlgIdSetting.isProduction() && !isSandboxInternal());
        SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        if (requireSelfSigned) {
            try {
                // If creating or initializing the context fails, only a stack trace is printed and
                // `sslSocketFactory` keeps the platform default, so initialization continues.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new X509TrustManager[]{
                    new DmmSelfSignedCertificateTrustManager()
                }, null);

                sslSocketFactory = sslContext.getSocketFactory();
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        }

        // The third argument is the inverse of `requireSelfSigned`, so it is true only for
        // production, non-sandbox builds. The queue is a singleton, and later `getInstance` calls
        // in `configure` and `getOlgId` depend on this call.
        DmmOAuthRequestQueue.initializeInstance(
                consumer, sslSocketFactory, !requireSelfSigned);

        // Runs last. The steps above use only the internal helpers, which send no event logs, so
        // nothing tries to log before the log sender is initialized.
        DmmGamesLogSender.init(context, mDmmOlgIdSetting, platform, sdkVersion);
    }


    private static void validateOpenAPIRedirectURI(Context context, String uri) {
        final Intent intentUri = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        if (!Util.isDefinedSpecifiedActivityInManifest(context, intentUri, AuthActivity.class)) {
            throw new DmmOlgIdInitializeException(AuthActivity.class.getName() + " is not defined correctly in AndroidManifest.xml, check <activity> or <intent-filter> tag.");
        }
    }

    @NonNull
    private static String generateRedirectURLFromPackageName(Context context) {
        // to lower case
        StringBuffer scheme = new StringBuffer(context.getPackageName().toLowerCase());
        // 0-9
        Matcher numberMatcher = PATTERN_PACKAGE_REPLACE.matcher(scheme.toString());
        // init replaced
        scheme.setLength(0);
        // The matcher reads a snapshot string taken before the buffer was cleared, so rebuilding
        // into the same buffer is sound. Each match is replaced by its mapped letter, which
        // contains no `$` or backslash, so `appendReplacement` inserts it literally.
        while (numberMatcher.find()) {
            String replacedKey = numberMatcher.group(1);
            numberMatcher.appendReplacement(scheme, REPLACE_PATTERN.get(replacedKey));
        }
        // Copies the text after the last match. With no digits or underscores at all, this copies
        // the whole lowercased name.
        numberMatcher.appendTail(scheme);

        // SCHEME: 'a-z' only
        Matcher alphaMatcher = PATTERN_PACKAGE_NAME_TO_REDIRECT_URI.matcher(scheme);
        // Removes every character outside a-z, so the scheme may come out empty if the package
        // name has no letters.
        scheme = new StringBuffer(alphaMatcher.replaceAll(""));

        // String concatenation calls `StringBuffer.toString`, yielding "<scheme>://auth".
        return scheme + "://auth";
    }

    /**
     * Logs `GET_SETTINGS` on each call. `getSettings` logs the same event and then calls this
     * method, so one `getSettings` call produces two events.
     */
    public DmmOlgIdSetting getSetting() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_SETTINGS);
        return mDmmOlgIdSetting;
    }

    /**
     * Synchronized like the other endpoint reads. It returns null until `configure` has succeeded.
     */
    public synchronized DmmOlgIdEndpoint getEndpoint() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_ENDPOINT);
        return mDmmOlgIdEndpoint;
    }

    @Override
    public String getSecureID() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_SECURE_ID);
        // Returns the secure ID only while logged in and the access token is unexpired; otherwise
        // it returns null rather than a stale value.
        return isLoggedInInternal() && !isAccessTokenExpiredInternal() ? mAuthAgent.getSecureId() : null;
    }

    @Override
    public String getUniqueID() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_UNIQUE_ID);
        return getUniqueIdInternal();
    }

    private String getUniqueIdInternal() {
        // Uses the same gate as `getSecureID`: logged in and token not expired, else null.
        return isLoggedInInternal() && !isAccessTokenExpiredInternal() ? mAuthAgent.getUniqueId() : null;
    }

    @Override
    public String getApplicationID() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_APPLICATION_ID);
        return getApplicationIdInternal();
    }

    private String getApplicationIdInternal() {
        // Does not check for null itself; it relies on `initialize` having assigned the settings.
        return mDmmOlgIdSetting.getApplicationID();
    }

    @Override
    public DmmOlgIdAuthAgent getAuthAgent() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_AUTH_AGENT);
        return mAuthAgent;
    }

    @Override
    public boolean isAdult() {
        DmmGamesLogSender.sendEventLog(EventKind.IS_ADULT);
        // Delegates to the non-logging helper, which reads the adult flag straight from the
        // settings.
        return isAdultInternal();
    }

    private boolean isAdultInternal() {
        return mDmmOlgIdSetting.isAdult();
    }

    @Override
    public boolean isSandbox() {
        DmmGamesLogSender.sendEventLog(EventKind.IS_SANDBOX);
        // The public form logs `IS_SANDBOX`. Internal callers use `isSandboxInternal` so that
        // checks inside other flows do not add extra events.
        return isSandboxInternal();
    }

    private boolean isSandboxInternal() {
        return mDmmOlgIdSetting.isSandbox();
    }

    @Override
    public boolean isLoggedIn() {
        DmmGamesLogSender.sendEventLog(EventKind.IS_LOGGED_IN);
        return isLoggedInInternal();
    }

    /**
     * Used by the other flows so that their login checks do not each send an `IS_LOGGED_IN` event.
     */
    private boolean isLoggedInInternal() {
        return mAuthAgent.isLoggedIn();
    }

    @Override
    public void logout() {
        DmmGamesLogSender.sendEventLog(EventKind.LOGOUT);
        // Delegates entirely to the auth agent. Tokens and `DmmAuthData` created by `getOlgId` and
        // `publishInternalSession` are not cleared here.
        mAuthAgent.logout();
    }

    /**
     * Second step of `getOlgId`. It returns `response.isSuccess()` at once. When true, it also
     * starts an async MakeRequest that later reports success, cancel or failure to `callback`.
     * When false, it sends nothing, and the caller reports `CheckUserError`, so each path gets
     * exactly one callback.
     */
    private boolean requestValidateOlgId(final DmmUserCheckResponse response,
                                         final String callbackUrl,
                                         final DmmGetOlgIdCallback callback,
                                         final Map<String, String> appendixPostParam) {
        // ２．会員有効性確認
        final boolean success = response.isSuccess();
        // Every result from this step carries `CheckingValidity`, which separates it from the
        // first-step failures reported with `CheckingProfileRegistered`.
        final DmmGetOlgIdProgress progress = DmmGetOlgIdProgress.CheckingValidity;
        if (success) {
            DmmGamesLogSender.sendEventLog(EventKind.GET_OLGID, progress.name());
            // Posts the user ID from the user-check response plus any caller-supplied extra fields
            // to `callbackUrl`, signed with the configured public key.
            DmmOpenSocialApi.Builder.build(DmmOpenSocialApi.SupportApi.MakeRequest)
                    .addParameter(
                            new DmmMakeRequestParameter()
                                    .addPostData("user_id", response.getUserId())
                                    .addPostData(appendixPostParam)
                                    .setCallbackUrl(callbackUrl)
                                    .setOAuthSignaturePublicKey(mDmmOlgIdSetting.getOAuthSignaturePublicKey())
                    )
                    .setCallback(new DmmOpenSocialCallback() {
                        @Override
                        public void onSuccess(DmmOpenSocialApi api, DmmOpenSocialResponse apiResponse) {
                            final DmmMakeRequestResponse.CallbackResponse data = DmmMakeRequestResponse.getCallbackResponseData(apiResponse);

                            // With no callback data, the failure result carries 404 and a null
                            // body, so callers always get a numeric code.
                            int code = 404;
                            Object body = null;
                            if (data != null) {
                                code = data.getCode();
                                body = data.getBody();
                            }
                            // Success needs both parsed callback data and its own success flag. A
                            // successful transport with a failing callback body still goes to the
                            // validity-error branch.
                            if (data != null && data.isSuccess()) {
                                final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                                        response.getUserId(),
                                        code,
                                        body
                                );
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(
                                                DmmOlgIdImpl.this,
                                                result
                                        );
                                    }
                                });
                            }
                            // callback.response error.
                            else {
                                //If error, clean security token to retry validateOlgId.
                                DmmApiAuthToken.clearInstance();
                                // Clearing both tokens means the next `getOlgId` must pass the
                                // user check again. The user-check success branch there recreates
                                // the security token and auth token.
                                DmmApiSecurityToken.getInstance().updateSecurityToken(null);
                                // Failure result uses `OlgIdValidityError`, a 0 second argument,
                                // and the callback's code and body. The body is logged as text
                                // only when non-null.
                                final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                                        DmmOlgIdResult.ErrorKind.OlgIdValidityError,
                                        0,
                                        code,
                                        body
                                );
                                DmmGamesLogSender.sendErrorLog(
                                        EventKind.GET_OLGID,
                                        progress.name(),
                                        ErrorKind.API_ERROR,
                                        DmmOlgIdResult.ErrorKind.OlgIdValidityError.name(),
                                        code,
                                        null,
                                        (body != null) ? body.toString() : null);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(
                                                DmmOlgIdImpl.this,
                                                progress,
                                                result
                                        );
                                    }
                                });
                            }
                            // A page view is sent after either outcome of the callback, success or
                            // validity error, but not on cancel or transport failure.
                            DmmPageView.send(getApplicationIdInternal(), response.getUserId(), isEmulatorInternal(), DmmOAuthRequestQueue.getInstance(), isSandboxInternal());
                        }

                        @Override
                        public void onCancel(DmmOpenSocialApi api) {
                            DmmGamesLogSender.sendErrorLog(
                                    EventKind.GET_OLGID,
                                    progress.name(),
                                    ErrorKind.ERROR,
                                    DmmOlgIdResult.ErrorKind.Cancel.name());
                            //If cancel, clean security token to retry validateOlgId.
                            DmmApiAuthToken.clearInstance();
                            // Cancel clears the same tokens as failure, so a retry redoes the user
                            // check, then reports `onCancel` rather than `onFailure`.
                            DmmApiSecurityToken.getInstance().updateSecurityToken(null);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onCancel(DmmOlgIdImpl.this);
                                }
                            });
                            return;
                        }


                        @Override
                        public void onFailure(final DmmOpenSocialApi api, DmmOpenSocialResponse apiResponse) {
                            //If error, clean security token to retry validateOlgId.
                            DmmApiAuthToken.clearInstance();
                            DmmApiSecurityToken.getInstance().updateSecurityToken(null);
                            final DmmOlgIdResultImpl result;
                            // Only a `VolleyError` cause can provide an HTTP status. Any other
                            // cause leaves `volleyError` null and is classed as a network error.
                            final Throwable cause = apiResponse.getCause();

                            final VolleyError volleyError = (cause instanceof VolleyError) ? ((VolleyError) cause) : null;
                            final NetworkResponse networkResponse = (volleyError != null) ? volleyError.networkResponse : null;

                            DmmOlgIdResult.ErrorKind logErrorKind;
                            // A network response means the server answered, so the HTTP status is
                            // reported. Otherwise, for example on a timeout with no response,
                            // `NetworkError` is reported without a status.
                            if (networkResponse != null) {
                                logErrorKind = DmmOlgIdResult.ErrorKind.HttpStatusError;
                                result = new DmmOlgIdResultImpl(
                                        DmmOlgIdResult.ErrorKind.HttpStatusError,
                                        volleyError.networkResponse.statusCode,
                                        volleyError,
                                        progress
                                );
                            } else {
                                logErrorKind = DmmOlgIdResult.ErrorKind.NetworkError;
                                result = new DmmOlgIdResultImpl(
                                        DmmOlgIdResult.ErrorKind.NetworkError,
                                        volleyError,
                                        progress
                                );
                            }
                            DmmGamesLogSender.sendErrorLog(
                                    EventKind.GET_OLGID,
                                    progress.name(),
                                    ErrorKind.API_ERROR,
                                    logErrorKind.name(),
                                    volleyError
                            );

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(
                                            DmmOlgIdImpl.this,
                                            progress,
                                            result
                                    );
                                }
                            });
                            return;
                        }
                    })
                    .connectAsync();
        }

        // The caller uses false to report `CheckUserError` itself. True means the async request
        // owns the callback.
        return success;
    }

    /**
     * Runs in two phases. If the mobile API endpoint singleton is absent, it fetches the
     * game-store config, creates that singleton, and calls itself again. The second pass then
     * sends the config-get request, which sets `mDmmOlgIdEndpoint` and the user-check helper. A
     * null callback throws synchronously before any request.
     */
    @Override
    public void configure(final DmmConfigureCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Parameter callback is null");
        }

        if (DmmMobileApiEndpoint.getInstance() == null) {
            // to get endpoint
            DmmGameStoreConfig gameStoreConfig = new DmmGameStoreConfig(isSandboxInternal(), isEmulatorInternal());
            DmmGamesLogSender.sendEventLog(EventKind.CONFIGURE, DmmGameStoreConfig.class.getSimpleName());
            gameStoreConfig.setCallback(new DmmGameStoreConfig.Callback() {
                @Override
                public void onSuccess(DmmGameStoreConfig request, DmmGameStoreConfig.Response response) {
                    // A missing response or missing config-get endpoint ends with `Unknown` and
                    // does not recurse, so a bad response cannot loop.
                    if (response == null || response.getConfigGetEndpoint() == null) {
                        final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                                DmmOlgIdResult.ErrorKind.Unknown,
                                null,
                                DmmGetOlgIdProgress.Configuration
                        );
                        DmmGamesLogSender.sendErrorLog(
                                EventKind.CONFIGURE,
                                DmmGameStoreConfig.class.getSimpleName(),
                                ErrorKind.ERROR,
                                DmmOlgIdResult.ErrorKind.Unknown.name());
                        //apiendpoint not set, return unknown error
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(DmmOlgIdImpl.this, DmmGetOlgIdProgress.Configuration, result);
                            }
                        });
                    } else {
                        // create DmmMobileApiEndpoint
                        DmmMobileApiEndpoint.createInstance(response.getConfigGetEndpoint(),
                                                            response.getUserCheckEndpoint(),
                                                            response.getUserStEndpoint());
                        // rerun configure
                        configure(callback);
                    }
                }

                @Override
                public void onCancel(DmmGameStoreConfig request) {
                    final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                            DmmOlgIdResult.ErrorKind.Cancel,
                            null,
                            DmmGetOlgIdProgress.Configuration
                    );
                    DmmGamesLogSender.sendErrorLog(
                            EventKind.CONFIGURE,
                            DmmGameStoreConfig.class.getSimpleName(),
                            ErrorKind.ERROR,
                            DmmOlgIdResult.ErrorKind.Cancel.name());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(DmmOlgIdImpl.this, DmmGetOlgIdProgress.Configuration, result);
                        }
                    });
                }

                // A transport error in this phase is reported as `Unknown` carrying the
                // `VolleyError`, not split into HTTP or network kinds as in the config-get phase.
                @Override
                public void onFailure(DmmGameStoreConfig request, VolleyError e) {
                    final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                            DmmOlgIdResult.ErrorKind.Unknown,
                            e,
                            DmmGetOlgIdProgress.Configuration
                    );
                    DmmGamesLogSender.sendErrorLog(
                            EventKind.CONFIGURE,
                            DmmGameStoreConfig.class.getSimpleName(),
                            ErrorKind.API_ERROR,
                            DmmOlgIdResult.ErrorKind.Unknown.name(),
                            e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(DmmOlgIdImpl.this, DmmGetOlgIdProgress.Configuration, result);
                        }
                    });
                }
            }).connectAsync();
        } else {
            //1.get endpoint URLs
            DmmApiRequest.Callback apiRequestCallback = new DmmApiRequest.Callback() {
                @Override
                public void onSuccess(DmmApiResponse apiResponse) {
                    // Only a successful `DmmConfigGetResponse` proceeds. Any other response type
                    // or an unsuccessful one falls to the `Unknown` failure below.
                    if (apiResponse instanceof DmmConfigGetResponse && apiResponse.isSuccess()) {
                        DmmConfigGetResponse response = (DmmConfigGetResponse) apiResponse;
                        if (response.isSuccess()) {
                            // check maintenance
                            if (response.isMaintenance()) {
                                // Maintenance ends configuration as a failure, with the server's
                                // maintenance message wrapped as the cause. The endpoint is not
                                // created, so later `getOlgId` calls report `NotConfigure`.
                                final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                                                                DmmOlgIdResult.ErrorKind.Maintenance,
                                                                new DmmApiRuntimeException(response.getMaintenanceMessage()),
                                                                DmmGetOlgIdProgress.Configuration
                                                            );
                                DmmGamesLogSender.sendErrorLog(
                                        EventKind.CONFIGURE,
                                        DmmConfigGetRequestCreateHelper.class.getSimpleName(),
                                        ErrorKind.ERROR,
                                        DmmOlgIdResult.ErrorKind.Maintenance.name());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(
                                            DmmOlgIdImpl.this,
                                            DmmGetOlgIdProgress.Configuration,
                                            result
                                        );
                                    }
                                });
                                return;
                            }

                            // create DmmOlgIdEndpoint
                            synchronized (DmmOlgIdImpl.this) {
                                // Written under the same lock the readers take, and marks the
                                // instance as configured.
                                mDmmOlgIdEndpoint = DmmOlgIdEndpoint.createInstance(mDmmOlgIdSetting.isSandbox(), mDmmOlgIdSetting.getApplicationID(), response);
                            }

                            // create user check request helper
                            mUserCheckRequestHelper = new DmmUserCheckRequestCreatedHelper(
                                                            DmmMobileApiEndpoint.getInstance().getUserCheckEndpoint(),
                                                            mDmmOlgIdSetting.isEmulator());
                            // Success is reported with a 0 code and the `Configuration` progress.
                            final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                                    DmmOlgIdResult.ErrorKind.Success,
                                    0,
                                    DmmGetOlgIdProgress.Configuration
                            );
                            // for callback
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(
                                        DmmOlgIdImpl.this,
                                        result
                                    );
                                }
                            });
                        }
                    } else {
                        // for callback
                        final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                                DmmOlgIdResult.ErrorKind.Unknown,
                                0,
                                DmmGetOlgIdProgress.Configuration
                        );
                        DmmGamesLogSender.sendErrorLog(
                                EventKind.CONFIGURE,
                                DmmConfigGetRequestCreateHelper.class.getSimpleName(),
                                ErrorKind.ERROR,
                                DmmOlgIdResult.ErrorKind.Unknown.name());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(
                                    DmmOlgIdImpl.this,
                                    DmmGetOlgIdProgress.Configuration,
                                    result
                                );
                            }
                        });
                    }
                }

                @Override
                public void onVolleyError(VolleyError error) {
                    // An HTTP status gives `HttpStatusError` with that status. No response gives
                    // `NetworkError`. A null error leaves `result` null, and that null is passed
                    // to `onFailure`, with `Unknown` logged.
                    final DmmOlgIdResult result;
                    DmmOlgIdResult.ErrorKind logErrorKind = DmmOlgIdResult.ErrorKind.Unknown;
                    if (error != null) {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            logErrorKind = DmmOlgIdResult.ErrorKind.HttpStatusError;
                            result = new DmmOlgIdResultImpl(
                                    DmmOlgIdResult.ErrorKind.HttpStatusError,
                                    error.networkResponse.statusCode,
                                    error,
                                    DmmGetOlgIdProgress.Configuration
                            );
                        } else {
                            logErrorKind = DmmOlgIdResult.ErrorKind.NetworkError;
                            result = new DmmOlgIdResultImpl(
                                    DmmOlgIdResult.ErrorKind.NetworkError,
                                    error,
                                    DmmGetOlgIdProgress.Configuration
                            );
                        }
                    } else {
                        result = null;
                    }
                    DmmGamesLogSender.sendErrorLog(
                            EventKind.CONFIGURE,
                            DmmConfigGetRequestCreateHelper.class.getSimpleName(),
                            ErrorKind.API_ERROR,
                            logErrorKind.name(),
                            error);
                    //for callback
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(
                                    DmmOlgIdImpl.this,
                                    DmmGetOlgIdProgress.Configuration,
                                    result
                            );
                        }
                    });
                }

                @Override
                public void onParserError(Throwable e) {
                    //for callback
                    final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                            DmmOlgIdResult.ErrorKind.Unknown,
                            e,
                            DmmGetOlgIdProgress.Configuration
                    );
                    DmmGamesLogSender.sendErrorLog(
                            EventKind.CONFIGURE,
                            DmmConfigGetRequestCreateHelper.class.getSimpleName(),
                            ErrorKind.ERROR,
                            DmmOlgIdResult.ErrorKind.Unknown.name());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(
                                    DmmOlgIdImpl.this,
                                    DmmGetOlgIdProgress.Configuration,
                                    result
                            );
                        }
                    });
                }
            };

            // create request
            DmmGamesLogSender.sendEventLog(EventKind.CONFIGURE, DmmConfigGetRequestCreateHelper.class.getSimpleName());
            // A fresh helper is built on each second-phase call, using the config-get endpoint
            // from the mobile endpoint singleton.
            DmmConfigGetRequestCreateHelper configGetRequestHelper = new DmmConfigGetRequestCreateHelper(
                                                            DmmMobileApiEndpoint.getInstance().getConfigGetEndpoint(),
                                                            mDmmOlgIdSetting.isEmulator());

            // Clears the queue's OAuth token before this request is added. `getOlgId` does the
            // same before its user check.
            DmmOAuthRequestQueue.clearOAuthToken();

            // send
            DmmApiRequest apiRequest = new DmmApiRequest(configGetRequestHelper, apiRequestCallback)
                    .setRetryPolicy(new DmmOlgIdRetryPolicy());
            DmmOAuthRequestQueue.getInstance().add(apiRequest.getRequest());
        }
    }

    @Override
    public void getOlgId(final DmmGetOlgIdCallback callback, final String callbackUrl) {
        // Delegates with no extra post fields.
        getOlgId(callback, callbackUrl, null);
    }

    @Override
    public void getOlgId(final DmmGetOlgIdCallback callback, final String callbackUrl, final Map<String, String> appendixPostParam) {
        // A null callback is replaced by the no-op callback, so the flow still runs and logs, but
        // its results are dropped.
        final DmmGetOlgIdCallback myCallback = validateCallback(callback);

        // All failures reported directly by this method use `CheckingProfileRegistered`. Failures
        // from `requestValidateOlgId` use `CheckingValidity`.
        final DmmGetOlgIdProgress progress = DmmGetOlgIdProgress.CheckingProfileRegistered;
        DmmGamesLogSender.sendEventLog(EventKind.GET_OLGID);

        // １．会員登録状態確認
        if (!isLoggedInInternal()) {
            final DmmOlgIdResult result = new DmmOlgIdResultImpl(
                    DmmOlgIdResult.ErrorKind.RequireLogin,
                    0,
                    progress
            );
            DmmGamesLogSender.sendErrorLog(
                    EventKind.GET_OLGID,
                    ErrorKind.ERROR,
                    DmmOlgIdResult.ErrorKind.RequireLogin.name());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myCallback.onFailure(
                            DmmOlgIdImpl.this,
                            progress,
                            result
                    );
                }
            });
            return;
        }

        if (mAuthAgent.isAccessTokenExpired()) {
            final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                    DmmOlgIdResult.ErrorKind.AccessTokenExpired,
                    0,
                    progress
            );
            DmmGamesLogSender.sendErrorLog(
                    EventKind.GET_OLGID,
                    ErrorKind.ERROR,
                    DmmOlgIdResult.ErrorKind.AccessTokenExpired.name());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myCallback.onFailure(
                            DmmOlgIdImpl.this,
                            progress,
                            result
                    );
                }
            });
            return;
        }

        // On emulator builds, `DmmAuthData` is rebuilt from the auth agent's IDs on every call, so
        // no separate `publishInternalSession` is needed there. Other builds rely on the instance
        // created by `publishInternalSession`.
        if (mDmmOlgIdSetting.isEmulator()) {
            synchronized (DmmAuthData.class) {
                // clear
                DmmAuthData.clearInstance();
                // always create DmmAuthData
                // not publish internal session.
                DmmAuthData.createInstance(mAuthAgent.getUniqueId(), mAuthAgent.getSecureId());
            }
        }

        // Without available auth data, the user check cannot be sent, because the request needs
        // its unique ID below.
        if ((DmmAuthData.getInstance() == null ||
                !DmmAuthData.getInstance().isAvailable())
                ) {
            DmmOlgIdResult.ErrorKind failureKind = DmmOlgIdResult.ErrorKind.NotPublishedIntSession;
            // On emulator builds, missing auth data is reported as `RequireLogin`, because the
            // auth data was just rebuilt from the login state. Otherwise it is
            // `NotPublishedIntSession`.
            if (mDmmOlgIdSetting.isEmulator()) {
                failureKind = DmmOlgIdResult.ErrorKind.RequireLogin;
            }
            final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                    failureKind,
                    0,
                    progress
            );
            DmmGamesLogSender.sendErrorLog(
                    EventKind.GET_OLGID,
                    ErrorKind.ERROR,
                    failureKind.name());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myCallback.onFailure(
                            DmmOlgIdImpl.this,
                            progress,
                            result
                    );
                }
            });
            return;
        }

        // in case not starting configure
        DmmOlgIdEndpoint _endpoint;
        // Copies the endpoint under the lock, so the null check and the decision below use one
        // consistent value.
        synchronized (DmmOlgIdImpl.this) {
            _endpoint = mDmmOlgIdEndpoint;
        }
        if (_endpoint == null) {
            final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                    DmmOlgIdResult.ErrorKind.NotConfigure,
                    0,
                    progress
            );
            DmmGamesLogSender.sendErrorLog(
                    EventKind.GET_OLGID,
                    ErrorKind.ERROR,
                    DmmOlgIdResult.ErrorKind.NotConfigure.name());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myCallback.onFailure(
                            DmmOlgIdImpl.this,
                            progress,
                            result
                    );
                }
            });
            return;
        }

        // get impl DmmApiRequest.Callback.
        DmmApiRequest.Callback apiRequestCallback = new DmmApiRequest.Callback() {
            @Override
            public void onSuccess(DmmApiResponse apiResponse) {
                // Only a user-check response continues the flow. Any other response type falls
                // through to the `Unknown` failure below.
                if (apiResponse instanceof DmmUserCheckResponse) {
                    DmmUserCheckResponse response = (DmmUserCheckResponse) apiResponse;

                    // create DmmApiSecurityToken
                    if (response.isSuccess()) {
                        // On success, the security token is refreshed and the auth token is
                        // replaced with the OAuth token, secret and user ID. `getDmmGamesID` later
                        // reads its requester ID from this token.
                        DmmApiSecurityToken.getInstance().updateSecurityToken(
                                response.getSecurityToken()
                        );
                        DmmApiAuthToken.clearInstance();
                        DmmApiAuthToken.createInstance(response.getOAuthToken(), response.getOAuthTokenSecret(), response.getUserId());
                    }

                    // Hands the response to step two. Only when the user check itself failed does
                    // this method report `CheckUserError`, carrying the server's error number and
                    // message.
                    if (!requestValidateOlgId(response, callbackUrl, myCallback, appendixPostParam)) {
                        final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                                DmmOlgIdResult.ErrorKind.CheckUserError,
                                response.getErrorNo(),  // set Error No
                                progress
                        );
                        DmmGamesLogSender.sendErrorLog(
                                EventKind.GET_OLGID,
                                DmmGetOlgIdProgress.CheckingProfileRegistered.name(),
                                ErrorKind.API_ERROR,
                                DmmOlgIdResult.ErrorKind.CheckUserError.name(),
                                response.getErrorNo(),
                                null,
                                response.getErrorMessage()
                                );
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                myCallback.onFailure(
                                        DmmOlgIdImpl.this,
                                        progress,
                                        result
                                );
                            }
                        });
                    }
                    return;
                }
                // apiResponse is any error
                final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                        DmmOlgIdResult.ErrorKind.Unknown,
                        0,
                        progress
                );
                DmmGamesLogSender.sendErrorLog(
                        EventKind.GET_OLGID,
                        DmmGetOlgIdProgress.CheckingProfileRegistered.name(),
                        ErrorKind.API_ERROR,
                        DmmOlgIdResult.ErrorKind.Unknown.name());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onFailure(
                                DmmOlgIdImpl.this,
                                progress,
                                result
                        );
                    }
                });
                return;
            }

            @Override
            public void onVolleyError(VolleyError error) {
                final DmmOlgIdResult result;
                // An HTTP status gives `HttpStatusError`. No response gives `NetworkError`. A null
                // error passes a null result. In every case, the log records `Unknown` as the
                // kind.
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        result = new DmmOlgIdResultImpl(
                                DmmOlgIdResult.ErrorKind.HttpStatusError,
                                networkResponse.statusCode,
                                error,
                                progress
                        );
                    } else {
                        result = new DmmOlgIdResultImpl(
                                DmmOlgIdResult.ErrorKind.NetworkError,
                                error,
                                progress
                        );
                    }
                } else {
                    result = null;
                }
                DmmGamesLogSender.sendErrorLog(
                        EventKind.GET_OLGID,
                        DmmGetOlgIdProgress.CheckingProfileRegistered.name(),
                        ErrorKind.API_ERROR,
                        DmmOlgIdResult.ErrorKind.Unknown.name());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onFailure(
                                DmmOlgIdImpl.this,
                                progress,
                                result
                        );
                    }
                });
                return;
            }

            @Override
            public void onParserError(Throwable e) {
                // Parse failures become `Unknown`, with the throwable attached and its message
                // logged.
                final DmmOlgIdResultImpl result = new DmmOlgIdResultImpl(
                        DmmOlgIdResult.ErrorKind.Unknown,
                        e,
                        progress
                );
                DmmGamesLogSender.sendErrorLog(
                        EventKind.GET_OLGID,
                        DmmGetOlgIdProgress.CheckingProfileRegistered.name(),
                        ErrorKind.API_ERROR,
                        DmmOlgIdResult.ErrorKind.Unknown.name(),
                        null,
                        null,
                        e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onFailure(
                                DmmOlgIdImpl.this,
                                progress,
                                result
                        );
                    }
                });
                return;
            }
        };
        // create request
        mUserCheckRequestHelper.setUniqueID(DmmAuthData.getInstance().getUniqueId());
        DmmOAuthRequestQueue.clearOAuthToken();
        // send
        DmmApiRequest apiRequest = new DmmApiRequest(mUserCheckRequestHelper, apiRequestCallback)
                .setRetryPolicy(new DmmOlgIdRetryPolicy());
        DmmOAuthRequestQueue.getInstance().add(apiRequest.getRequest());

        // sent.
        return;
    }

    @Override
    public void publishInternalSession(final DmmOlgIdAccessTokenCallback callback) {
        // Same null substitution as in `getOlgId`, using the access-token no-op callback.
        final DmmOlgIdAccessTokenCallback myCallback = validateCallback(callback);

        // Every report from this method is tagged `PUBLISH_INT_SESSION`, so callers can tell it
        // apart from `updateAccessToken` results.
        final DmmOlgIdAccessTokenCallback.Kind kind = DmmOlgIdAccessTokenCallback.Kind.PUBLISH_INT_SESSION;
        DmmGamesLogSender.sendEventLog(EventKind.PUBLISH_INT_SESSION);

        // login
        if (!isLoggedInInternal()) {
            DmmGamesLogSender.sendErrorLog(
                    EventKind.PUBLISH_INT_SESSION,
                    ErrorKind.ERROR,
                    DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN.name());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myCallback.onFailure(
                            DmmOlgIdImpl.this,
                            kind,
                            DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN
                    );
                }
            });
            return;
        }
        // access token expired
        if (isAccessTokenExpiredInternal()) {
            DmmGamesLogSender.sendErrorLog(
                    EventKind.PUBLISH_INT_SESSION,
                    ErrorKind.ERROR,
                    DmmOlgIdAccessTokenCallback.ErrorKind.ACCESS_TOKEN_EXPIRED.name());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myCallback.onFailure(
                            DmmOlgIdImpl.this,
                            kind,
                            DmmOlgIdAccessTokenCallback.ErrorKind.ACCESS_TOKEN_EXPIRED
                    );
                }
            });
            return;
        }

        DmmApiCallBack authAgentCallback = new DmmApiCallBack() {
            @Override
            public void onSuccess() {
                // Creates the auth data needed by the `getOlgId` checks and by
                // `openPaymentConfirmView` from the agent's unique and secure IDs, before success
                // is posted.
                DmmAuthData.createInstance(mAuthAgent.getUniqueId(), mAuthAgent.getSecureId());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onSuccess(
                                DmmOlgIdImpl.this,
                                kind
                        );
                    }
                });
            }

            @Override
            public void onFailed(DmmAuthResult result) {
                // The HTTP error's numeric code is passed to `onApiFailure` as a string, together
                // with its log message, and the log records the kind as `UNKNOWN`.
                final HttpError error = result.getError();
                DmmGamesLogSender.sendErrorLog(
                        EventKind.PUBLISH_INT_SESSION,
                        null,
                        ErrorKind.API_ERROR,
                        DmmOlgIdAccessTokenCallback.ErrorKind.UNKNOWN.name(),
                        error.getErrorCode(),
                        null,
                        error.getLogMessage()
                );
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onApiFailure(
                                DmmOlgIdImpl.this,
                                kind,
                                String.valueOf(error.getErrorCode()),
                                error.getLogMessage()
                        );
                    }
                });
            }

            @Override
            public void onCancelled() {
                // A cancelled publish is reported as `REQUIRE_LOGIN` through `onFailure`, not
                // through `onApiFailure`.
                DmmGamesLogSender.sendErrorLog(
                        EventKind.PUBLISH_INT_SESSION,
                        ErrorKind.ERROR,
                        DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN.name());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onFailure(
                                DmmOlgIdImpl.this,
                                kind,
                                DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN
                        );
                    }
                });
            }
        };
        mAuthAgent.publishIntSession(authAgentCallback);
    }

    /**
     * Checks only that the user is logged in, not token expiry, because this flow exists to renew
     * the token. The auth agent does the refresh.
     */
    @Override
    public void updateAccessToken(final DmmOlgIdAccessTokenCallback callback) {
        final DmmOlgIdAccessTokenCallback myCallback = validateCallback(callback);

        final DmmOlgIdAccessTokenCallback.Kind kind = DmmOlgIdAccessTokenCallback.Kind.UPDATE_ACCESS_TOKEN;
        DmmGamesLogSender.sendEventLog(EventKind.UPDATE_ACCESS_TOKEN);

        // login
        if (!isLoggedInInternal()) {
            DmmGamesLogSender.sendErrorLog(
                    EventKind.UPDATE_ACCESS_TOKEN,
                    ErrorKind.ERROR,
                    DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN.name());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    myCallback.onFailure(
                            DmmOlgIdImpl.this,
                            kind,
                            DmmOlgIdAccessTokenCallback.ErrorKind.REQUIRE_LOGIN
                    );
                }
            });
            return;
        }

        DmmApiCallBack authAgentCallback = new DmmApiCallBack() {
            @Override
            public void onSuccess() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onSuccess(
                                DmmOlgIdImpl.this,
                                kind
                        );
                    }
                });
            }

            @Override
            public void onFailed(DmmAuthResult result) {
                final HttpError error = result.getError();
                DmmGamesLogSender.sendErrorLog(
                        EventKind.UPDATE_ACCESS_TOKEN,
                        null,
                        ErrorKind.API_ERROR,
                        DmmOlgIdAccessTokenCallback.ErrorKind.UNKNOWN.name(),
                        error.getErrorCode(),
                        null,
                        error.getLogMessage()
                );
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCallback.onApiFailure(
                                DmmOlgIdImpl.this,
                                kind,
                                String.valueOf(error.getErrorCode()),
                                error.getLogMessage()
                        );
                    }
                });
            }

            @Override
            public void onCancelled() {
                // Cancelled is reported through `onApiFailure`, with `NO_NEED_UPDATE` as both code
                // and message. Unlike the other branches, the error log is sent from inside the
                // posted runnable, on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DmmGamesLogSender.sendErrorLog(
                                EventKind.UPDATE_ACCESS_TOKEN,
                                ErrorKind.API_ERROR,
                                DmmOlgIdResult.ErrorKind.Cancel.name());

                        myCallback.onApiFailure(
                                DmmOlgIdImpl.this,
                                kind,
                                String.valueOf(DmmOlgIdAccessTokenCallback.ErrorKind.NO_NEED_UPDATE),
                                String.valueOf(DmmOlgIdAccessTokenCallback.ErrorKind.NO_NEED_UPDATE)
                        );
                    }
                });
            }
        };
        // All three outcomes are delivered through `authAgentCallback`. Success posts `onSuccess`
        // without touching `DmmAuthData`.
        mAuthAgent.updateAccessToken(authAgentCallback);
    }

    @Override
    public boolean isAccessTokenExpired() {
        DmmGamesLogSender.sendEventLog(EventKind.IS_ACCESS_TOKEN_EXPIRED);
        return isAccessTokenExpiredInternal();
    }

    private boolean isAccessTokenExpiredInternal() {
        return mAuthAgent.isAccessTokenExpired();
    }

    @Override
    public boolean isAbleUpdateAccessToken() {
        DmmGamesLogSender.sendEventLog(EventKind.IS_ABLE_UPDATE_ACCESS_TOKEN);
        return mAuthAgent.isAbleUpdateAccessToken();
    }

    @Override
    public Date getAccessTokenExpirationDate() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_ACCESS_TOKEN_EXPIRATION_DATE);
        return mAuthAgent.getAccessTokenExpirationDate();
    }

    @Override
    public boolean login(Activity activity) {
        DmmGamesLogSender.sendEventLog(EventKind.LOGIN);
        // Starts the login activity only when logged out. The return value tells whether it was
        // started.
        if (!isLoggedInInternal()) { // to login
            mAuthAgent.startLoginActivity(activity);
            return true;
        }
        return false;
    }

    @Override
    public boolean registerUser(Activity activity) {
        DmmGamesLogSender.sendEventLog(EventKind.REGISTER_USER);
        if (!isLoggedInInternal()) { // to register
            // The register activity is started in sandbox too, but the method then returns false.
            mAuthAgent.startRegisterActivity(activity);
            return !isSandboxInternal();
        }
        return false;
    }

    @Override
    public boolean registerProfile(Activity activity) {
        DmmGamesLogSender.sendEventLog(EventKind.REGISTER_PROFILE);
        DmmOlgIdEndpoint _endpoint;
        synchronized (this) {
            _endpoint = mDmmOlgIdEndpoint;
        }

        // Opens the profile page only when logged in, the internal session is published, and
        // `configure` has set the endpoint. 374016 is the request code the calling activity
        // receives in `onActivityResult`. As with `registerUser`, sandbox starts the activity but
        // returns false.
        if (isLoggedInInternal()
                && mAuthAgent.isPublishedIntSession()
                && _endpoint != null) {
            activity.startActivityForResult(
                    new Intent(activity, DmmOlgIdProfileRegisterWebViewActivity.class),
                    374016
            );
            return !isSandboxInternal();
        }
        return false;
    }

    @Override
    public boolean openPaymentConfirmView(Context context, DmmPaymentResponse response) {
        // A null response returns false before the overload runs, so no
        // `OPEN_PAYMENT_CONFIRM_VIEW` event is logged.
        if (response == null) {
            return false;
        }

        return openPaymentConfirmView(context, response.getPaymentId(), response.getTransactionUrl());
    }

    @Override
    public boolean openPaymentConfirmView(Context context, String paymentId, String transaction) {
        DmmGamesLogSender.sendEventLog(EventKind.OPEN_PAYMENT_CONFIRM_VIEW);

        DmmOlgIdEndpoint _endpoint;
        synchronized (this) {
            _endpoint = mDmmOlgIdEndpoint;
        }
        // Any null argument, missing auth data (no published session on non-emulator builds), or
        // unconfigured endpoint returns false without starting the activity.
        if (context == null ||
                paymentId == null ||
                transaction == null ||
                DmmAuthData.getInstance() == null ||
                _endpoint == null) {
            return false;
        }

        final Intent intent = new Intent(context, DmmPaymentActivity.class);
        intent.putExtra(DmmPaymentActivity.BundleKey.Payment, paymentId);
        intent.putExtra(DmmPaymentActivity.BundleKey.Transaction, transaction);
        // Launched from the given context. The activity reads the payment ID and transaction from
        // the extras under `DmmPaymentActivity.BundleKey`.
        context.startActivity(intent);
        return true;
    }

    @Override
    public synchronized void setPaymentCallback(final DmmPaymentCallback callback) {
        DmmGamesLogSender.sendEventLog(EventKind.SET_PAYMENT_CALLBACK);
        mPaymentCallback = callback;
    }

    @Override
    public synchronized DmmPaymentCallback getPaymentCallback() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_PAYMENT_CALLBACK);
        return mPaymentCallback;
    }

    @Override
    public String getDmmGamesID() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_DMM_GAMES_ID);
        // The auth token exists only after a successful user check in `getOlgId`, so this returns
        // null before that, and again after a validity failure or cancel clears it.
        return DmmApiAuthToken.getInstance() != null ? DmmApiAuthToken.getInstance().getOAuthRequesterId() : null;
    }

    /**
     * Flattens the document into a map with one entry per depth-2 element: the key is the element
     * name and the value is its text. For example, `<settings><key>value</key></settings>` yields
     * `{key=value}`. Text in deeper elements is stored under the enclosing depth-2 name, and a
     * repeated name keeps the last text seen.
     */
    private static Map<String, String> parseConfigurationXml(final XmlResourceParser xml) throws XmlPullParserException, IOException {
        final Map<String, String> result = new HashMap<>();
        int eventType = xml.getEventType();
        String tag = "";
        // -1 until `START_DOCUMENT` resets it to 0. The root element is then depth 1 and its
        // children depth 2.
        int tagLevel = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                tagLevel = 0;
            } else if (eventType == XmlPullParser.START_TAG) {
                ++tagLevel;
                // `tag` keeps the last depth-2 name until the next depth-2 start tag, which is why
                // nested text overwrites that entry.
                if (tagLevel == 2) {
                    tag = xml.getName();
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                --tagLevel;
            } else if (eventType == XmlPullParser.TEXT) {
                result.put(tag, xml.getText());
            }
            eventType = xml.next();
        }
        return result;
    }

    /**
     * <p>Check a {@link DmmGetOlgIdCallback} instance.</p>
     * <p>This method returns a dummy {@link DmmGetOlgIdCallback} implementation when <code>null</code> is set.</p>
     *
     * @param original {@link DmmGetOlgIdCallback} instance
     * @return a valid {@link DmmGetOlgIdCallback} instance
     */
    private static DmmGetOlgIdCallback validateCallback(final DmmGetOlgIdCallback original) {
        return original == null ? EMPTY_OLGID_CALLBACK : original;
    }

    /**
     * <p>Check a {@link DmmOlgIdAccessTokenCallback} instance.</p>
     * <p>This method returns a dummy {@link DmmOlgIdAccessTokenCallback} implementation when <code>null</code> is set.</p>
     *
     * @param original {@link DmmOlgIdAccessTokenCallback} instance
     * @return a valid {@link DmmOlgIdAccessTokenCallback} instance
     */
    private static DmmOlgIdAccessTokenCallback validateCallback(final DmmOlgIdAccessTokenCallback original) {
        return original == null ? EMPTY_ACCESS_TOKEN_CALLBACK : original;
    }

    @Override
    public boolean isEmulator() {
        DmmGamesLogSender.sendEventLog(EventKind.IS_EMULATOR);
        return isEmulatorInternal();
    }

    private boolean isEmulatorInternal() {
        // This is the only guard for uninitialized settings, so `isEmulator`, `isSandbox` and the
        // other public getters that go through it report a clear error rather than a
        // `NullPointerException`.
        if (mDmmOlgIdSetting == null) {
            throw new DmmOlgIdUninitializedException("SDK is not initialized.");
        }
        return mDmmOlgIdSetting.isEmulator();
    }

    /**
     * <p>Prevent payment api.</p>
     * <p>Disable by using reflection.</p>
     */
    private void disablePaymentApi() {
        try {
            final Field[] fields = DmmOpenSocialApi.SupportApi.class.getDeclaredFields();
            if (fields == null) {
                return;
            }
            Field target = null;
            for (Field field : fields) {
                if (field == null) {
                    continue;
                }
                Type fieldGenericType = field.getGenericType();
                if (fieldGenericType instanceof ParameterizedType) {
                    Type[] typeArguments = ((ParameterizedType) fieldGenericType).getActualTypeArguments();
                    for (Type typeArgument : typeArguments) {
                        // A field typed `Class<? extends DmmOpenSocialApi>` matches because its
                        // upper bound is `DmmOpenSocialApi`. A plain `?` has `Object` as its bound
                        // and a subclass bound is a different type, so neither matches.
                        if (typeArgument instanceof WildcardType) {
                            Type[] upperBounds = ((WildcardType) typeArgument).getUpperBounds();
                            for (Type upperBound : upperBounds) {
                                if (upperBound != null && DmmOpenSocialApi.class.equals(upperBound)) {
                                    target = field;
                                    break;
                                }
                            }
                            // These breaks stop all three loops at the first match, so only one
                            // field is ever modified.
                            if (target != null) {
                                break;
                            }
                        }
                    }
                    if (target != null) {
                        break;
                    }
                }
            }

            if (target == null) {
                return;
            }

            // Makes a private or final declared field writable through reflection before the
            // assignment.
            target.setAccessible(true);
            try {
                target.set(DmmOpenSocialApi.SupportApi.Payment, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public DmmOlgIdSetting getSettings() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_SETTINGS);
        return getSetting();
    }
    @Override
    public String getRedirectUrl() {
        DmmGamesLogSender.sendEventLog(EventKind.GET_REDIRECT_URL);
        // Returns the URI chosen during construction or `initialize`: the explicit schema or the
        // package-derived "<scheme>://auth".
        return mRedirectURL;
    }
}
