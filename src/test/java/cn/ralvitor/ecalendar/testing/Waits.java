package cn.ralvitor.ecalendar.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Bounded waits for work the app hands to its own threads and to delayed main-looper messages. */
public final class Waits {
    private Waits() {
    }

    /** Runs the main looper (advancing its clock in 100 ms steps) until cond holds, at most ~10 s of real time. */
    public static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, cond.getAsBoolean());
    }

    /**
     * Tests that set a reminder a few minutes from now need those minutes to stay in today: in the
     * last minutes before midnight this waits (at most 5 minutes) for the new day.
     */
    public static void awayFromMidnight() {
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) == 23 && c.get(Calendar.MINUTE) >= 55) {
            int day = c.get(Calendar.DAY_OF_YEAR);
            long end = System.currentTimeMillis() + 6 * 60 * 1000L;
            while (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == day && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
