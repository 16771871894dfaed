/*
 * Stand-in for the voice and video SDK (its jar, native libraries and servers are not served
 * anywhere): it keeps the application and app id that the game hands it, so that the SDK's
 * receiver finds the SDK started.
 */
package com.fenberix.video.sdk;

import android.app.Application;

import com.fenberix.video.sdk.interfaces.a.c;

public class FenberixVideoTroops {
    public static void initApplicationOnCreate(Application application, String appId) {
        c.b().init(application, appId);
    }
}
