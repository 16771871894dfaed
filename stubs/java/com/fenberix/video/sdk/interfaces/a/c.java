/*
 * Stand-in for the voice SDK's state (see FenberixVideoTroops): the application once the SDK is
 * started, where its update info is stored and the directory of its jar.
 */
package com.fenberix.video.sdk.interfaces.a;

import android.app.Application;

import java.io.File;

public class c {
    private static final c INSTANCE = new c();
    private Application app;
    private String appId;

    public static c b() {
        return INSTANCE;
    }

    public void init(Application app, String appId) {
        this.app = app;
        this.appId = appId;
    }

    /** The application, or null before the SDK is started. */
    public Application a() {
        return app;
    }

    /** Preferences file of the SDK's stored update info. */
    public String f() {
        return "fenberix_" + appId;
    }

    /** Key of the stored update info. */
    public String g() {
        return "local_update";
    }

    /** Directory that holds the SDK's jar. */
    public File d() {
        return app.getDir("fenberix", 0);
    }
}
