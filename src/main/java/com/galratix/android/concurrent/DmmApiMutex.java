/*
 * Serialises API calls process-wide through one Semaphore with a single permit: acquire blocks
 * until the permit is free and release returns it. Each successful acquire needs exactly one
 * release, from any thread; an extra release adds a second permit and lets two callers in at once.
 */
package com.galratix.android.concurrent;

import java.util.concurrent.Semaphore;

/**
 * API呼び出しを一つずつ行うためのプロセス共通の排他制御.
 */
public final class DmmApiMutex {
    private static final DmmApiMutex sInstance = new DmmApiMutex();

    private final Semaphore mSemaphore = new Semaphore(1);

    private DmmApiMutex() {
    }

    public static DmmApiMutex getInstance() {
        return sInstance;
    }

    public void acquire() throws InterruptedException {
        mSemaphore.acquire();
    }

    public void release() {
        mSemaphore.release();
    }
}
