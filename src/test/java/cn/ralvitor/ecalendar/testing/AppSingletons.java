package cn.ralvitor.ecalendar.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The app keeps its stores (preferences, databases) in static singletons bound to the first
 * application context. Robolectric gives each test a new application in the same class loader, so
 * a test forgets the previous test's instances here before it starts.
 */
public final class AppSingletons {
    private static final String[] STORES = {
            "cn.ralvitor.ecalendar.manager.PreferenceStore",
            "cn.ralvitor.ecalendar.sync.SyncSettings",
            "cn.ralvitor.ecalendar.sync.AccountPrefs",
            "cn.ralvitor.ecalendar.manager.CalendarDbManager",
            "cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore",
            "cn.ralvitor.ecalendar.common.AppSettings",
            "cn.ralvitor.ecalendar.common.ECalendarPrefs",
            "cn.ralvitor.ecalendar.sync.SyncManager",
            "cn.ralvitor.ecalendar.sync.weibo.ShareSyncManager",
            "cn.ralvitor.ecalendar.tools.invite.InviteManager",
            "cn.ralvitor.ecalendar.update.UpdatePrefs",
            "cn.ralvitor.ecalendar.push.PushScheduler",
    };

    private AppSingletons() {
    }

    /**
     * Waits for the previous test's threads (see awaitAppThreads), then sets every static field of
     * a store class that holds an instance of that class to null.
     */
    public static void reset(String... more) {
        awaitAppThreads();
        for (String[] names : new String[][] { STORES, more }) {
            for (String name : names) {
                try {
                    Class<?> c = Class.forName(name);
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                                && f.getType() == c) {
                            f.setAccessible(true);
                            f.set(null, null);
                        }
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
    }

    /**
     * The previous test's threads still hold its application: one that reaches a getInstance after
     * the reset binds that store to the old application again (a login's push-alias thread so
     * brought the logged-in account into the next test). This waits, at most 20 s, until none of
     * the app's threads is at work; one that waits or sleeps in its own run loop (a clock view, an
     * idle loader) is not.
     */
    private static void awaitAppThreads() {
        long end = System.currentTimeMillis() + 20000;
        while (appThreadAtWork() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean appThreadAtWork() {
        Thread self = Thread.currentThread();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == self || t.getThreadGroup() != self.getThreadGroup()) {
                continue;
            }
            StackTraceElement[] frames = e.getValue();
            if (frames.length == 0) {
                return true; // started, not yet running
            }
            for (StackTraceElement f : frames) {
                String name = f.getClassName();
                if (name.startsWith("cn.ralvitor.") && !name.startsWith("cn.ralvitor.ecalendar.backend.")) {
                    boolean idle = (t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TIMED_WAITING)
                            && f.getMethodName().equals("run");
                    if (!idle) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }
}
