/*
 * Test helper that runs Robolectric's main looper until a condition holds, sleeping 10 ms between
 * passes so work from other threads can arrive. The condition is checked before each pass, so one
 * that already holds returns at once; after 10 seconds fail ends the wait.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public final class Wait {

    /**
     * Runs the main looper's messages until the condition holds; fails after 10 seconds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
