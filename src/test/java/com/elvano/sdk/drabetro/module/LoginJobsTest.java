/*
 * Covers the SDK's start-up and login paths: init and config, guest and account login,
 * registration, auto login with a stored session, logout, and the failures the server can return.
 * Each test relies on ModuleTestBase having already run init and waited for the login method
 * order, so the server config is loaded when the test body starts. Screens are walked with next(),
 * type() and click(). Server replies arrive on the main looper, so every check on an asynchronous
 * result goes through await(). Several tests first store an Account in the device database,
 * because the login entry points choose their path from that stored record.
 */
package com.elvano.sdk.drabetro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.elvano.sdk.drabetro.SdkManager;
import com.elvano.sdk.drabetro.common.util.DbHelper;
import com.elvano.sdk.drabetro.common.util.PermissionUtils;
import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.exit.LogoutCallback;
import com.elvano.sdk.drabetro.module.exit.LogoutManager;
import com.elvano.sdk.drabetro.module.login.LoginManager;
import com.elvano.sdk.drabetro.module.register.RegisterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginBackend;

/** Init, auto login, guest login, account login/register, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ModuleTestBase {

    /**
     * Model extra of the main login page, on which several flows end.
     */
    private static final String LOGIN_PAGE = "com.elvano.sdk.drabetro.module.login.LoginModelNew";

    @Test
    public void initLoadsTheServerConfig() {
        // Set by the init callback in the base class's setup.
        assertTrue(initDone);
        // The SDK holds the very GameConfig instance given to init, which assertSame checks.
        assertSame(config, SdkManager.getInstance().getConfig());
        // The order read by the SDK is compared with the value the server was configured with.
        assertEquals(LoginBackend.CONFIG.get("LoginMethodOrder"), SdkConfig.getInstance().getLoginMethodOrder().getValue());
        // The EU country may not have arrived when the setup's wait ends, so it gets its own wait.
        await(() -> SdkConfig.getInstance().getEuCountry() != null);
        assertEquals("JP", SdkConfig.getInstance().getEuCountry().getCountry());
    }

    @Test
    public void guestLoginRegistersAGuest() throws Exception {
        // With no stored account, loginWay opens the login page.
        LoginManager.getInstance().loginWay(game, callback);
        Activity page = next();
        assertEquals(LOGIN_PAGE, modelOf(page));
        click(page, "Play as guest");
        await(() -> loggedIn != null);
        // The backend keys accounts by uuid, which links the callback's info to the server record.
        LoginBackend.Account guest = LoginBackend.ACCOUNTS.get(loggedIn.getUuid());
        assertEquals(0, guest.type);
        // The new guest is also written to the device database.
        assertEquals(guest.username, DbHelper.getInstance().getDbUtils(app).findFirst(Account.class).getUsername());
        // The login page finishes itself after a guest login.
        assertTrue(page.isFinishing());
    }

    /** A guest registration the server takes is no failure, though nobody listens for the guest. */
    @Test
    public void guestRegisteredWithoutAListenerIsNoFailure() {
        RegisterManager.getInstance().registerGuestAccount(game, false, null);
        // Completion shows as the latest dialog having been shown and then dismissed. No toast
        // afterwards means no error was reported.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A stored guest whose account the server has closed (298) is dropped from the device, and the game told. */
    @Test
    public void closedGuestIsDroppedAndTheLoginFails() throws Exception {
        // A type-0 backend account marked closed, with a stored device copy of the same name and
        // password.
        LoginBackend.Account closed = LoginBackend.add(0, "closed-guest", "pw1");
        closed.closed = true;
        Account stored = new Account();
        stored.setUsername("closed-guest");
        stored.setPassword("pw1");
        DbHelper.getInstance().getDbUtils(app).saveOrUpdate(stored);
        // Storage permission is granted up front so the login goes straight to the server, unlike
        // the last test, where a permission screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginManager.getInstance().accountLogin(game, callback);
        // failed is set only by the callback's onFailed.
        await(() -> failed != null);
        assertEquals("account closed", ShadowToast.getTextOfLatestToast());
        // The stored account is removed from the device database.
        assertNull(DbHelper.getInstance().getDbUtils(app).findFirst(Account.class));
    }

    @Test
    public void registerLogsInWithTheNewAccount() {
        LoginBackend.add(1, "taken@player.test", md5("secret9"));
        // The join button on the login page opens the register page.
        click(accountLoginPage(), "Join DrabeTro");
        Activity register = next();
        // an empty field is refused on the page, a taken name by the server's check
        check(register);
        click(register, "Join DrabeTro");
        // Tools.getString reads the string resource of that name, the same text the page shows.
        assertEquals(Tools.getString(app, "gta_input_email"), ShadowToast.getTextOfLatestToast());
        type(register, "taken@player.test", "secret1");
        click(register, "Join DrabeTro");
        // The taken name is refused only after a server round trip, so this waits for the toast.
        await(() -> Tools.getString(app, "gta_account_exist").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(loggedIn);
        type(register, "new@player.test", "secret1");
        check(register);
        click(register, "Join DrabeTro");
        await(() -> loggedIn != null);
        LoginBackend.Account account = LoginBackend.named("new@player.test");
        // The server keeps the MD5 of the typed password.
        assertEquals(md5("secret1"), account.password);
        assertEquals(account.uuid, loggedIn.getUuid());
        assertEquals(1, loggedIn.getAccountType());
    }

    @Test
    public void passwordPageOpensFromTheApplication() {
        // The page is opened from the Application, not an activity, and next() still finds it
        // among started activities.
        RegisterManager.getInstance().newPasswordSettings(app, "0901", "code-1");
        assertEquals("com.elvano.sdk.drabetro.module.register.PasswordSettingsModel",
                modelOf(next()));
    }

    @Test
    public void autoLoginVerifiesTheStoredSession() throws Exception {
        // The stored session is live on the server, so accountLogin completes without any screen.
        LoginBackend.Account account = loggedInAs(1, "auto@player.test");
        LoginManager.getInstance().accountLogin(game, callback);
        await(() -> loggedIn != null);
        assertEquals(account.uuid, loggedIn.getUuid());
        assertEquals(1, loggedIn.getAccountType());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogin() throws Exception {
        loggedInAs(1, "bye@player.test");
        // A one-slot array lets the anonymous callback set the flag.
        boolean[] loggedOut = {false};
        LogoutManager.getInstance().logout(game, true, new LogoutCallback() {
            public void onSuccess() {
                loggedOut[0] = true;
            }

            public void onFailed(int code, String msg) {
            }
        });
        // By the time the logout screen is built, onSuccess has already run and the screen is
        // finishing.
        Activity logout = next();
        assertTrue(loggedOut[0]);
        assertTrue(logout.isFinishing());
        assertNull(SdkConfig.getInstance().getAccount());
        // The stored session id becomes the empty string rather than being absent.
        assertEquals("", PreferenceTools.getString(app, "sessionId"));
        // With true passed, the flow goes on to the login page.
        assertEquals(LOGIN_PAGE, modelOf(next()));
    }

    /** Wrong passwords are refused; from the 4th try the server wants a captcha, and the page asks for it. */
    @Test
    public void refusedLoginAsksForACaptcha() {
        LoginBackend.add(1, "pw@player.test", md5("secret1"));
        Activity login = accountLoginPage();
        // Each wrong password is waited on until the server has counted it, so the counts cannot
        // race the next attempt.
        for (int i = 1; i <= 3; i++) {
            type(login, "pw@player.test", "wrong" + i + "x");
            click(login, "Login");
            // The loop index is copied to an effectively final local for the lambda.
            int failures = i;
            await(() -> LoginBackend.named("pw@player.test").failures == failures);
        }
        type(login, "pw@player.test", "secret1");
        click(login, "Login");
        // The fourth try, with the right password, is still refused: the count stays at 3 and the
        // page now shows a third field for the captcha.
        await(() -> LoginBackend.named("pw@player.test").failures == 3 && views(login, EditText.class).size() == 3);
        assertNull(loggedIn);
        // The right password together with a captcha value in the new third field lets the login
        // through.
        type(login, "pw@player.test", "secret1", "k7");
        click(login, "Login");
        await(() -> loggedIn != null);
    }

    /**
     * A stored guest the server does not know (201) is dropped and a new guest registered, though storage is
     * refused; then an expired session goes back to the login page.
     */
    @Test
    public void unknownGuestAndExpiredSession() throws Exception {
        // A stored guest whose name the backend has never seen.
        Account ghost = new Account();
        ghost.setUsername("ghost");
        ghost.setPassword("nothing");
        DbHelper.getInstance().getDbUtils(app).saveOrUpdate(ghost);
        LoginManager.getInstance().accountLogin(game, callback);
        // No storage permission has been granted, so the SDK first opens a permission screen.
        Activity storage = next();
        // Robolectric shows no system dialog, so the denial is delivered by hand, and the flow
        // goes on without storage.
        storage.onRequestPermissionsResult(PermissionUtils.WRITE_EXTERNAL_STORAGE,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        await(() -> loggedIn != null);
        assertTrue(storage.isFinishing());
        LoginBackend.Account guest = LoginBackend.ACCOUNTS.get(loggedIn.getUuid());
        // A fresh guest replaces the unknown one, both on the server and in the database.
        assertNotEquals("ghost", guest.username);
        assertEquals(guest.username, DbHelper.getInstance().getDbUtils(app).findFirst(Account.class).getUsername());

        // Dropping the session on the server makes the stored one expire.
        LoginBackend.SESSIONS.remove(PreferenceTools.getString(app, "sessionId"));
        // loggedIn is cleared so the final null check proves no second success.
        loggedIn = null;
        LoginManager.getInstance().accountLogin(game, callback);
        assertEquals(LOGIN_PAGE, modelOf(next()));
        // The stored session id is reset to the empty string.
        assertEquals("", PreferenceTools.getString(app, "sessionId"));
        assertNull(loggedIn);
    }
}
