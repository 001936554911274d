/*
 * Robolectric tests for two settings rules. First, a client config downloaded from the backend
 * sets the week start, theme colours and festival region. Second, a version check that reports the
 * installed version shows the latest-version dialog and clears a stored update code. Each test
 * starts from reset singletons and a new BackendStandIn, and its per-path replies are registered
 * before the code that requests them runs. tearDown closes the backend so the next test gets a
 * fresh one.
 */
package cn.ralvitor.ecalendar.settings;

import static cn.ralvitor.ecalendar.testing.Screens.text;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.update.UpdateDialog;
import cn.ralvitor.ecalendar.update.UpdatePrefs;
import cn.ralvitor.ecalendar2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * Per-test backend; replies registered with answer() and requests read back with requestsTo()
     * both go through it.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears every cached singleton so settings written by an earlier test cannot leak into
        // this one.
        AppSingletons.reset();
        backend = new BackendStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void savedConfig_restoresWeekStartAndThemeOnANewInstall() {
        // The theme text and icon values arrive as six-digit hex RGB strings. The assertions
        // expect opaque ARGB ints, so "E5534B" must become 0xFFE5534B and "F0716A" must become
        // 0xFFF0716A.
        backend.answer("/lizhi/api/client-config/get", "{\"status\":1000,\"data\":{\"config\":{\"calendar_week_first\":1,"
                + "\"calendar_theme_path\":\"bg_1\",\"calendar_theme_text\":\"E5534B\",\"calendar_theme_icon\":\"F0716A\","
                + "\"system_festival_where\":\"HK\"}}}");
        ConfigSyncManager.getInstance().downloadConfig();
        AppSettings settings = AppSettings.getInstance(app);
        // Applying the downloaded config may finish later than downloadConfig returns, so the test
        // polls until the display mode and both colours match before asserting.
        until("style applied", () -> settings.getDisplayMode() == 1 && AppConstants.themeColorPrimary == 0xFFE5534B
                && AppConstants.themeColorSecondary == 0xFFF0716A);
        assertEquals(1, settings.getDisplayMode());
        assertEquals("bg_1", settings.getWeatherUrl());
        assertEquals(0xFFE5534B, AppConstants.themeColorPrimary);
        assertEquals(0xFFF0716A, AppConstants.themeColorSecondary);
        // The festival region from system_festival_where lands in ECalendarPrefs, not in
        // AppSettings like the other fields.
        assertEquals("HK", ECalendarPrefs.getInstance(app).getWhereFes());
    }

    @Test
    public void updateCheck_sameVersionSaysItIsTheLatestAndForgetsAnOlderNotice() throws Exception {
        // The check reply below echoes the installed versionCode and versionName, so the server's
        // version equals the running one.
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // An older stored update code; the same-version answer is expected to reset it to an empty
        // string.
        UpdatePrefs.getInstance(app).setUpdateCode("1.0.1");
        backend.answer("/api/ckver", "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><status>1000</status>"
                + "<vc>" + installed.versionCode + "</vc><vn>" + installed.versionName + "</vn><vd>-</vd></update>");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.linearLayout_settings_checkUpdate).performClick();
        // The result dialog appears after the check completes, so the test waits for a showing
        // UpdateDialog rather than reading it at once.
        until("update offered", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        String shown = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.settingsActivity_7)));
        assertEquals("", UpdatePrefs.getInstance(app).getUpdateCode());
        // The version label is the visioncode_now prefix followed directly by the installed
        // versionName, with no separator.
        assertEquals(activity.getString(R.string.visioncode_now) + installed.versionName,
                ((TextView) activity.findViewById(R.id.tv_more_isnewversion_code)).getText().toString());
    }
}
