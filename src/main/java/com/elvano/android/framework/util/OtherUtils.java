/*
 * Builds a mobile WebKit browser user agent from the OS release, the default locale's language
 * tag, the device model and the build ID.
 */
package com.elvano.android.framework.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class OtherUtils {

    private OtherUtils() {
    }

    /** A browser user agent for this device. */
    public static String getUserAgent(Context context) {
        // Locale.US keeps the formatting itself independent of the device language; an Android 13
        // device set to en-US yields "Android 13; en-US; ...".
        return String.format(Locale.US, "Mozilla/5.0 (Linux; U; Android %s; %s; %s Build/%s) AppleWebKit/533.1"
                + " (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1", Build.VERSION.RELEASE,
                Locale.getDefault().toLanguageTag(), Build.MODEL, Build.ID);
    }
}
