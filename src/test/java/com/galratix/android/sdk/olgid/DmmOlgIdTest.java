package com.galratix.android.sdk.olgid;

import static com.drabetro.lod.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galratix.android.api.opensocial.DmmOpenSocialApi;
import com.galratix.android.api.opensocial.DmmOpenSocialCallback;
import com.galratix.android.api.opensocial.DmmOpenSocialResponse;
import com.galratix.android.api.opensocial.makerequest.DmmMakeRequestParameter;
import com.galratix.android.auth.DmmAuthData;
import com.galratix.android.sdk.olgid.app.auth.sandbox.DmmOlgIdSandboxLoginActivity;
import com.galratix.android.sdk.olgid.app.auth.sandbox.fragment.DmmOlgIdSandboxLoginFragment;
import com.galratix.android.sdk.olgid.app.payment.DmmPaymentActivity;
import com.galratix.android.sdk.olgid.app.profile.register.DmmOlgIdProfileRegisterWebViewActivity;
import com.galratix.android.sdk.olgid.auth.sandbox.DmmOlgIdSandboxAuthAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.DmmBackend;
import stubserver.StubServer;

/** The DMM game SDK in sandbox mode against the stand-in game store and gateway. */
@RunWith(RobolectricTestRunner.class)
public class DmmOlgIdTest {
    /**
     * Game callback URL passed to getOlgId and makeRequest; the getOlgId test reads the parameters
     * posted to it back from DmmBackend.CALLBACKS.
     */
    private static final String CALLBACK = "http://game.site.example/olgid/callback";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because callbacks can append while a polling await condition reads it; signedIn
     * clears it so each test sees only its own traces.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void sandbox() throws Exception {
        StubServer.start();
        // The cast in signedIn depends on this sandbox setup returning a DmmOlgIdSandboxAuthAgent
        // from getAuthAgent.
        DmmOlgId.initializeSDK(app, "app1", "key", "secret", null, null, null, null, null, null, null, null,
                "prod", "sandbox", "pubkey", false, "NATIVE", "3.3.3");
        // Starts every test signed out; the RequireLogin check in
        // getOlgIdNeedsLoginAndAMemberInGoodStanding relies on it.
        DmmOlgId.getInstance().logout();
    }

