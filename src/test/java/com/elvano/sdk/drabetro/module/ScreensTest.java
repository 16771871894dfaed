/*
 * Walks the intermediate screens shown before or during login: the user agreement; the EU region,
 * birth-date, guardian and agreement pages; the storage tip; the guest bind confirmation; and the
 * risk-control notice. A TestWatcher rule rewrites LoginBackend's shared config before the base
 * class's @Before runs init, choosing each test's setup by its method-name prefix. The private
 * helpers chain the EU steps: euLogin opens the region page, and born picks the EU region and sets
 * a birth date a given number of years back, returning the screen that follows.
 */
package com.elvano.sdk.drabetro.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.DatePicker;

import com.elvano.sdk.drabetro.common.util.PreferenceTools;
import com.elvano.sdk.drabetro.common.util.Tools;
import com.elvano.sdk.drabetro.config.SdkConfig;
import com.elvano.sdk.drabetro.module.account.bind.view.GuestBindFirstConfirmLayout;
import com.elvano.sdk.drabetro.module.login.LoginManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import stubserver.LoginBackend;

/** The screens LoginManager, RegisterManager and BindManager show on the way. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends ModuleTestBase {

    /**
     * Package prefix of the login models, compared against each screen's model extra.
     */
    private static final String PKG = "com.elvano.sdk.drabetro.module.login.";

    /** The server's config, set before the SDK's init reads it: eu* tests get GDPR in the EU, userAgreement* an agreement version. */
    @Rule
    public final TestWatcher serverConfig = new TestWatcher() {
        @Override
        protected void starting(Description d) {
            // The config is static and shared, so every test clears these keys first and sets only
            // what its prefix calls for.
            boolean eu = d.getMethodName().startsWith("eu");
            LoginBackend.eu = eu;
            LoginBackend.CONFIG.remove("isOpenGdpr");
            LoginBackend.CONFIG.remove("gdprVersion");
            // Risky devices are cleared too, so only the risk-control test has a refused device.
            LoginBackend.RISKY_DEVICES.clear();
            if (eu) {
                LoginBackend.CONFIG.put("isOpenGdpr", "1");
            } else if (d.getMethodName().startsWith("userAgreement")) {
                LoginBackend.CONFIG.put("gdprVersion", "2");
            }
        }
    };

    private Activity euLogin() {
        // The EU country lookup is awaited before loginWay so it is in place when the login
        // starts.
        await(() -> SdkConfig.getInstance().getEuCountry() != null);
        LoginManager.getInstance().loginWay(game, callback);
        Activity region = next();
        assertEquals(PKG + "EuSelectRegionModel", modelOf(region));
        return region;
    }

    private Activity born(Activity region, int yearsAgo) {
        click(region, "EU / EEA");
        Activity birth = next();
        // DatePicker months start at 0, so this sets 1 January of the current year minus yearsAgo;
        // for 30 the year is the current year minus 30.
        views(birth, DatePicker.class).get(0).updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, 0, 1);
        click(birth, "Next");
        return next();
    }

    @Test
    public void userAgreementAcceptedGoesOnToLogin() {
        LoginManager.getInstance().loginWay(game, callback);
        Activity agreement = next();
        assertEquals(PKG + "UserAgreementModel", modelOf(agreement));
        click(agreement, "Agree");
        assertEquals(PKG + "LoginModelNew", modelOf(next()));
        // Accepting stores the server's agreement version "2" in the agreement preference.
        assertEquals("2", PreferenceTools.getSaveString(app, "gta_agreement_data", "gta_agreement_version_code"));
    }

    @Test
    public void euOtherRegionGoesOnToLogin() {
        click(euLogin(), "Other");
        assertEquals(PKG + "LoginModelNew", modelOf(next()));
        // Choosing Other records "other" as the checked country.
        assertEquals("other", LoginManager.getInstance().getCheckedCountry(app));
    }

    @Test
    public void euAdultReadsDataCollectionAndAgrees() {
        Activity agreement = born(euLogin(), 30);
        assertEquals(PKG + "EuUserAgreementModel", modelOf(agreement));
        // The data-collection page is opened and left with Back, and Agree is then clicked on the
        // agreement page that follows.
        click(agreement, "Data collection");
        click(next(), "Back");
        click(next(), "Agree");
        assertEquals(PKG + "LoginModelNew", modelOf(next()));
        assertEquals("eu", LoginManager.getInstance().getCheckedCountry(app));
        // The saved year is the birth year set through the date picker.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30),
                PreferenceTools.getSaveString(app, "gta_eu_data", "gta_eu_saved_year"));
    }

    @Test
    public void euMinorWithoutGuardianGetsNoService() {
        Activity guardian = born(euLogin(), 10);
        assertEquals(PKG + "EuWhetherPermissionModel", modelOf(guardian));
        click(guardian, "No");
        click(next(), "OK");
        // The game's failure callback gets code 230 when a minor has no guardian.
        assertTrue(failed.startsWith("230 "));
    }

    @Test
    public void euRefusalIsAskedAgainThenCancelsLogin() {
        Activity guardian = born(euLogin(), 10);
        click(guardian, "Yes");
        click(next(), "Refuse");
        Activity hint = next();
        // Back on the hint reopens the agreement page.
        click(hint, "Back");
        assertEquals(PKG + "EuUserAgreementModel", modelOf(next()));
        // Refuse is then clicked on the earlier hint, which cancels the login with 230 and clears
        // the checked country.
        click(hint, "Refuse");
        assertTrue(failed.startsWith("230 "));
        assertEquals("", LoginManager.getInstance().getCheckedCountry(app));
    }

    @Test
    public void sdCardTipLetsTheGuestLoginGoOn() {
        LoginManager.getInstance().loginWay(game, callback);
        Activity page = next();
        // The tip is shown over the login page, which later receives its result.
        LoginManager.getInstance().showPerSDCardTip(page, 1010);
        Activity tip = next();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(tip, "OK");
        assertTrue(tip.isFinishing());
        // Robolectric does not hand results back on its own, so the tip's result code is passed to
        // the login page, which then goes on with a guest login.
        shadowOf(page).receiveResult(tip.getIntent(), shadowOf(tip).getResultCode(), null);
        await(() -> loggedIn != null);
        assertEquals(0, LoginBackend.ACCOUNTS.get(loggedIn.getUuid()).type);
    }

    /** The guest bind confirmation takes the listeners a screen sets on it, the agreement's too. */
    @Test
    public void guestBindConfirmTakesItsListeners() {
        // The layout is built directly and set as the game's content, with no SDK screen around
        // it.
        GuestBindFirstConfirmLayout confirm = new GuestBindFirstConfirmLayout(game, true);
        boolean[] next = {false};
        confirm.setOnConfirmButtonListener(v -> next[0] = true);
        // An empty agreement listener is set as well, to check that the layout takes both
        // listeners.
        confirm.setOnUserAgreementListener(v -> { });
        game.setContentView(confirm);
        click(game, "Next");
        assertTrue(next[0]);
    }

    @Test
    public void riskControlTellsTheGuestRegistrationIsRefused() {
        // The device id is listed as risky on the backend, so the guest registration is refused.
        LoginBackend.RISKY_DEVICES.add(Tools.getDeviceId(app));
        LoginManager.getInstance().loginWay(game, callback);
        click(next(), "Play as guest");
        Activity risk = next();
        assertEquals("com.elvano.sdk.drabetro.module.register.RiskControlModel", modelOf(risk));
        // The failure callback has already been told -1 by the time the risk screen opens.
        assertTrue(failed.startsWith("-1 "));
        click(risk, "OK");
        assertTrue(risk.isFinishing());
    }
}
