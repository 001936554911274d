/*
 * Chooses between a WindowManager-based toast and the system Toast, then forwards every Toaster
 * call to that choice. The choice is made once per process: the first construction checks
 * notification permission through AppOpsManager reflection and caches the result in a static field
 * that all later instances reuse.
 */
package cn.ralvitor.ecalendar.toast;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.ralvitor.ecalendar.common.AppConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CompatToast implements Toaster {

    private Toaster delegate;

    private static final int MODE_SUCCESS = 0;
    private static final int MODE_FAILRUE = 1;

    // -1 表示尚未检测
    private static int compatMode = -1;

    public static Toaster create(Context context, String text, int duration) {
        return new CompatToast(context, text, duration);
    }

    CompatToast(Context context, String text, int duration) {
        // compatMode is static and is set only while it is -1, so only the first construction
        // checks; later instances reuse the cached mode.
        if (compatMode == -1) {
            // Permission is checked only when AppConstants.displayMode is at least 19; below that,
            // the window toast is chosen directly.
            if (AppConstants.displayMode >= 19) {
                compatMode = isNotificationEnabled(context) ? MODE_SUCCESS : MODE_FAILRUE;
            } else {
                compatMode = MODE_FAILRUE;
            }
        }

        // A failed or skipped permission check selects WindowToast, and an allowed one keeps the
        // plain system Toast.
        if (compatMode == MODE_FAILRUE) {
            delegate = WindowToast.create(context, text, duration);
        } else {
            delegate = SystemToast.create(context, text, duration);
        }
    }

    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        // The delegate's return value is passed back, so chained calls go on with the delegate and
        // not with this wrapper.
        return delegate.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public Toaster setDuration(long duration) {
        return delegate.setDuration(duration);
    }

    @Override
    public Toaster setText(String text) {
        return delegate.setText(text);
    }

    @Override
    public void show() {
        delegate.show();
    }

    /** 通过反射检查应用的通知权限，检查失败时视为已开启 */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection, so a platform
            // that lacks either ends up in the catch block.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (int) opPostNotificationValue.get(Integer.class);
            // This is true only when the op check returns MODE_ALLOWED for this app's uid and
            // package.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