    private DmmOlgIdResult configure() throws InterruptedException {
        // A one-element array lets the anonymous callback hand its result out; success and failure
        // both store it, so the caller tells them apart by ErrorKind.
        final DmmOlgIdResult[] result = new DmmOlgIdResult[1];
        DmmOlgId.getInstance().configure(new DmmConfigureCallback() {
            @Override
            public void onSuccess(DmmOlgId olgid, DmmOlgIdResult r) {
                result[0] = r;
            }

            @Override
            public void onFailure(DmmOlgId olgid, DmmGetOlgIdProgress progress, DmmOlgIdResult r) {
                result[0] = r;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Signs in as the sandbox screen does, publishes the session and configures. */
    private void signedIn(String uniqueId) throws InterruptedException {
        final DmmOlgIdSandboxAuthAgent agent = (DmmOlgIdSandboxAuthAgent) DmmOlgId.getInstance().getAuthAgent();
        // Writes the ids directly into the agent, just as a sandbox login would, so no login
        // screen is needed.
        agent.saveUniqueId(uniqueId);
        // The "sec-" prefix is checked later: the payment screen must carry this value in its DVAL
        // cookie.
        agent.saveSecureId("sec-" + uniqueId);
        // Only success records an event; on either failure nothing is added and the await below
        // keeps waiting.
        DmmOlgId.getInstance().publishInternalSession(new DmmOlgIdAccessTokenCallback() {
            @Override
            public void onSuccess(DmmOlgId olgId, Kind kind) {
                events.add("session");
            }

            @Override
            public void onApiFailure(DmmOlgId olgId, Kind kind, String code, String message) {
            }

            @Override
            public void onFailure(DmmOlgId olgId, Kind kind, ErrorKind errorKind) {
            }
        });
        await(() -> events.contains("session"));
        // Clears the "session" trace so assertions on events in the calling test start from an
        // empty list.
        events.clear();
        // Configure runs after the session is published, and the helper fails the test unless it
        // succeeds.
        assertEquals(DmmOlgIdResult.ErrorKind.Success, configure().getErrorKind());
    }

    private DmmOlgIdResult getOlgId() throws InterruptedException {
        final DmmOlgIdResult[] result = new DmmOlgIdResult[1];
        // onCancel stores nothing, so a cancel would leave the await waiting.
        DmmOlgId.getInstance().getOlgId(new DmmGetOlgIdCallback() {
            @Override
            public void onSuccess(DmmOlgId olgid, DmmOlgIdResult r) {
                result[0] = r;
            }

            @Override
            public void onFailure(DmmOlgId olgid, DmmGetOlgIdProgress progress, DmmOlgIdResult r) {
                result[0] = r;
            }

            @Override
            public void onCancel(DmmOlgId olgid) {
            }
        }, CALLBACK, Collections.singletonMap("server", "s1"));
        await(() -> result[0] != null);
        return result[0];
    }

    private static WebView webView(Activity activity) throws InterruptedException {
        // The screen may add its WebView after setup returns, so this waits for the view to exist
        // before returning it.
        await(() -> activity.findViewById(R.id.dmm_olgid_sdk_webview) != null);
        return activity.findViewById(R.id.dmm_olgid_sdk_webview);
    }

    private static void command(WebView webView, String url) {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    @Test
    public void configureReadsTheGameConfig() throws InterruptedException {
        assertEquals(DmmOlgIdResult.ErrorKind.Success, configure().getErrorKind());
        // The config is fetched by POST, and the profile registration URL checked next comes from
        // that answer.
        assertTrue(StubServer.REQUESTS.contains("POST api-gamestore.example/mobile/config.get"));
        assertEquals("https://api-gamestore.example/profile",
                DmmOlgIdImpl.getInstance().getEndpoint().getRegisterProfileURL());
    }

    @Test
    public void configureFailsInMaintenance() throws InterruptedException {
        // A maintenance text makes configure fail with ErrorKind.Maintenance and that text as the
        // cause's message; the finally resets the static field so later tests are unaffected.
        DmmBackend.maintenance = "closed";
        try {
            final DmmOlgIdResult result = configure();
            assertEquals(DmmOlgIdResult.ErrorKind.Maintenance, result.getErrorKind());
            assertEquals("closed", result.getCause().getMessage());
        } finally {
            DmmBackend.maintenance = null;
        }
    }

    @Test
    public void configureFailsWhenTheConfigIsRefused() throws InterruptedException {
        // A refused config (backend error 1000) surfaces as ErrorKind.Unknown rather than a
        // specific kind.
        DmmBackend.configError = 1000;
        try {
            assertEquals(DmmOlgIdResult.ErrorKind.Unknown, configure().getErrorKind());
        } finally {
            DmmBackend.configError = 0;
        }
    }

    @Test
    public void sandboxLoginScreenSignsIn() throws InterruptedException {
        // The array holds the password, a grade and the unique id the SDK reports after login;
        // grade "2" is accepted here, while the guest's "1" is refused in the next test.
        DmmBackend.SANDBOX_ACCOUNTS.put("dev1", new String[] {"pw1", "2", "u-dev1"});
        final Activity game = Robolectric.setupActivity(Activity.class);
        // login returns true and starts the sandbox screen; its intent is then used to build the
        // real activity.
        assertTrue(DmmOlgId.getInstance().login(game));
        final Activity screen = Robolectric.buildActivity(DmmOlgIdSandboxLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_id)).setText("dev1");
        ((EditText) screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_password)).setText("pw1");
        ((CheckBox) screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_checkbox_save_id)).setChecked(true);
        screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_button).performClick();
        // The screen finishes only after the sign-in round trip completes.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(DmmOlgId.getInstance().isLoggedIn());
        assertEquals("u-dev1", DmmOlgId.getInstance().getUniqueID());
        // the saved login info keeps the id, not the password
        final Map<String, ?> saved = app.getSharedPreferences(
                DmmOlgIdSandboxLoginFragment.class.getName() + ".pref", 0).getAll();
        assertEquals("dev1", saved.get("login_user_id"));
        // Searching the whole map's string form catches the password under any key.
        assertFalse(saved.toString().contains("pw1"));
    }

    @Test
    public void sandboxLoginRefusesWrongPasswordAndGuests() throws InterruptedException {
        DmmBackend.SANDBOX_ACCOUNTS.put("guest1", new String[] {"pw2", "1", "u-guest1"});
        final Activity screen = Robolectric.setupActivity(DmmOlgIdSandboxLoginActivity.class);
        ((EditText) screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_id)).setText("guest1");
        ((EditText) screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_password)).setText("wrong");
        screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_button).performClick();
        final TextView announce = screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_announce);
        // A wrong password keeps the screen open and shows the backend's error number, 1001, in
        // the announce text.
        await(() -> announce.getText().toString().contains("1001"));

        ((EditText) screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_password)).setText("pw2");
        // With the right password the guest account still fails, this time on grade, reported by a
        // toast.
        screen.findViewById(R.id.dmm_olgid_sdk_sandbox_login_button).performClick();
        await(() -> app.getString(R.string.dmm_olgid_sdk_sandbox_login_grade_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(DmmOlgId.getInstance().isLoggedIn());
    }

    @Test
    public void getOlgIdSendsTheUserToTheGameCallback() throws InterruptedException {
        // The user is given a profile entry before sign-in.
        DmmBackend.PROFILES.add("u-olg");
        signedIn("u-olg");
        final DmmOlgIdResult result = getOlgId();
        assertEquals(DmmOlgIdResult.ErrorKind.Success, result.getErrorKind());
        assertEquals(200, result.getStatusCode());
        // The result keeps the callback's raw body, whose user_id must equal the olg id, and
        // getDmmGamesID must report the same id afterwards.
        assertTrue(result.getBody().toString().contains("\"user_id\":\"" + result.getOlgId() + "\""));
        assertEquals(result.getOlgId(), DmmOlgId.getInstance().getDmmGamesID());
        // The latest entry in CALLBACKS is the post this getOlgId call made.
        final Map<String, String> posted = DmmBackend.CALLBACKS.get(DmmBackend.CALLBACKS.size() - 1);
        assertEquals(result.getOlgId(), posted.get("opensocial_viewer_id"));
        assertEquals("s1", posted.get("server"));
    }

    @Test
    public void getOlgIdNeedsLoginAndAMemberInGoodStanding() throws InterruptedException {
        // setup logged out, so the first call is refused with RequireLogin.
        assertEquals(DmmOlgIdResult.ErrorKind.RequireLogin, getOlgId().getErrorKind());
        DmmBackend.PROFILES.add("u-black");
        // Status 2001 for this user makes getOlgId fail with CheckUserError and carry 2001 as its
        // error number.
        DmmBackend.STATUS.put("u-black", 2001);
        signedIn("u-black");
        final DmmOlgIdResult result = getOlgId();
        assertEquals(DmmOlgIdResult.ErrorKind.CheckUserError, result.getErrorKind());
        assertEquals(2001, result.getErrorNo());
    }

    private DmmOpenSocialApi makeRequest() {
        // Success and failure both record "done", so the cancel test only has to tell completion
        // from cancellation.
        return DmmOpenSocialApi.Builder.build(DmmOpenSocialApi.SupportApi.MakeRequest)
                .addParameter(new DmmMakeRequestParameter().setCallbackUrl(CALLBACK))
                .setCallback(new DmmOpenSocialCallback() {
                    @Override
                    public void onSuccess(DmmOpenSocialApi api, DmmOpenSocialResponse response) {
                        events.add("done");
                    }

                    @Override
                    public void onFailure(DmmOpenSocialApi api, DmmOpenSocialResponse response) {
                        events.add("done");
                    }

                    @Override
                    public void onCancel(DmmOpenSocialApi api) {
                        events.add("cancel");
                    }
                });
    }

    private static long madeRequests() {
        // Holds the lock on REQUESTS while streaming so appends made under that lock cannot
        // interleave with the count.
        synchronized (StubServer.REQUESTS) {
            return StubServer.REQUESTS.stream().filter(r -> r.contains("/gadgets/makeRequest")).count();
        }
    }

    @Test
    public void cancelledRequestLetsTheWaitingOneRun() throws InterruptedException {
        signedIn("u-cancel");
        // Baseline count, since signedIn may already have sent requests.
        final long made = madeRequests();
        final DmmOpenSocialApi first = makeRequest();
        first.connectAsync();
        // Polls up to 500 × 20 ms = 10 s until the first request has reached the server.
        for (int i = 0; i < 500 && madeRequests() == made; i++) {
            Thread.sleep(20); // its answer waits on the main looper, so it keeps the API mutex
        }
        makeRequest().connectAsync();
        // The pause gives the second request time to start waiting before the first is cancelled.
        Thread.sleep(300); // the second waits for the mutex on the shared handler thread
        // Cancelling the first must free the second, giving exactly one "cancel" and one "done".
        first.cancel();
        await(() -> events.size() == 2);
        assertTrue(events.contains("cancel") && events.contains("done"));
    }

    @Test
    public void logoutForgetsTheUser() throws InterruptedException {
        signedIn("u-out");
        // logout must clear the login flag, the unique id and the DmmAuthData instance.
        DmmOlgId.getInstance().logout();
        assertFalse(DmmOlgId.getInstance().isLoggedIn());
        assertNull(DmmOlgId.getInstance().getUniqueID());
        assertNull(DmmAuthData.getInstance());
    }

    @Test
    public void registerProfileScreenOpensTheProfilePage() throws InterruptedException {
        signedIn("u-new");
        final Activity game = Robolectric.setupActivity(Activity.class);
        // For this user without a profile entry, registerProfile returns false yet still starts
        // the register screen for a result.
        assertFalse(DmmOlgId.getInstance().registerProfile(game));
        final Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        final Activity screen = Robolectric.buildActivity(DmmOlgIdProfileRegisterWebViewActivity.class, intent).setup().get();
        final WebView page = webView(screen);
        assertEquals("https://api-gamestore.example/profile", shadowOf(page).getLastLoadedUrl());
        // The close command finishes the screen with RESULT_OK.
        command(page, "dmmolgid://close");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void registerProfileScreenShowsACheckAnsweredInTheBackgroundOnResume() throws InterruptedException {
        DmmBackend.PROFILES.add("u-has");
        signedIn("u-has");
        final Activity game = Robolectric.setupActivity(Activity.class);
        DmmOlgId.getInstance().registerProfile(game);
        // The latch holds back the backend's user-check answer until the screen has been paused,
        // stopped and has saved its state.
        DmmBackend.userCheckGate = new CountDownLatch(1);
        final ActivityController<DmmOlgIdProfileRegisterWebViewActivity> screen = Robolectric.buildActivity(
                DmmOlgIdProfileRegisterWebViewActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup();
        screen.pause().stop().saveInstanceState(new Bundle());
        DmmBackend.userCheckGate.countDown();
        // The hidden progress bar shows the answer has arrived while the screen is stopped.
        await(() -> screen.get().getProgressBar().getVisibility() == View.GONE);
        final String dialog = DmmOlgIdProfileRegisterWebViewActivity.UserCheckErrorAlertFragment.class.getName();
        // The error dialog is not added yet, since a fragment may not be committed after the state
        // has been saved.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(dialog));
        screen.start().resume();
        // Only once the screen is started and resumed again is the deferred error dialog shown.
        await(() -> screen.get().getSupportFragmentManager().findFragmentByTag(dialog) != null);
    }

    @Test
    public void paymentScreenReportsTheClose() throws InterruptedException {
        signedIn("u-pay");
        DmmOlgId.getInstance().setPaymentCallback(paymentCallback());
        final Activity game = Robolectric.setupActivity(Activity.class);
        // Opening the view returns true and starts DmmPaymentActivity with the given payment URL.
        assertTrue(DmmOlgId.getInstance().openPaymentConfirmView(game, "pay-1", "https://api-gamestore.example/pay?id=pay-1"));
        final Activity screen = Robolectric.buildActivity(DmmPaymentActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        final WebView page = webView(screen);
        assertEquals("https://api-gamestore.example/pay?id=pay-1", shadowOf(page).getLastLoadedUrl());
        // The cookie for the site's domain carries the secure id that signedIn stored,
        // "sec-u-pay".
        assertTrue(CookieManager.getInstance().getCookie("site.example").contains("DVAL=sec-u-pay"));
        command(page, "dmmolgid://close");
        // Closing reports onClose with the payment id and nothing else.
        assertEquals(Collections.singletonList("close pay-1"), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paymentRetriesOnceWhenNotLoggedInAndReportsOtherErrors() throws InterruptedException {
        signedIn("u-retry");
        DmmOlgId.getInstance().setPaymentCallback(paymentCallback());
        final Activity game = Robolectric.setupActivity(Activity.class);
        DmmOlgId.getInstance().openPaymentConfirmView(game, "pay-2", "https://api-gamestore.example/pay?id=pay-2");
        final Activity screen = Robolectric.buildActivity(DmmPaymentActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        final WebView page = webView(screen);
        // The first code 1 is not reported; the screen retries, and the wait lets a payment
        // callback be registered again before the second code 1.
        command(page, "dmmolgid://error?error_code=1");
        await(() -> DmmOlgId.getInstance().getPaymentCallback() != null);
        assertTrue(events.isEmpty());
        command(page, "dmmolgid://error?error_code=1");
        // The second code 1 is reported as NOT_LOGIN and finishes the screen, so only one retry
        // happens.
        assertEquals(Collections.singletonList("error pay-2 NOT_LOGIN"), events);
        assertTrue(screen.isFinishing());

        events.clear();
        // A callback is set again before opening the next payment.
        DmmOlgId.getInstance().setPaymentCallback(paymentCallback());
        DmmOlgId.getInstance().openPaymentConfirmView(game, "pay-3", "https://api-gamestore.example/pay?id=pay-3");
        final Activity other = Robolectric.buildActivity(DmmPaymentActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // A code that is not a number is reported as FATAL.
        command(webView(other), "dmmolgid://error?error_code=xyz");
        assertEquals(Collections.singletonList("error pay-3 FATAL"), events);
    }

    private DmmPaymentCallback paymentCallback() {
        // Each outcome is recorded together with its payment id so the tests can check both the
        // event and the payment it belongs to.
        return new DmmPaymentCallback() {
            @Override
            public void onClose(String paymentId) {
                events.add("close " + paymentId);
            }

            @Override
            public void onError(String paymentId, ErrorCode errorCode) {
                events.add("error " + paymentId + " " + errorCode);
            }

            @Override
            public void onCancel(String paymentId) {
                events.add("cancel " + paymentId);
            }
        };
    }
}
