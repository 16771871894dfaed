/*
 * Lazily creates a single instance that either launches an SDK screen through an Intent or
 * forwards a request to the registration or login manager singletons. Each screen launch puts the
 * screen key into the "model" extra, which the receiving activity reads to pick the screen.
 * FLAG_ACTIVITY_NEW_TASK is added only when the caller's context is not an Activity, because
 * Android requires a new task to start an activity from any other context.
 */
package com.elvano.sdk.drabetro.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.drabetro.SdkActivity;
import com.elvano.sdk.drabetro.WebActivity;
import com.elvano.sdk.drabetro.constant.Constants;
import com.elvano.sdk.drabetro.module.base.GtaLog;
import com.elvano.sdk.drabetro.module.base.OnRequestListener;
import com.elvano.sdk.drabetro.module.base.User;
import com.elvano.sdk.drabetro.module.login.LoginManager;
import com.elvano.sdk.drabetro.module.register.RegisterManager;

/** Opens the SDK's screens and hands the screens' requests to the managers. */
public final class UiManager {

    private static UiManager sUiManager;

    private UiManager() {
    }

    /**
     * Synchronized so two threads calling it for the first time at once cannot create two
     * instances.
     */
    public static synchronized UiManager getInstance() {
        if (sUiManager == null) {
            sUiManager = new UiManager();
        }
        return sUiManager;
    }

    public void userAgreement(Context context) {
        userAgreement(context, "");
    }

    /** The user agreement page; goToPage names where it continues once agreed. */
    public void userAgreement(Context context, String goToPage) {
        startModel(context, Constants.USER_AGREEMENT_MODEL, "go_to_page", goToPage);
    }

    public void guestRegister(Context context, boolean isOauthGuestLogin, OnRequestListener<User> listener) {
        RegisterManager.getInstance().registerGuestAccount(context, isOauthGuestLogin, listener);
    }

    public void guestUpgrade(Context context) {
        // A null key makes startModel leave out the extra entirely.
        startModel(context, Constants.GUEST_UPGRADE_TIPS_MODEL, null, null);
    }

    public void register(Context context) {
        register(context, "");
    }

    public void register(Context context, String goToPage) {
        RegisterManager.getInstance().register(context, goToPage);
    }

    /** A plain web page (terms, protocol) in WebActivity. */
    public void loadWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("model", Constants.WEB_MODEL);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Logs in with an account just registered. */
    public void loginRequest(Context context, String username, String password) {
        LoginManager.getInstance().loginRequest(context, username, password, null, null, false, null);
    }

    /** The web recharge page closed. */
    public void payFinish() {
        // Only writes a log line; no callback or other screen is notified.
        GtaLog.d("web recharge page closed");
    }

    private void startModel(Context context, String model, String key, String value) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", model);
        // A null key means the screen needs no extra, while a non-null key is added even when its
        // value is null or empty.
        if (key != null) {
            intent.putExtra(key, value);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
