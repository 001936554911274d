/*
 * Opens AppsGamesDetailActivity on a JSON extra built by detail(), then clicks its install area.
 * An uninstalled package is downloaded from BackendStandIn and then handed to the installer, and a
 * package registered as a launchable activity is opened instead. The download reports back to the
 * main thread, so the polling loops sleep in real time and idle the main looper on each pass. A
 * backend with no answer for the file shows the failure path.
 */
package cn.ralvitor.ecalendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

/** Apps and games (job of section I). */
@RunWith(RobolectricTestRunner.class)
public class AppsJobsTest {

    /**
     * Only the package name and the served version code vary between tests; the actionUrl's path
     * is the one the first test's backend answers.
     */
    private static Intent detail(String pkg, int versionCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppsGamesDetailActivity.class);
        intent.putExtra("AppsGamesData", "{\"id\":9,\"title\":\"小游戏\",\"pkg\":\"" + pkg + "\",\"size\":\"5M\",\"desc\":\"好玩\","
                + "\"actionUrl\":\"http://apps.example/files/game.apk\",\"vercode\":" + versionCode + "}");
        return intent;
    }

    /** apps-and-games: an app that is not installed is downloaded and handed to the installer; an installed one opens. */
    @Test
    public void appIsDownloadedAndInstalledOrOpened() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Closing the backend at the end of the try ends its answers before the installed-app part
        // runs.
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/files/game.apk", "APK-BYTES");
            AppsGamesDetailActivity activity = Robolectric.buildActivity(AppsGamesDetailActivity.class, detail("com.example.game", 3)).setup().get();
            assertEquals("小游戏", ((TextView) activity.findViewById(R.id.appname)).getText().toString());
            TextView progress = activity.findViewById(R.id.install_progress);
            assertEquals(activity.getString(R.string.apps_install), progress.getText().toString());

            // The first click starts the download.
            activity.findViewById(R.id.layout_appinstall).performClick();
            // the finished progress shows the text first; the success that arms the install click comes after it
            for (int i = 0; i < 400 && activity.pendingText.isEmpty(); i++) {
                // Waits up to 400 × 20 ms, which is 8 seconds, and stops once the activity's
                // pendingText is non-empty.
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("下载完成", progress.getText().toString());
            // After the download, the second click hands the file to the installer instead of
            // downloading again.
            activity.findViewById(R.id.layout_appinstall).performClick();
            Intent install = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // This is the standard MIME type of an Android package, which routes the view intent
            // to the package installer.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith("/game.apk"));
        }

        // Registering a launcher activity for the package makes it look installed and openable to
        // the activity.
        ShadowPackageManager pm = Shadows.shadowOf(ctx.getPackageManager());
        ComponentName game = new ComponentName("com.example.installed", "com.example.installed.Main");
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);
        // the served version is not newer than the installed one
        AppsGamesDetailActivity installed = Robolectric.buildActivity(AppsGamesDetailActivity.class, detail("com.example.installed", 0)).setup().get();
        // With version code 0 served, the label offers to open the app rather than to install it.
        assertEquals(installed.getString(R.string.apps_open), ((TextView) installed.findViewById(R.id.install_progress)).getText().toString());
        installed.findViewById(R.id.layout_appinstall).performClick();
        assertEquals(game, Shadows.shadowOf(installed).getNextStartedActivity().getComponent());
    }

    /** A download that fails says so and hands nothing to the installer. */
    @Test
    public void failedDownloadSaysSo() throws Exception {
        // No answer is set for the file here, so the download fails.
        try (BackendStandIn backend = new BackendStandIn()) {
            AppsGamesDetailActivity activity = Robolectric.buildActivity(AppsGamesDetailActivity.class, detail("com.example.game", 3)).setup().get();
            TextView progress = activity.findViewById(R.id.install_progress);
            activity.findViewById(R.id.layout_appinstall).performClick();
            // Waits up to 200 × 20 ms, which is 4 seconds, for the failure text.
            for (int i = 0; i < 200 && !"下载失败".contentEquals(progress.getText()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("下载失败", progress.getText().toString());
            // A failed download starts no installer activity.
            assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
        }
    }
}
