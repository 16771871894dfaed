/*
 * Shared harness for the module tests. A @Before resets SDK singletons, starts StubServer and runs
 * init from a bare activity. Helpers then find and drive views on the screens the SDK starts:
 * next() builds each started activity in turn, type() and click() act on its visible views, and
 * await() lets server answers run on the main looper. The callback fields record what the SDK
 * reported to the game. loggedInAs() creates a server account with a matching stored login, so a
 * test can start already logged in.
 */
package com.elvano.sdk.drabetro.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.android.framework.CryptUtils;
import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.callback.AuthInfo;
import com.elvano.sdk.drabetro.callback.LoginCallback;
import com.elvano.sdk.drabetro.common.util.DbHelper;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.config.GameConfig;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.exit.LogoutManager;
import com.elvano.sdk.drabetro.module.login.LoginManager;
import com.elvano.sdk.drabetro.module.login.LoginSuccessTips;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.LoginBackend;
import stubserver.StubServer;

/** Drives the login SDK's screens against the stand-in server. */
public abstract class ModuleTestBase {

    /**
     * Robolectric's application, from which next() reads the activities the SDK starts.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * An empty activity from which the SDK is called, as a game would call it.
     */
    protected Activity game;
    /**
     * Given to init, with its ids set in startSdk.
     */
    protected GameConfig config = new GameConfig();
    protected boolean initDone;
    /** The last screen next() opened. */
    protected ActivityController<? extends Activity> screen;
    /** The game's login callback: what it was told last. */
    protected AuthInfo loggedIn;
    /**
     * Code and message of the last onFailed, joined by a space, so tests match on its prefix.
     */
    protected String failed;
    /**
     * onSuccess and onSwitchSuccess both write loggedIn, so tests cannot tell a switch from a
     * first login.
     */
    protected final LoginCallback callback = new LoginCallback() {
        public void onSuccess(AuthInfo authInfo) {
            loggedIn = authInfo;
        }

        public void onSwitchSuccess(AuthInfo authInfo) {
            loggedIn = authInfo;
        }

        public void onFailed(int code, String msg) {
            failed = code + " " + msg;
        }
    };

    @Before
    public void startSdk() throws Exception {
        // the SDK's singletons outlive a test: each test starts with new ones
        for (Class<?> c : new Class<?>[] {LoginManager.class, LoginSuccessTips.class, DbHelper.class, SdkConfig.class,
                SdkManager.class, LogoutManager.class, UpgradeManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields of each class's own type are nulled; other static state in
                // these classes is kept.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        StubServer.start();
        config.setAppId("1001");
        config.setGameId("7");
        config.setChannel("3");
        // setup() takes the activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // as a game does: init, then login
        SdkManager.getInstance().init(game, config, () -> initDone = true);
        // The wait ends once the login method order from the server config is set on SdkConfig.
        await(() -> SdkConfig.getInstance().getLoginMethodOrder() != null);
    }

    /** Runs the main thread until done holds (server answers arrive there). */
    protected static void await(BooleanSupplier done) {
        // A 20-second wall-clock limit, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass advances the paused main looper by 50 ms, running the tasks that fall due,
            // then sleeps 10 ms so work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the SDK started (not a system one, e.g. a permission request), created and shown. */
    protected Activity next() {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes each intent it returns. Intents without a component,
        // such as permission requests, fail the check and are dropped while polling goes on.
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        try {
            // The class is loaded by name and built with the same intent, so the screen sees the
            // extras the SDK set.
            screen = Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName())
                    .asSubclass(Activity.class), intent[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // screen is kept so a test can destroy it later.
        return screen.get();
    }

    /** The account login page, as the game opens it (single login, type 1). */
    protected Activity accountLoginPage() {
        // The test's callback is passed, so logins from this page land in loggedIn and failed.
        LoginManager.getInstance().oauthLogin(game, callback, 1, false);
        return next();
    }

    protected static String modelOf(Activity activity) {
        // The SDK's activities carry a model extra naming what they show, which tests compare with
        // class names.
        return activity.getIntent().getStringExtra("model");
    }

    /** The screen's visible views of a type, in layout order. */
    protected static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The search starts at the activity's decor view, so views in other windows, such as
        // dialogs, are not found.
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    /** Types the values into the screen's visible text fields, in order. */
    protected static void type(Activity activity, String... values) {
        List<EditText> fields = views(activity, EditText.class);
        // Fewer values than fields leave the later fields unchanged, while more values than fields
        // throw IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    /** Clicks the visible view showing this text (or the clickable view holding it). */
    protected static void click(Activity activity, String text) {
        for (View v : views(activity, TextView.class)) {
            // The text must match exactly, and the first match in layout order wins.
            if (text.equals(((TextView) v).getText().toString())) {
                // A label inside a clickable container has no listener of its own, so the walk
                // climbs to the first ancestor that has one, or to the root view if none does.
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    protected static void check(Activity activity) {
        // Only the first visible check box is ticked, and the call throws if the screen has none.
        views(activity, CheckBox.class).get(0).setChecked(true);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // A hidden or gone view is skipped together with all its children, so fields in collapsed
        // sections are neither typed into nor clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    protected static String md5(String s) {
        // The same digest form the backend keeps passwords in.
        return CryptUtils.getMD5(s);
    }

    /** An account on the server with a live session, and this device logged in to it as the SDK leaves it. */
    protected LoginBackend.Account loggedInAs(int type, String name) throws Exception {
        // The server account always gets the digest of "secret1", whatever the type.
        LoginBackend.Account server = LoginBackend.add(type, name, md5("secret1"));
        // LoginBackend.login returns the JSON reply, whose session object gives the id and key
        // stored below.
        org.json.JSONObject session = LoginBackend.login(server).getJSONObject("session");
        Account account = new Account();
        account.setType(type);
        account.setUsername(name);
        account.setUuid(server.uuid);
        account.setSessionId(session.getString("sessionId"));
        account.setSessionKey(session.getString("sessionKey"));
        account.setLoginTime(System.currentTimeMillis());
        DbHelper.getInstance().getDbUtils(app).saveOrUpdate(account);
        // The session is also written to preferences, and the logout and expiry tests check that
        // this key becomes empty.
        PreferenceTools.saveString(app, "sessionId", account.getSessionId());
        PreferenceTools.saveString(app, "sessionKey", account.getSessionKey());
        // Also set as the SDK's in-memory account, so flows see a logged-in user without running a
        // login.
        SdkConfig.getInstance().setLoginAccount(account);
        return server;
    }
}
