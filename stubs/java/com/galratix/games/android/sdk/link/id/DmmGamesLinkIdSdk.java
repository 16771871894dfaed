/*
 * Stand-in for the DMM link ID SDK (com.galratix.games.*), which no registry here serves and which
 * the olgid SDK of this repo does not replace (other entry points and result model). Only the
 * members DmmManager calls. Its DMM sign-in screen is not here: login starts it for a result, and
 * whoever plays it (a test) calls signedIn before answering RESULT_OK with the callback URL's
 * "makeRequestResponseModel". Nobody is signed in otherwise.
 */
package com.galratix.games.android.sdk.link.id;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class DmmGamesLinkIdSdk {
    /** The sign-in screen's action. */
    public static final String ACTION_LOGIN = "com.galratix.games.android.sdk.link.id.LOGIN";

    private static DmmGamesLinkIdSdk sInstance;
    private String mGamesId;

    private DmmGamesLinkIdSdk() {
    }

    public static synchronized void createInstance(Context context, int configurationXml) {
        if (sInstance == null) {
            sInstance = new DmmGamesLinkIdSdk();
        }
    }

    public static synchronized DmmGamesLinkIdSdk getInstance() {
        return sInstance;
    }

    public boolean login(Activity activity, int requestCode, String callbackUrl) {
        try {
            activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("callbackUrl", callbackUrl), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** What the sign-in screen does when a DMM games user has signed in. */
    public void signedIn(String gamesId) {
        mGamesId = gamesId;
    }

    public boolean isLoggedIn() {
        return mGamesId != null;
    }

    public String getGamesId() {
        return mGamesId;
    }

    public boolean logout(Activity activity) {
        boolean wasIn = isLoggedIn();
        mGamesId = null;
        return wasIn;
    }
}
