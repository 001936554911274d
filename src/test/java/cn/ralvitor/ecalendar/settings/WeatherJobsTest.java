package cn.ralvitor.ecalendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar2.R;

/** Weather settings (jobs of section G). */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    /** weather-settings: the refresh interval is picked from the list and saved in milliseconds. */
    @Test
    public void refreshIntervalIsChosenAndSaved() {
        Context ctx = RuntimeEnvironment.getApplication();
        WeatherSettingActivity activity = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        TextView cycle = activity.findViewById(R.id.textView_widgetSettings_weatherCycle);
        assertEquals("每6小时", cycle.getText().toString());

        activity.findViewById(R.id.linearLayout_widgetSettings_weatherCycle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        assertEquals("每1小时", cycle.getText().toString());
        assertEquals(3600000L, AppSettings.getInstance(ctx).getUpdateInterval());
        assertTrue(!dialog.isShowing());
    }

    /** widget-click-app: an app is chosen for the weather widget tap, and the proxy screen launches it. */
    @Test
    public void chosenAppIsLaunchedByTheProxy() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(ctx.getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[] {"clock", "notes", "maps"}) {
            ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, launcher);
        }

        WeatherSettingActivity settings = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        settings.findViewById(R.id.linearLayout_widgetSettings_weatherWidgetClick).performClick();
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseAppActivity.class.getName(), open.getComponent().getClassName());

        ChooseAppActivity chooser = Robolectric.buildActivity(ChooseAppActivity.class, open).setup().get();
        ListView apps = chooser.findViewById(R.id.filder_listView1);
        for (int i = 0; i < 100 && apps.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        int row = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((ChooseAppActivity.AppInfo) apps.getAdapter().getItem(i)).packageName.equals("com.example.maps")) row = i;
        }
        apps.performItemClick(null, row, row);
        Intent picked = Shadows.shadowOf(chooser).getResultIntent();
        assertEquals("com.example.maps", picked.getStringExtra("appPackage"));
        assertEquals("com.example.maps", AppSettings.getInstance(ctx).getLocationType());
        Shadows.shadowOf(settings).receiveResult(open, Activity.RESULT_OK, picked);
        assertEquals(picked.getStringExtra("appName"),
                ((TextView) settings.findViewById(R.id.textView_widgetSettings_weatherWidgetClick)).getText().toString());

        Intent tap = new Intent(ctx, ThirdPartyProxyActivity.class);
        tap.putExtra("packageName", picked.getStringExtra("appPackage"));
        tap.putExtra("appActivityName", picked.getStringExtra("appActivityName"));
        ThirdPartyProxyActivity proxy = Robolectric.buildActivity(ThirdPartyProxyActivity.class, tap).setup().visible().get();
        proxy.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent launched = Shadows.shadowOf(proxy).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), launched.getComponent());
        assertTrue(proxy.isFinishing());
    }
}
