/*
 * Robolectric tests of the DmmOlgId SDK in release mode. Before each test, authConfig clears the
 * auth library's static config and the release agent's static instance, then the SDK is
 * initialised and logged out. login() walks the caller activity to the SDK's auth fragment
 * activity, then to AuthActivity, and feeds that screen's web view the server redirect produced by
 * submit. The other tests log in that way, or cancel, and then check screen results, stored
 * session ids and token updates. The SDK reports those through a callback that appends to results.
 */
package com.galratix.android.sdk.olgid;

import static com.drabetro.lod.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.Drabeto.Application.GameActivity;
import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.lib.auth.AuthActivity;
import com.galratix.android.lib.auth.AuthActivityObserver;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.service.ConfigService;
import com.galratix.android.sdk.olgid.app.auth.DmmOlgIdAuthFragmentActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.DmmAuthBackend;
import stubserver.DmmBackend;
import stubserver.StubServer;

/** The DMM game SDK in release mode, signing in through the auth library against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DmmOlgIdReleaseTest {
    /**
     * Both initialisations pass null for the redirect URL, yet the SDK still reports this URI
     * after init.
     */
    private static final String REDIRECT = "comdrabetrolod://auth";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks can arrive on other threads while the test reads, so the list is synchronized.
     */
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    /** The game's Application: initialises the SDK from its getters. */
    public static class GameApp extends DmmOlgIdApplication {
        @Override
        public void onCreate() {
            // Robolectric creates this application before @Before runs, so its initialisation is
            // also wrapped to start from cleared static state.
            authConfig(() -> super.onCreate());
        }

        @Override protected boolean isUseConfigurationXML() { return false; }
        @Override protected int getConfigurationXMLResourceID() { return 0; }
        @Override protected String getApplicationID() { return "game-app"; }
        @Override protected String getConsumerKey() { return "key"; }
        @Override protected String getConsumerSecret() { return "secret"; }
        @Override protected String getClientID() { return "client"; }
        @Override protected String getClientSecret() { return "secret"; }
        @Override protected String getSecretKey() { return "id-token-key"; }
        @Override protected String getReadTimeout() { return "10000"; }
        @Override protected String getRedirectURL() { return null; }
        @Override protected String getConnectionTimeout() { return "10000"; }
    }

    /**
     * Runs an SDK initialisation as in a new process: the auth library's one-time configuration and
     * the release agent, which keeps the first Application, are made anew.
     */
    static void authConfig(Runnable init) {
        try {
            StubServer.start();
            DmmAuthBackend.addClient("client", "secret", "id-token-key", REDIRECT);
            // Each field is cleared through reflection; the agent class is loaded by name and its
            // static sInstance is set to null.
            final Field config = ConfigService.class.getDeclaredField("config");
            config.setAccessible(true);
            config.set(ConfigService.INSTANCE, null);
            final Field agent = Class.forName("com.galratix.android.sdk.olgid.auth.DmmOlgIdReleaseAuthAgent")
                    .getDeclaredField("sInstance");
            agent.setAccessible(true);
            agent.set(null, null);
            AuthActivityObserver.INSTANCE.cancel();
        } catch (Exception e) {
            // Reflection exceptions are checked, so they are wrapped to let callers pass a plain
            // Runnable.
            throw new IllegalStateException(e);
        }
        init.run();
    }

    @Before
    public void release() {
        // Password, then the user id that the session tests later find at index 1 of SESSIONS.
        DmmAuthBackend.ACCOUNTS.put("olg@example.com", new String[] {"pass", "30000001"});
        authConfig(() -> DmmOlgId.initializeSDK(app, "app1", "key", "secret", "client", "secret", "id-token-key",
                null, "10000", "10000", null, null, "prod", null, "pubkey", false, "NATIVE", "3.3.3"));
        // Starts each test logged out.
        DmmOlgId.getInstance().logout();
    }

    @Test
    @Config(application = GameApp.class)
    public void applicationInitialisesTheSdk() throws InterruptedException {
        // @Config swaps the application class, so GameApp.onCreate has already run.
        assertTrue(app instanceof GameApp);
        // USAGE_LOGS is filled from server threads, so a copy is streamed while the test waits for
        // an event whose kind is INIT.
        await(() -> new ArrayList<>(DmmBackend.USAGE_LOGS).stream()
                .anyMatch(log -> "INIT".equals(log.optJSONObject("event").optString("kind"))));
        assertEquals(REDIRECT, DmmOlgId.getInstance().getRedirectUrl());
    }

    /** Logs in on the auth screen as the page would, and returns the login screen of the SDK. */
    private Activity login() throws Exception {
        final Activity game = Robolectric.setupActivity(Activity.class);
        // login returns true after starting the SDK screen for a result from the given activity.
        assertTrue(DmmOlgId.getInstance().login(game));
        final Activity screen = Robolectric.buildActivity(DmmOlgIdAuthFragmentActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        final Activity auth = Robolectric.buildActivity(AuthActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        final String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.startsWith("https://accounts.general.example/app/service/login/password"));
        // Handing the client the redirect finishes the auth, which in turn finishes the SDK screen
        // that is awaited below.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submit(page, "login_id=olg%40example.com&password=pass"));
        await(screen::isFinishing);
        return screen;
    }

    private static String submit(String page, String form) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // client_id is appended for the server's registered client.
        c.getOutputStream().write((form + "&client_id=client").getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    @Test
    public void loginThroughTheAuthScreen() throws Exception {
        final Activity screen = login();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The SDK screen returns RESULT_OK with the access token in the RESULT extra, then starts
        // GameActivity.
        assertEquals(new DMMAuthSDK(app).getAccessToken(), shadowOf(screen).getResultIntent().getStringExtra("RESULT"));
        assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DmmOlgId.getInstance().isLoggedIn());
    }

    private DmmOlgIdAccessTokenCallback tokenCallback() {
        // Each outcome is stored as the kind followed by "ok", the API code or the error kind, for
        // example "UPDATE_ACCESS_TOKEN ok".
        return new DmmOlgIdAccessTokenCallback() {
            @Override
            public void onSuccess(DmmOlgId olgId, Kind kind) {
                results.add(kind + " ok");
            }

            @Override
            public void onApiFailure(DmmOlgId olgId, Kind kind, String code, String message) {
                results.add(kind + " " + code);
            }

            @Override
            public void onFailure(DmmOlgId olgId, Kind kind, ErrorKind errorKind) {
                results.add(kind + " " + errorKind);
            }
        };
    }

    @Test
    public void registerOpensTheSignUpPageAndReportsTheCancel() {
        final Activity game = Robolectric.setupActivity(Activity.class);
        assertTrue(DmmOlgId.getInstance().registerUser(game));
        final Activity screen = Robolectric.buildActivity(DmmOlgIdAuthFragmentActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        final ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        final WebView web = (WebView) ((ViewGroup) auth.get().findViewById(android.R.id.content)).getChildAt(0);
        // The register page carries the repeated parts=snslogin and parts=regist parameters.
        assertEquals("https://accounts.general.example/app/welcome/signup/email?client_id=client&parts=snslogin&parts=regist",
                shadowOf(web).getLastLoadedUrl());
        // Going back from AuthActivity finishes the SDK screen with RESULT_CANCELED.
        auth.get().onBackPressed();
        auth.pause().stop().destroy();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void publishInternalSessionKeepsTheSessionIds() throws Exception {
        login();
        DmmOlgId.getInstance().publishInternalSession(tokenCallback());
        await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("PUBLISH_INT_SESSION ok"), results);
        final String uniqueId = DmmOlgId.getInstance().getUniqueID();
        // SESSIONS holds the secure id at index 0 and the user id at index 1; the SDK keeps the
        // same secure id in DmmAuthData.
        assertEquals("30000001", DmmAuthBackend.SESSIONS.get(uniqueId)[1]);
        assertEquals(DmmAuthBackend.SESSIONS.get(uniqueId)[0], DmmAuthData.getInstance().getSecureId());
    }

    @Test
    public void updateAccessTokenRenewsOnlyInTheLastHour() throws Exception {
        login();
        final String first = new DMMAuthSDK(app).getAccessToken();
        // A freshly issued token is outside its last hour, so update reports NO_NEED_UPDATE.
        assertFalse(DmmOlgId.getInstance().isAbleUpdateAccessToken());
        DmmOlgId.getInstance().updateAccessToken(tokenCallback());
        await(() -> !results.isEmpty());
        // remove empties the list, so the next await waits for a new result.
        assertEquals("UPDATE_ACCESS_TOKEN NO_NEED_UPDATE", results.remove(0));

        // Mode 0 is MODE_PRIVATE; the expiry is set 1800 s ahead, inside the last hour, which
        // makes an update possible.
        app.getSharedPreferences("dmmAuthSdk", 0).edit()
                .putInt("spAccessTokenExpire", (int) (System.currentTimeMillis() / 1000 + 1800)).commit();
        assertTrue(DmmOlgId.getInstance().isAbleUpdateAccessToken());
        DmmOlgId.getInstance().updateAccessToken(tokenCallback());
        await(() -> !results.isEmpty());
        assertEquals("UPDATE_ACCESS_TOKEN ok", results.get(0));
        assertNotEquals(first, new DMMAuthSDK(app).getAccessToken());
        assertFalse(DmmOlgId.getInstance().isAccessTokenExpired());
    }
}
