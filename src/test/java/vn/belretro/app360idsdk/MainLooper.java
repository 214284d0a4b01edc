/*
 * Under Robolectric, tasks posted to the main looper wait until someone idles it. idleUntil runs
 * the queued tasks, checks the condition, and sleeps 20 ms between rounds.
 */
package vn.belretro.app360idsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Volley hands answers to the main looper; under Robolectric whoever waits has to run it.
 */
public class MainLooper {

    /**
     * Runs the main looper until the condition holds or timeoutMs has passed.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // The do-while idles at least once even when timeoutMs is 0. On timeout it returns without
        // failing, so callers must assert the outcome themselves.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
