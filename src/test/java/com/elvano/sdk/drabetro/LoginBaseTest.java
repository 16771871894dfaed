/*
 * Robolectric tests that drive the login SDK end to end against StubServer and its LoginBackend.
 * Each test inits the SDK from a plain Activity, opens the login screen or a link activity,
 * answers the sign-in activity that screen started, and then checks the accounts, links, toasts
 * and analytics events the backend recorded. The tests run in name order and share process-wide
 * state: SDK singletons, the static SdkConfig, LoginBackend's ACCOUNTS, ANALYTICS and CONFIG, and
 * StubServer.REQUESTS. Answers arrive on other threads, so MainLooper.await idles the main looper
 * until a condition holds. In the tests that configure it, the DeviceCredentials shadow stands in
 * for the device's Credential Manager.
 */
package com.elvano.sdk.drabetro;

import static com.drabetro.lod.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.drabetro.callback.AuthInfo;
import com.elvano.sdk.drabetro.callback.BindEmailCallback;
import com.elvano.sdk.drabetro.callback.RetryProgressRequestCallback;
import com.elvano.sdk.drabetro.common.util.DrabetroHttp;
import com.elvano.sdk.drabetro.module.base.response.BaseResponse;
import com.elvano.sdk.drabetro.module.account.bind.BindManager;
import com.elvano.sdk.drabetro.module.init.InitManager;
import com.elvano.sdk.drabetro.callback.LoginCallback;
import com.elvano.sdk.drabetro.analysis.db.DataHandler;
import com.elvano.sdk.drabetro.analysis.utils.DeviceUtil;
import com.elvano.sdk.drabetro.common.util.GtaAnalysisUtils;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.login.LoginManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvano.sdk.drabetro.common.oauth.LoginThirdCallback;
import com.elvano.sdk.drabetro.common.oauth.OAuthUser;
import com.elvano.sdk.drabetro.common.oauth.dmm.DmmManager;
import com.elvano.sdk.drabetro.common.oauth.google.GooglePlusManager;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Profile;
import com.galratix.games.android.sdk.link.id.DmmGamesLinkIdSdk;
import com.galratix.games.api.opensocial.DmmGamesMakeRequestApi;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import stubserver.LoginBackend;
import stubserver.StubServer;

/**
 * Login SDK base: analytics upload, third-party login and account link.
 * The analytics threads are started once per process (as the SDK does), so the analytics test runs
 * first, while the looper threads it starts belong to the running test.
 */
