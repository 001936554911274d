/*
 * Starts KeepLiveActivity from the application context and holds a weak reference to the instance
 * that attaches, so stop can finish that instance without keeping it in memory.
 */
package cn.ralvitor.ecalendar.keeplive;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import cn.ralvitor.ecalendar.common.ApplicationManager;

/**
 * 锁屏保活：屏幕关闭时打开一个 1 像素的透明界面，让进程保持前台优先级；屏幕点亮时关闭它。
 */
public class KeepLiveHelper {

    private static WeakReference<Activity> keepLiveActivity;

    /** 屏幕关闭时调用 */
    public static void start() {
        Intent intent = new Intent(ApplicationManager.appContext, KeepLiveActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            ApplicationManager.appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 屏幕点亮时调用 */
    public static void stop() {
        Activity activity = keepLiveActivity == null ? null : keepLiveActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        keepLiveActivity = null;
    }

    static void attach(Activity activity) {
        keepLiveActivity = new WeakReference<Activity>(activity);
    }

    static void detach(Activity activity) {
        // The reference is cleared only if it still points to this activity. An older instance
        // destroyed late therefore can't drop the reference to a newer one.
        if (keepLiveActivity != null && keepLiveActivity.get() == activity) {
            keepLiveActivity = null;
        }
    }
}
