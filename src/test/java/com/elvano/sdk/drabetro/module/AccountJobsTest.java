/*
 * End-to-end account flows beyond plain login, each driven through the SDK's real screens under
 * Robolectric, with LoginBackend state read and seeded directly through its static maps. A typical
 * test seeds LoginBackend with an account and calls a manager entry point. It then uses next(),
 * type() and click() to walk the started activities in order, and await() to pump the main looper
 * until server state or a callback field changes. Mailed codes are read back from
 * LoginBackend.CODES, so each code step waits for the send to reach the server before typing.
 * Assertions check the backend's account record and, where it matters, the device's stored Account
 * or loggedIn.
 */
package com.elvano.sdk.drabetro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.elvano.sdk.drabetro.WebActivity;
import com.elvano.sdk.drabetro.common.util.DbHelper;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.account.bind.BindManager;
import com.elvano.sdk.drabetro.module.account.forgotpsw.ForgotpswManager;
import com.elvano.sdk.drabetro.module.base.Account;
import com.elvano.sdk.drabetro.module.init.InitManager;
import com.elvano.sdk.drabetro.config.SdkConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LoginBackend;

/** Forgot/reset password, guest upgrade, email bind, activation code, account restore, web page. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ModuleTestBase {

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        // Passwords are seeded as md5() digests, the same form the later check compares against
        // the server record.
        LoginBackend.add(1, "lost@player.test", md5("oldpass1"));
        ForgotpswManager.getInstance().forgotPassword(game);
        Activity forgot = next();
        type(forgot, "lost@player.test");
        click(forgot, "Send");
        // The code exists only once the send request has reached the server, so typing before this
        // wait would read no code.
        await(() -> LoginBackend.CODES.containsKey("lost@player.test"));
        // The page shows the email field and then the code field, and type() fills visible
        // EditTexts by layout position.
        type(forgot, "lost@player.test", LoginBackend.CODES.get("lost@player.test"));
        click(forgot, "Next");
        Activity reset = next();
        type(reset, "newpass1", "newpass1");
        click(reset, "OK");
        // The reset is asynchronous, and success is seen only as the stored hash changing to the
        // new password's digest.
        await(() -> md5("newpass1").equals(LoginBackend.named("lost@player.test").password));
        // After the reset the SDK opens a further screen, whose model extra is checked here.
        assertEquals("com.elvano.sdk.drabetro.module.login.DrabetroLoginModel", modelOf(next()));
    }

    @Test
    public void guestUpgradesToAnAccount() throws Exception {
        // loggedInAs stores a type-0 account with a live session, so the upgrade starts from a
        // logged-in guest.
        LoginBackend.Account guest = loggedInAs(0, "guest-up");
        UiManager.getInstance().guestUpgrade(game);
        // The upgrade first opens a chooser, and this label picks the account option on it.
        click(next(), "DrabeTro");
        Activity upgrade = next();
        type(upgrade, "kept@player.test", "secret2");
        // The page's first check box is ticked before Bind is clicked.
        check(upgrade);
        click(upgrade, "Bind");
        // guest is the backend's own record, so its type turns to 1 once the server has upgraded
        // it.
        await(() -> guest.type == 1);
        assertEquals("kept@player.test", guest.username);
        // the answer is stored on the device after the server has changed the account
        await(() -> {
            try {
                // findFirst throws checked exceptions, which a BooleanSupplier cannot, so they are
                // wrapped.
                return DbHelper.getInstance().getDbUtils(app).findFirst(Account.class).getType() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Account local = DbHelper.getInstance().getDbUtils(app).findFirst(Account.class);
        assertEquals("kept@player.test", local.getUsername());
    }

    @Test
    public void emailIsBoundWithTheMailedCode() throws Exception {
        LoginBackend.Account account = loggedInAs(1, "binder@player.test");
        // A one-slot array lets the lambda record the callback's outcome for the assertion.
        String[] result = new String[1];
        BindManager.getInstance().bind(game, (success, email, error) -> result[0] = success + " " + email);
        Activity bind = next();
        type(bind, "mail@player.test");
        click(bind, "Send");
        await(() -> LoginBackend.CODES.containsKey("mail@player.test"));
        type(bind, "mail@player.test", LoginBackend.CODES.get("mail@player.test"));
        click(bind, "Next");
        // OK on the final confirmation screen ends the walk, and the server email is asserted
        // straight after it with no await.
        click(next(), "OK");
        assertEquals("mail@player.test", account.email);
        // The callback result is asserted only after the last screen has been destroyed.
        screen.destroy();
        assertEquals("true mail@player.test", result[0]);
    }

    @Test
    public void bindWithoutALocalAccountReportsTheFailure() {
        String[] result = new String[1];
        // With no account stored, bind reports the failure at once, before any screen, so no await
        // is needed.
        BindManager.getInstance().bind(game, (success, email, error) -> result[0] = success + " " + error);
        assertEquals("false no local account", result[0]);
    }

    @Test
    public void bindScreensOpenedByName() throws Exception {
        LoginBackend.Account account = loggedInAs(1, "again@player.test");
        // The send is requested directly with a null callback, and the test waits on the backend
        // code map instead.
        BindManager.getInstance().requestSendCode(game, "late@player.test", null);
        await(() -> LoginBackend.CODES.containsKey("late@player.test"));
        BindManager.getInstance().bindCaptchaUI(game, "late@player.test");
        Activity captcha = next();
        List<EditText> fields = views(captcha, EditText.class);
        // The captcha page opens with the given email already in its first field, so only the code
        // is typed.
        assertEquals("late@player.test", fields.get(0).getText().toString());
        fields.get(1).setText(LoginBackend.CODES.get("late@player.test"));
        click(captcha, "Next");
        await(() -> "late@player.test".equals(account.email));
        // the guest copy tip leads to the login page with the third-party logins
        BindManager.getInstance().guestBindCheckFailUI(game, "Log in with the linked account");
        click(next(), "OK");
        assertEquals("com.elvano.sdk.drabetro.module.login.LoginModelNew", modelOf(next()));
    }

    @Test
    public void activationCodeCompletesTheLogin() {
        LoginBackend.add(1, "act@player.test", md5("secret1"));
        LoginBackend.ACTIVATION_CODES.add("ACT-1");
        // CONFIG is static and shared by all tests, so the flag is removed in finally once
        // getConfig has read it.
        LoginBackend.CONFIG.put("useActivationCode", "1");
        try {
            InitManager.getInstance().getConfig(game);
            // The config fetch is asynchronous, and a non-null activation flag shows the SDK has
            // applied it.
            await(() -> SdkConfig.getInstance().getIsOpenActivationCode() != null);
        } finally {
            LoginBackend.CONFIG.remove("useActivationCode");
        }
        Activity login = accountLoginPage();
        type(login, "act@player.test", "secret1");
        click(login, "Login");
        Activity code = next();
        // The login must not complete while the activation code screen is still waiting.
        assertNull(loggedIn);
        type(code, "ACT-1");
        click(code, "OK");
        await(() -> loggedIn != null);
        assertTrue(LoginBackend.named("act@player.test").activated);
    }

    @Test
    public void deletedAccountIsRestoredAndLoggedIn() {
        LoginBackend.Account account = LoginBackend.add(1, "gone@player.test", md5("secret1"));
        // With a restore token and end time set, the login answers with a Restore screen rather
        // than logging in.
        account.restoreToken = "restore-1";
        account.endTime = "2030-01-01";
        Activity login = accountLoginPage();
        type(login, "gone@player.test", "secret1");
        click(login, "Login");
        click(next(), "Restore");
        await(() -> loggedIn != null);
        // The server clears the token once the account is restored.
        assertNull(account.restoreToken);
        assertEquals(account.uuid, loggedIn.getUuid());

        // a second restore, of another account: its own login is kept
        LoginBackend.Account other = LoginBackend.add(1, "gone2@player.test", md5("secret2"));
        // loggedIn still holds the first account, so the wait below compares uuids to know the
        // second login has arrived.
        other.restoreToken = "restore-2";
        other.endTime = "2030-01-01";
        login = accountLoginPage();
        type(login, "gone2@player.test", "secret2");
        click(login, "Login");
        click(next(), "Restore");
        await(() -> other.uuid.equals(loggedIn.getUuid()));
        // The SDK's current account must switch to the second name too.
        assertEquals("gone2@player.test", SdkConfig.getInstance().getAccount().getUsername());
    }

    @Test
    public void rechargePageLoadsAndCloses() {
        // The extras match what the SDK puts on its web intents, and open type 3 is passed as
        // given.
        Intent intent = new Intent(app, WebActivity.class).putExtra("model", Constants.WEB_MODEL)
                .putExtra("url", "https://sdk.service.example/pay").putExtra("web_open_type", 3);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = views(page, WebView.class).get(0);
        // Robolectric's WebView shadow records the loaded URL without fetching it.
        assertEquals("https://sdk.service.example/pay", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("Android"));
        // Back on this page finishes the activity, which the assertion checks.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
