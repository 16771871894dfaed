package com.drabetro.lod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until the condition holds (answers come from other threads, e.g. the stand-in server's). */
public final class MainLooper {

    private MainLooper() {
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s, before the assertion below fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Runs posted callbacks, which may be what makes the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
