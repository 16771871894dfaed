/*
 * Stand-in for the DMM link ID SDK (com.galratix.games.*), which no registry here serves and which
 * the olgid SDK of this repo does not replace (other entry points and result model). Only the
 * members DmmManager calls. No DMM sign-in can be had here: the instance made from the app's
 * configuration resource is kept, login opens no screen and answers false, nobody is logged in.
 */
package com.galratix.games.android.sdk.link.id;

import android.app.Activity;
import android.content.Context;

public class DmmGamesLinkIdSdk {
    private static DmmGamesLinkIdSdk sInstance;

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
        return false;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public String getGamesId() {
        return null;
    }

    public boolean logout(Activity activity) {
        return false;
    }
}
