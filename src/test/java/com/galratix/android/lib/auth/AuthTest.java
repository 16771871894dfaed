/*
 * Robolectric tests of the auth library cover the SDK, its AuthActivity login and register
 * screens, its web view client, the session web view, the stored preferences and the JWT check.
 * They run against a local server whose DmmAuthBackend holds one registered client, one account,
 * and the tokens and sessions it has issued. setUp registers the client with its redirect URI and
 * ID-token key, adds the account, reapplies the static configuration through init, and leaves no
 * AuthActivityObserver registered. No page scripts run, so submit posts the login form over
 * HttpURLConnection and returns the redirect Location. That URI is either fed to the web view
 * client or mined for its code. One Recorder receives every listener callback; tests reset it
 * before a call and poll it with await.
 */
package com.galratix.android.lib.auth;

import static com.drabetro.lod.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.galratix.android.lib.auth.listener.AuthWebViewListener;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;
import com.galratix.android.lib.auth.pref.SessionIdPreferences;
import com.galratix.android.lib.auth.service.CertificateResult;
import com.galratix.android.lib.auth.service.ConfigService;
import com.galratix.android.lib.auth.service.JWTServiceImpl;
import com.galratix.android.lib.auth.view.AuthWebView;
import com.galratix.android.lib.auth.view.AuthWebViewClient;
import com.galratix.android.lib.auth.view.DMMWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import stubserver.DmmAuthBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    /**
     * Custom-scheme redirect URI registered for the client; after a login the server redirects
     * here with a code query parameter.
     */
    private static final String REDIRECT = "comdrabetrolod://auth";
    /**
     * The page that login screens load, also used by submit as the target of the form post.
     */
    private static final String LOGIN_PAGE =
            "https://accounts.general.example/app/service/login/password?response_type=code&client_id=client";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all listener roles; each test resets it before a call whose result it waits for.
     */
    private final Recorder result = new Recorder();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DmmAuthBackend.addClient("client", "secret", "id-token-key", REDIRECT);
        DmmAuthBackend.ACCOUNTS.put("player@example.com", new String[] {"pass", "20000001"});
        init("id-token-key");
        // Each test starts with no observer, which lets the tests check that a finished screen
        // leaves none behind.
        AuthActivityObserver.INSTANCE.cancel();
    }

    @Test
    public void loginScreenTradesTheCodeForAnExtendedToken() throws Exception {
        DMMAuthSDK sdk = new DMMAuthSDK(app);
        // The SDK starts AuthActivity through the application, so the started intent is taken from
        // the application's shadow and built through setup().
        sdk.launchLoginScreen(true, result);
        ActivityController<AuthActivity> screen =
                Robolectric.buildActivity(AuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AuthWebView web = webView(screen.get());
        assertEquals(LOGIN_PAGE, shadowOf(web).getLastLoadedUrl());
        // The screen loads its page with a SMARTPHONE_APP request header carrying this value.
        assertEquals("SAMPLEPORTAL-APP", shadowOf(web).getLastAdditionalHttpHeaders().get("SMARTPHONE_APP"));

        // the page posts the form and the server sends the web view to the redirect URI
        String redirect = submit(LOGIN_PAGE, "login_id=player%40example.com&password=pass");
        // Returning true means the client takes over the redirect URI; it trades the code for
        // tokens and reports the access token through the listener asynchronously.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        await(() -> result.value != null);
        assertEquals(sdk.getAccessToken(), result.value);
        assertEquals("20000001", sdk.getUserId());
        // Expiry is in seconds, like now(), and lies more than a day (24 × 3600 s) ahead.
        assertTrue(sdk.getTokenExpire() > now() + 24 * 3600);
        assertTrue(screen.get().isFinishing());
        // A finished login screen leaves no observer registered.
        assertFalse(AuthActivityObserver.INSTANCE.hasObserver());
    }

    @Test
    public void registerScreenCancelsOnBack() {
        // With false, the register page is on accounts.jp.example; the launches that pass true in
        // these tests load accounts.general.example.
        new DMMAuthSDK(app).launchRegisterScreen(false, result);
        ActivityController<AuthActivity> screen =
                Robolectric.buildActivity(AuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("https://accounts.jp.example/app/welcome/signup/email?client_id=client",
                shadowOf(webView(screen.get())).getLastLoadedUrl());

        // Going back and then destroying the screen reports a cancel with NO_AUTH_CODE, because no
        // code ever arrived.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(TokenEventCancelReason.NO_AUTH_CODE, result.value);
        assertFalse(AuthActivityObserver.INSTANCE.hasObserver());
    }

    @Test
    public void webViewRoutesLinksAndSnsLoginComesBackOnTheRedirectUri() throws Exception {
        new DMMAuthSDK(app).launchRegisterScreen(true, result);
        ActivityController<AuthActivity> screen =
                Robolectric.buildActivity(AuthActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AuthActivity activity = screen.get();
        AuthWebView web = webView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A mailto link is handed to another app with ACTION_SENDTO.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:support@example.com"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // The social-login link list is opened outside the web view with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.sample-portal.example/my/-/social-login/link-list/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // A login-page URL on the sample-portal host is taken over and replaced by LOGIN_PAGE in
        // the same web view.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://accounts.sample-portal.example/app/service/login/password?a=1"));
        assertEquals(LOGIN_PAGE, shadowOf(web).getLastLoadedUrl());
        // Other pages on the accounts host return false, so the web view loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://accounts.general.example/help"));

        String sns = "https://accounts.sample-portal.example/service/login/oauth/app-redirect?sns=x";
        // The SNS app-redirect URL leaves the web view in an ACTION_VIEW intent carrying that same
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(web, sns));
        assertEquals(Uri.parse(sns), shadowOf(activity).getNextStartedActivity().getData());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(submit(LOGIN_PAGE, "login_id=player%40example.com&password=pass")));
        // The redirect URI resolves to AuthActivity, so the code can come back to the open screen,
        // and newIntent delivers it there.
        assertEquals(AuthActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        screen.newIntent(back);
        await(() -> result.value != null);
        assertEquals(new DMMAuthSDK(app).getAccessToken(), result.value);
    }

    @Test
    public void mailLinkWithoutAMailAppKeepsTheScreen() {
        new DMMAuthSDK(app).launchLoginScreen(true, result);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        AuthWebView web = webView(activity);
        // With activity checking on, starting an intent that nothing resolves fails, as it does on
        // a device with no mail app.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:support@example.com"));
        // The link is still consumed, and the screen stays open instead of finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedImageLeavesThePageGoodAndAFailedPageCanBeReloaded() {
        // The client is built directly, with the current config and the recorder as its listener,
        // so its callbacks can be driven one by one.
        AuthWebViewClient client = new AuthWebViewClient(app, ConfigService.INSTANCE.getConfig(), result);
        AuthWebView web = new AuthWebView(app);
        client.onPageStarted(web, LOGIN_PAGE, null);
        // A failed sub-resource (isForMainFrame false) does not mark the page as failed, so
        // finishing still reports success.
        client.onReceivedError(web, request(LOGIN_PAGE + "&logo.png", false), NO_NETWORK);
        client.onPageFinished(web, LOGIN_PAGE);
        assertEquals("success " + LOGIN_PAGE, result.value);

        client.onPageStarted(web, LOGIN_PAGE, null);
        // A main-frame error makes the following onPageFinished report fail.
        client.onReceivedError(web, request(LOGIN_PAGE, true), NO_NETWORK);
        client.onPageFinished(web, LOGIN_PAGE);
        assertEquals("fail " + LOGIN_PAGE, result.value);
        // A new start clears that failure, so reloading reports start and then success.
        client.onPageStarted(web, LOGIN_PAGE, null);
        assertEquals("start " + LOGIN_PAGE, result.value);
        client.onPageFinished(web, LOGIN_PAGE);
        assertEquals("success " + LOGIN_PAGE, result.value);
    }

    @Test
    public void refreshRenewsATokenInItsLastHour() throws Exception {
        DMMAuthSDK sdk = login();
        String first = sdk.getAccessToken();
        // A freshly issued token is not in its last hour, so the refresh cancels at once with
        // TOKEN_IS_IN_PERIOD, and no await is needed.
        sdk.refreshAccessTokenIfNeeded(result.reset());
        assertEquals(TokenEventCancelReason.TOKEN_IS_IN_PERIOD, result.value);

        // The expiry is stored as int seconds, 1800 s from now, which is inside the last hour, so
        // the next refresh goes to the server.
        prefs().edit().putInt("spAccessTokenExpire", (int) (now() + 1800)).commit();
        sdk.refreshAccessTokenIfNeeded(result.reset());
        await(() -> result.value != null);
        assertEquals(sdk.getAccessToken(), result.value);
        assertNotEquals(first, result.value);
        assertTrue(sdk.getTokenExpire() > now() + 3600);
    }

    @Test
    public void logoutRevokesBothTokens() throws Exception {
        DMMAuthSDK sdk = login();
        String access = sdk.getAccessToken();
        String refresh = sdk.getRefreshToken();
        sdk.logout();
        assertFalse(sdk.isAuthorized());
        // logout clears local state at once, but the server revokes both tokens asynchronously, so
        // the test polls the backend's maps.
        await(() -> !DmmAuthBackend.ACCESS.containsKey(access) && !DmmAuthBackend.REFRESH.containsKey(refresh));
    }

    @Test
    public void sessionWebViewLoadsWithTheSessionCookie() throws Exception {
        DMMAuthSDK sdk = login();
        DMMWebView web = new DMMWebView(app);
        // loadUrlWithSession first gets a session for the logged-in user and only then loads the
        // page.
        web.loadUrlWithSession("https://www.galratix.com/mypage", result.reset());
        await(() -> result.value != null);
        SessionID session = (SessionID) result.value;
        // SESSIONS maps a unique id to an array whose index 1 is the user id.
        assertEquals(sdk.getUserId(), DmmAuthBackend.SESSIONS.get(session.getUniqueId())[1]);
        assertEquals("https://www.galratix.com/mypage", shadowOf(web).getLastLoadedUrl());
        // The unique id goes in the SMARTPHONE_REQ_INTS header, and the secure id goes in a secid
        // cookie for the site.
        assertEquals(session.getUniqueId(), shadowOf(web).getLastAdditionalHttpHeaders().get("SMARTPHONE_REQ_INTS"));
        assertTrue(CookieManager.getInstance().getCookie("https://www.galratix.com").contains("secid=" + session.getSecureId()));
    }

    @Test
    public void discardingTheSessionKeepsTheLogin() {
        // Token keys and session keys share the "dmmAuthSdk" file; clear removes only the two
        // session keys and keeps the access token.
        prefs().edit().putString("spAccessToken", "t").putString("spSecureId", "s").putString("spUniqueId", "u").commit();
        new SessionIdPreferences(app).clear();
        assertEquals("t", prefs().getString("spAccessToken", null));
        assertFalse(prefs().contains("spSecureId") || prefs().contains("spUniqueId"));
    }

    @Test
    public void idTokenWhoseHeaderIsNotBase64IsRefused() {
        // certificate returns a CertificateResult instead of a boolean, and a Failure is expected
        // for this three-part token.
        assertTrue(new JWTServiceImpl().certificate("A.e30.c2ln", "id-token-key") instanceof CertificateResult.Failure);
    }

    @Test
    public void refusedTokensLeaveNoLogin() throws Exception {
        DMMAuthSDK sdk = new DMMAuthSDK(app);
        // A code the server never issued comes back as an HttpError with the API_ERROR code.
        sdk.issueAccessToken("never-issued", result);
        await(() -> result.value != null);
        assertEquals(HttpError.API_ERROR, ((HttpError) result.value).getErrorCode());

        // an ID token that the configured key does not verify is not kept
        init("another-key");
        // The server accepts the code, but its ID token was signed with id-token-key and does not
        // verify under another-key, so the result is an InternalError and nothing is stored.
        sdk.issueAccessToken(code(), result.reset());
        await(() -> result.value != null);
        assertTrue(result.value instanceof HttpError.InternalError);
        assertFalse(sdk.isAuthorized());
        sdk.refreshAccessTokenIfNeeded(result.reset());
        // With nothing stored, refresh cancels synchronously with FAIL_LOAD_PREFERENCE, and
        // session issue cancels with NO_USER_ID.
        assertEquals(TokenEventCancelReason.FAIL_LOAD_PREFERENCE, result.value);
        sdk.issueSessionID(result.reset());
        assertEquals(SessionEventCancelReason.NO_USER_ID, result.value);

        // An access token alongside an ID token that cannot be read still does not count as
        // authorized.
        prefs().edit().putString("spIdToken", "unreadable").putString("spAccessToken", "t").commit();
        assertFalse(sdk.isAuthorized());
    }

    /**
     * Gets a fresh code and trades it for tokens on a new SDK instance, waiting for the callback
     * before returning.
     */
    private DMMAuthSDK login() throws Exception {
        DMMAuthSDK sdk = new DMMAuthSDK(app);
        sdk.issueAccessToken(code(), result);
        await(() -> result.value != null);
        return sdk;
    }

    private static String code() throws Exception {
        // The code is the query parameter of the redirect Location.
        return Uri.parse(submit(LOGIN_PAGE, "login_id=player%40example.com&password=pass")).getQueryParameter("code");
    }

    /** Posts the page's form as the web view would and returns where the server redirects it. */
    private static String submit(String page, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its custom-scheme Location can be read
        // directly.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // client_id is appended so the server can match the client registered in setUp.
        c.getOutputStream().write((form + "&client_id=client").getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static void init(String key) throws Exception {
        // ConfigService keeps its config in a static field; clearing it lets DMMAuthSDK.init
        // install this Config on every call, including the key swap in refusedTokensLeaveNoLogin.
        Field config = ConfigService.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        DMMAuthSDK.init(new Config("client", "secret", REDIRECT, key, "com.drabetro.lod",
                AuthActivity.class.getName(), 10000, 10000, false, true, Collections.emptyList()));
    }

    /**
     * Used for both main-frame and sub-resource failures; only the request's main-frame flag
     * decides how the client treats it.
     */
    private static final WebResourceError NO_NETWORK = new WebResourceError() {
        @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /**
     * A minimal request where only the URL and the main-frame flag vary.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static AuthWebView webView(AuthActivity activity) {
        // AuthActivity's content view holds the AuthWebView as its first child.
        return (AuthWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("dmmAuthSdk", Context.MODE_PRIVATE);
    }

    private static long now() {
        // Seconds, the same unit as spAccessTokenExpire and getTokenExpire.
        return System.currentTimeMillis() / 1000;
    }

    /** Keeps the last result any of the library's listeners reports. */
    private static final class Recorder implements AuthenticationListener, AuthWebViewListener, SessionEventListener {
        volatile Object value;

        Recorder reset() {
            // Returns this, so a reset can be written inline in the call it precedes.
            value = null;
            return this;
        }

        @Override public void onSuccess(String accessToken) { value = accessToken; }
        @Override public void onFailure(HttpError error) { value = error; }
        @Override public void onCancel(TokenEventCancelReason reason) { value = reason; }
        /**
         * Start callbacks leave the value untouched, so await keeps waiting for the final result.
         */
        @Override public void onStartPublishToken() { }
        @Override public void onCompleteLogin(String token) { value = token; }
        @Override public void onFailedLogin(HttpError error) { value = error; }
        @Override public void onCancelLogin(TokenEventCancelReason reason) { value = reason; }
        @Override public void onStartSession() { }
        @Override public void onCompleteSession(SessionID sessionId) { value = sessionId; }
        @Override public void onCancelSessions(SessionEventCancelReason reason) { value = reason; }
        @Override public void onFailedSession(HttpError error) { value = error; }
        /**
         * Web view events are stored as "start", "success" or "fail" followed by the URL, for
         * string comparison.
         */
        @Override public void onWebViewLoadStart(String url) { value = "start " + url; }
        @Override public void onWebViewLoadSuccess(String url) { value = "success " + url; }
        @Override public void onWebViewLoadFail(int code, String description, String url) { value = "fail " + url; }
    }
}
