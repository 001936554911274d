package cn.ralvitor.ecalendar.testing;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app as a device has it installed. */
public final class Installed {
    private Installed() {
    }

    /**
     * An installed app has a version name, which many requests send (a Hashtable refuses a null
     * one). The manifest names none yet, so the test's install carries one.
     */
    public static void withVersionName() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.versionName == null) {
            info.versionName = "1.0";
        }
    }
}
