/*
 * Static entry point to a single LogHandler. The handler is created on the first init and
 * installed as the default uncaught exception handler. Every other call is ignored until init has
 * run.
 */
package com.elvano.sdk.log;

import android.content.Context;

import com.elvano.android.framework.util.LogUtils;

public final class LogCollector {

    public static final String VERSION = "1.2.0";

    private static LogHandler mLogHandler;

    public static void init(Context context) {
        init(context, false);
    }

    /**
     * foreign selects the foreign report URL. Later init calls keep the existing handler and its
     * URL choice, though they still switch LogUtils.allowE off.
     */
    public static void init(Context context, boolean foreign) {
        LogUtils.allowE = false;
        if (mLogHandler == null) {
            // The previous default handler is captured before the replacement, so crashes are
            // logged first and then passed to it.
            mLogHandler = new LogHandler(context,
                    Thread.getDefaultUncaughtExceptionHandler(), foreign);
            Thread.setDefaultUncaughtExceptionHandler(mLogHandler);
        }
    }

    public static void changeUrl(String url) {
        if (mLogHandler != null) {
            mLogHandler.setUrl(url);
        }
    }

    public static void setUploadLevel(int level) {
        if (mLogHandler != null) {
            mLogHandler.setUploadLevel(level);
        }
    }

    public static void save(LogInfo info) {
        if (mLogHandler != null) {
            mLogHandler.save(info);
        }
    }

    public static void flush() {
        if (mLogHandler != null) {
            mLogHandler.flush();
        }
    }
}
