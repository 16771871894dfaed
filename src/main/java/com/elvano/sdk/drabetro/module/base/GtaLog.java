package com.elvano.sdk.drabetro.module.base;

import android.util.Log;

/** Logcat output of the login SDK. */
public final class GtaLog {

    private static final String TAG = "GtaSDK";

    private GtaLog() {
    }

    public static void d(String msg) {
        // String.valueOf turns null into "null", since Log would throw on a null message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debugLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Logcat cuts long lines, so the text goes out in pieces of at most size chars. */
    public static void showLargeLog(String msg, int size) {
        String s = String.valueOf(msg);
        // size must be positive, because 0 never advances i. For example, 2500 chars at size 1000
        // go out as 1000, 1000 and 500.
        for (int i = 0; i < s.length(); i += size) {
            Log.d(TAG, s.substring(i, Math.min(s.length(), i + size)));
        }
    }
}