@RunWith(ApacheHttpRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginBaseTest {

    static final Application APP = RuntimeEnvironment.getApplication();
    /**
     * The host activity for every SDK call, rebuilt by init before each test.
     */
    Activity game;

    /**
     * Keeps the AuthInfo from either success callback or the failure message. Tests poll auth to
     * learn that a login has finished.
     */
    static final class Result implements LoginCallback {
        AuthInfo auth;
        String failure;

        public void onSuccess(AuthInfo authInfo) {
            auth = authInfo;
        }

        public void onSwitchSuccess(AuthInfo authInfo) {
            auth = authInfo;
        }

        public void onFailed(int code, String msg) {
            failure = msg;
        }
    }

    /** The button showing that text (the text's clickable parent), searched from root. */
    static View find(View root, String text) {
        // Only an exact match on the whole text counts. A label that is not clickable gives its
        // parent instead. The search is depth-first, and the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.isClickable() ? root : (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Inits the SDK as a game does and waits for the server config. */
    @Before
    public void init() throws Exception {
        // the config outlives a test: wait for the answer to this init, not an earlier one
        ReflectionHelpers.setStaticField(SdkConfig.class, "mSdkConfig", null);
        // The server must be up before init, because init asks it for the config.
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig config = new GameConfig();
        config.setAppId("1001");
        config.setNaverClientId("naver-client");
        config.setNaverClientSecret("naver-secret");
        config.setNaverClientName("game");
        // The init callback is empty: readiness is detected by polling until the login method
        // order is set. Because SdkConfig was reset to null above, only this init's answer can end
        // the wait.
        SdkManager.getInstance().init(game, config, () -> { });
        await(() -> SdkConfig.getInstance().getLoginMethodOrder() != null);
    }

    /** The login screen the SDK opens, after loginWay with no account on the device. */
    SdkActivity loginScreen(Result result) {
        // With no account on the device, loginWay starts SdkActivity through the application.
        // Robolectric only records that start, so the screen is built from the recorded intent.
        LoginManager.getInstance().loginWay(game, result);
        Intent screen = shadowOf(APP).getNextStartedActivity();
        return Robolectric.buildActivity(SdkActivity.class, screen).setup().get();
    }

    /** Counts the analytics events with that id the collector kept. */
    static long collected(String eventId) {
        synchronized (LoginBackend.ANALYTICS) {
            // Synchronized on the list because the server thread adds events to it while the test
            // reads.
            return LoginBackend.ANALYTICS.stream().filter(e -> eventId.equals(e.optString("event_id"))).count();
        }
    }

    /** Lets the analytics upload run: its timer ticks every 10 s of the (Robolectric) clock. */
    static void tick() throws InterruptedException {
        // Advances the Robolectric clock 11 s, past one 10 s tick, and runs the tasks that fall
        // due. The sleep gives the upload thread real time to POST and the server time to record
        // the request.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        Thread.sleep(300);
    }

    @Test
    public void analyticsUploadsInBatchesAndKeepsARefusedBatch() throws Exception {
        // Sets the brand and model and clears DeviceUtil's cached model, so the uploaded model
        // field is read again from Build and equals "Pixa 7".
        ShadowBuild.setBrand("Pixa");
        ShadowBuild.setModel("Pixa 7");
        ReflectionHelpers.setField(DeviceUtil.getInstance(), "model", null);
        // 130 events must go up in at least two POSTs, as asserted below. The loop ticks up to 20
        // times, stopping as soon as all 130 have arrived.
        for (int i = 0; i < 130; i++) {
            GtaAnalysisUtils.getInstance().reportThird("ChooseNaver", "naver login", "2.3.9");
        }
        for (int i = 0; i < 20 && collected("ChooseNaver") < 130; i++) {
            tick();
        }
        assertEquals(130, collected("ChooseNaver"));
        long posts = StubServer.REQUESTS.stream().filter(r -> r.startsWith("POST collect.analytics.example")).count();
        assertTrue(posts >= 2);
        JSONObject event = LoginBackend.ANALYTICS.stream().filter(e -> "ChooseNaver".equals(e.optString("event_id")))
                .findFirst().get();
        // The third argument "2.3.9" arrives as event_level2 "2.3", and appid comes from the
        // GameConfig set in init.
        assertEquals("2.3", event.getString("event_level2"));
        assertEquals("1001", event.getString("appid"));
        assertEquals("Pixa 7", event.getString("model"));

        // A nonzero analyticsCode makes the collector refuse the batch. The loop ticks until at
        // least one POST beyond the earlier count has been made.
        LoginBackend.analyticsCode = 7;
        GtaAnalysisUtils.getInstance().reportFirst("Refused", "refused batch", "4", "msg");
        for (int i = 0; i < 20 && StubServer.REQUESTS.stream().filter(r -> r.startsWith("POST collect")).count() == posts; i++) {
            tick();
        }
        // With the code back at 0, two more ticks let the kept batch go up again. The refused
        // event must then be counted exactly once, and nothing may remain in the local store.
        LoginBackend.analyticsCode = 0;
        tick();
        tick();
        assertEquals(1, collected("Refused"));
        assertTrue(!DataHandler.getInstance().hasData());
    }

    @Test
    public void naverLoginThenHuaweiLinkAndARefusedHuaweiLink() throws Exception {
        Result result = new Result();
        SdkActivity screen = loginScreen(result);
        // The Naver button signs in without an external screen. The account type is 9, and the new
        // account's first link starts with "naver:nv".
        find(screen.getWindow().getDecorView(), Tools.getString(APP, "gta_use_naver_login")).performClick();
        await(() -> result.auth != null);
        assertEquals(9, result.auth.getAccountType());
        LoginBackend.Account account = LoginBackend.ACCOUNTS.get(result.auth.getUuid());
        assertTrue(account.links.get(0).startsWith("naver:nv"));

        // Link type 10 starts OtherActivity, which starts the sign-in screen for a result. The
        // result carries the sign-in JSON under HUAWEIID_SIGNIN_RESULT, and the link is stored as
        // "huaweilogin:" plus the openId.
        SdkManager.getInstance().link(game, 10);
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, shadowOf(APP).getNextStartedActivity())
                .setup().get();
        Intent signIn = shadowOf(other).getNextStartedActivityForResult().intent;
        shadowOf(other).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT",
                "{\"openId\":\"hw-7\",\"displayName\":\"Hua\",\"authorizationCode\":\"code-1\"}"));
        // The link activity finishes itself once the server has answered, so its finishing marks
        // the end of the link.
        await(other::isFinishing);
        assertEquals("huaweilogin:hw-7", account.links.get(1));

        // a Huawei id that another account has: the server refuses, the link closes and reports it
        LoginBackend.Account owner = new LoginBackend.Account();
        owner.links.add("huaweilogin:hw-8");
        LoginBackend.ACCOUNTS.put(owner.uuid, owner);
        String[] heard = new String[1];
        // Replaces BindManager's callback so the refusal can be heard. It reports success false
        // with the error "guest upgrade not done".
        ReflectionHelpers.setField(BindManager.getInstance(), "mCallback",
                (BindEmailCallback) (success, email, error) -> heard[0] = success + ":" + error);
        SdkManager.getInstance().link(game, 10);
        other = Robolectric.buildActivity(OtherActivity.class, shadowOf(APP).getNextStartedActivity()).setup().get();
        signIn = shadowOf(other).getNextStartedActivityForResult().intent;
        shadowOf(other).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT",
                "{\"openId\":\"hw-8\",\"displayName\":\"Wei\",\"authorizationCode\":\"code-2\"}"));
        await(other::isFinishing);
        assertEquals("this login is linked to another account", ShadowToast.getTextOfLatestToast());
        assertEquals("false:guest upgrade not done", heard[0]);
        // The refused link adds nothing: the account keeps its two links.
        assertEquals(2, account.links.size());
    }

    /** The device's credential service (none under Robolectric): answers with the test's credential, or fails. */
    @Implements(value = android.credentials.CredentialManager.class, minSdk = 34)
    public static class DeviceCredentials {
        /**
         * Static, so the value stays across tests. Each test sets the answer it needs, and an
         * error type a test changes is set back to no-credential.
         */
        static android.credentials.Credential answer;
        static String error = android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL;

        @Implementation
        protected void getCredential(Context context, android.credentials.GetCredentialRequest request,
                CancellationSignal cancel, Executor executor, OutcomeReceiver<android.credentials.GetCredentialResponse,
                android.credentials.GetCredentialException> callback) {
            // Answers through the caller's executor. With no answer set, the callback gets an
            // exception of the current error type; otherwise it gets a response wrapping the
            // answer.
            executor.execute(() -> {
                if (answer == null) {
                    callback.onError(new android.credentials.GetCredentialException(error, "no account"));
                } else {
                    callback.onResult(new android.credentials.GetCredentialResponse(answer));
                }
            });
        }
    }

    @Test
    @Config(shadows = DeviceCredentials.class)
    public void googleLoginThenNaverLinkAndARefusedGoogleLink() throws Exception {
        // A credential whose data is that of a Google ID token for id g-5. The login gives account
        // type 4 and a first link ending in ":g-5".
        DeviceCredentials.answer = new android.credentials.Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
                new GoogleIdTokenCredential.Builder().setId("g-5").setIdToken("id-token-5").setDisplayName("Gee").build().getData());
        Result result = new Result();
        SdkActivity screen = loginScreen(result);
        find(screen.getWindow().getDecorView(), Tools.getString(APP, "gta_use_google_login")).performClick();
        await(() -> result.auth != null);
        assertEquals(4, result.auth.getAccountType());
        LoginBackend.Account account = LoginBackend.ACCOUNTS.get(result.auth.getUuid());
        assertTrue(account.links.get(0).endsWith(":g-5"));

        // The link activity is opened directly with the type as a string. Type "9" links Naver
        // without any result from another screen.
        Intent link = new Intent(APP, OtherActivity.class).putExtra(Constants.KEY_LINK_TYPE, "9");
        OtherActivity naver = Robolectric.buildActivity(OtherActivity.class, link).setup().get();
        await(naver::isFinishing);
        assertTrue(account.links.get(1).startsWith("naver:nv"));

        // With no answer the device reports no credential. The Google link then closes, and the
        // account keeps its two links.
        DeviceCredentials.answer = null;
        link.putExtra(Constants.KEY_LINK_TYPE, "4");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, link).setup().get();
        await(other::isFinishing);
        assertEquals(2, account.links.size());
    }

    /** A game whose package has no server_client_id string. */
    public static class OtherPackageActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.other";
        }
    }

    @Test
    @Config(shadows = DeviceCredentials.class)
    public void googleChooserDismissedClosesTheLinkAndNoClientIdFailsTheLogin() throws Exception {
        DeviceCredentials.answer = null;
        // A dismissed chooser must still close the link activity. The error type is then set back
        // to the default, because it is static.
        DeviceCredentials.error = android.credentials.GetCredentialException.TYPE_USER_CANCELED;
        Intent link = new Intent(APP, OtherActivity.class).putExtra(Constants.KEY_LINK_TYPE, "4");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, link).setup().get();
        await(other::isFinishing);
        DeviceCredentials.error = android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL;

        String[] failure = new String[1];
        // No await follows: the failure is reported before login returns, because this activity's
        // package name finds no server_client_id.
        GooglePlusManager.getInstance().login(Robolectric.buildActivity(OtherPackageActivity.class).setup().get(),
                new LoginThirdCallback() {
                    public void onSuccess(OAuthUser user) {
                    }

                    public void onFailure(String msg) {
                        failure[0] = msg;
                    }
                });
        assertNotNull(failure[0]);
    }

    @Test
    public void dmmLoginThroughItsSignInScreen() throws Exception {
        // Sets the DMM app id and inits the manager for this test only. The finally clears the
        // library's singleton, which signedIn below changes.
        SdkManager.getInstance().getConfig().setDmmAppId("dmm-app");
        DmmManager.getInstance().init(APP);
        try {
            Result result = new Result();
            SdkActivity screen = loginScreen(result);
            find(screen.getWindow().getDecorView(), Tools.getString(APP, "gta_use_dmm_login")).performClick();
            Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
            // DMM's sign-in screen: a user signs in, the game's callback URL gives the token
            DmmGamesLinkIdSdk.getInstance().signedIn("dmm-77");
            // The result extra is the library's response model. Its data string holds the token
            // "dmm-token" in nested JSON.
            shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("makeRequestResponseModel",
                    new DmmGamesMakeRequestApi.Response.Model("{\"data\":\"{\\\"token\\\":\\\"dmm-token\\\"}\"}")));
            // Resumes the screen by hand, as after returning from the sign-in screen. The login
            // then finishes with the link "dmm:dmm-77".
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
            await(() -> result.auth != null);
            assertEquals("dmm:dmm-77", LoginBackend.ACCOUNTS.get(result.auth.getUuid()).links.get(0));
        } finally {
            ReflectionHelpers.setStaticField(DmmGamesLinkIdSdk.class, "sInstance", null);
        }
    }

    @Test
    public void facebookLoginWithTheProfileFacebookSends() throws Exception {
        Result result = new Result();
        SdkActivity screen = loginScreen(result);
        find(screen.getWindow().getDecorView(), Tools.getString(APP, "gta_use_facebook_login")).performClick();
        Intent facebook = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Facebook's login activity answers with a token for the request it was given
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for user fb-9, issued for the app's facebook_app_id and expiring one hour
        // (3,600,000 ms) from now.
        AccessToken token = new AccessToken("fb-token-9", Tools.getString(APP, "facebook_app_id"), "fb-9",
                Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        // Builds the result the login activity would return, through reflection, from the request
        // and the token.
        Parcelable answer = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"),
                "createTokenResult", ReflectionHelpers.ClassParameter.from(request.getClass(), request),
                ReflectionHelpers.ClassParameter.from(AccessToken.class, token));
        shadowOf(screen).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", answer));
        // then its Graph API sends the profile
        Profile.setCurrentProfile(new Profile("fb-9", "Fay", null, "Lee", "Fay Lee", null));
        await(() -> result.auth != null);
        // Account type 2, with the first link ending in ":fb-9".
        assertEquals(2, result.auth.getAccountType());
        assertTrue(LoginBackend.ACCOUNTS.get(result.auth.getUuid()).links.get(0).endsWith(":fb-9"));
    }

    @Test
    public void thirdPartyFailuresKeepTheScreenOrCloseTheLink() throws Exception {
        SdkActivity screen = loginScreen(new Result());
        View root = screen.getWindow().getDecorView();
        find(root, Tools.getString(APP, "gta_use_facebook_login")).performClick();
        Intent facebook = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled login shows the login-failed toast. A DMM click in a game without DMM set up
        // shows the data-exception toast. Neither closes the screen.
        shadowOf(screen).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        assertEquals(Tools.getString(APP, "gta_login_failed"), ShadowToast.getTextOfLatestToast());

        find(root, Tools.getString(APP, "gta_use_dmm_login")).performClick();
        assertEquals(Tools.getString(APP, "gta_data_exception"), ShadowToast.getTextOfLatestToast());

        assertTrue(!screen.isFinishing());

        Intent link = new Intent(APP, OtherActivity.class).putExtra(Constants.KEY_LINK_TYPE, "10");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, link).setup().get();
        // A cancelled type-10 sign-in closes the link activity. Types "3" and "7" close it already
        // during setup().
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(other.isFinishing());
        link.putExtra(Constants.KEY_LINK_TYPE, "3");
        assertTrue(Robolectric.buildActivity(OtherActivity.class, link).setup().get().isFinishing());
        // DMM is not set up in this game's config
        link.putExtra(Constants.KEY_LINK_TYPE, "7");
        assertTrue(Robolectric.buildActivity(OtherActivity.class, link).setup().get().isFinishing());
    }

    @Test
    public void serverConfigSetsTheLoginButtonsAndFailedRequestsAreRetried() throws Exception {
        // The server config lists google but sets googleVisibility to "1", and the shown buttons
        // come out as guest and naver. The finally restores the usual order and waits for it, so
        // later tests start from that config.
        LoginBackend.CONFIG.put("googleVisibility", "1");
        LoginBackend.CONFIG.put("LoginMethodOrder", "guest,google,naver");
        try {
            InitManager.getInstance().getConfig(game);
            await(() -> "guest,google,naver".equals(SdkConfig.getInstance().getLoginMethodOrder().getValue()));
            assertEquals(Arrays.asList("guest", "naver"), Tools.getShowLoginBtnList());
            assertTrue(Tools.isShowNaverLogin() && !Tools.isShowDmmLogin());
        } finally {
            LoginBackend.CONFIG.remove("googleVisibility");
            LoginBackend.CONFIG.put("LoginMethodOrder", "drabetro,facebook,google,guest,dmm,naver,huawei");
            InitManager.getInstance().getConfig(game);
            await(() -> SdkConfig.getInstance().getLoginMethodOrder().getValue().startsWith("drabetro"));
        }

        // A path the server does not serve answers 404. The retry callback sends the request again
        // and calls onFailure2 only after giving up.
        String url = "https://sdk.service.example/sdk/v4/gone";
        RequestParams params = new RequestParams();
        boolean[] gaveUp = {false};
        new DrabetroHttp().sendRequest(HttpRequest.HttpMethod.POST, url, params,
                new RetryProgressRequestCallback<BaseResponse>(game, false, HttpRequest.HttpMethod.POST, url, params) {
                    @Override
                    public void onFailure2(HttpException error, String msg) {
                        gaveUp[0] = error.getExceptionCode() == 404;
                    }
                });
        await(() -> gaveUp[0]);
        // Three requests reached the path before onFailure2 reported the 404.
        assertEquals(3, StubServer.REQUESTS.stream().filter(r -> r.endsWith("/sdk/v4/gone")).count());
    }
}
