package cn.ralvitor.ecalendar.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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
    };

    private AppSingletons() {
    }

    /** Sets every static field of a store class that holds an instance of that class to null. */
    public static void reset(String... more) {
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
}
