/*
 * Sends error and info lines to Android's log. Each level has its own public switch that can be
 * turned off at run time, and each line is tagged with the calling class's simple name.
 */
package com.elvano.android.framework.util;

import android.util.Log;

public final class LogUtils {

    public static boolean allowE = true;
    public static boolean allowI = true;

    private LogUtils() {
    }

    /** Tag: the caller's class name. */
    private static String tag() {
        // Index 0 is tag() and index 1 is e or i, so index 2 is their caller; a caller
        // com.a.LoginModel gets the tag LoginModel.
        String name = new Throwable().getStackTrace()[2].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void e(String content) {
        if (allowE) {
            Log.e(tag(), content);
        }
    }

    public static void i(String content) {
        if (allowI) {
            Log.i(tag(), content);
        }
    }
}
