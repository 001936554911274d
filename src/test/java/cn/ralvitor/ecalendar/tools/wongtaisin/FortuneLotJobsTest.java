/*
 * Robolectric tests of drawing a fortune lot by shaking the phone. installLots unpacks the bundled
 * database and fills the lot table with a hundred rows whose text fields end with their id. Each
 * test then feeds accelerometer readings to the activity through shake() and checks the button,
 * the lot screen and the saved record. Expected text is rebuilt from the qianId carried by the
 * started intent, so the checks hold whichever lot is drawn.
 */
package cn.ralvitor.ecalendar.tools.wongtaisin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ZipExtractor;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar2.R;

/** Fortune lots (job of section H). */
@RunWith(RobolectricTestRunner.class)
public class FortuneLotJobsTest {

    /** The bundled database is installed as the start-up does; its lot table ships empty, so the test fills the hundred lots. */
    @Before
    public void installLots() throws Exception {
        // The assets-database singleton is reset and the almanac database closed, so neither keeps
        // a handle from an earlier test when the archive is unpacked again over the same file.
        AppSingletons.reset("cn.ralvitor.ecalendar.tools.wongtaisin.AssetsDatabaseManager");
        cn.ralvitor.ecalendar.manager.AlmanacDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        Context ctx = RuntimeEnvironment.getApplication();
        // Set before unpacking, so code that checks the external storage state sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ZipExtractor.unzip(ctx.getAssets().open("etouch_ecalendar.zip"), AppConstants.rootDir);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.rootDir + "etouch_ecalendar.db", null, SQLiteDatabase.OPEN_READWRITE);
        // id and num run from 1 to 100, and every text field ends with the id. For example, lot 42
        // shows shiye42. xiongJi is 上吉 for every row, so the heading depends only on the id.
        for (int id = 1; id <= 100; id++) {
            ContentValues lot = new ContentValues();
            lot.put("id", id);
            lot.put("num", id);
            lot.put("qianNum", "" + id);
            lot.put("xiongJi", "上吉");
            lot.put("title", "题" + id);
            lot.put("qianci", "词" + id);
            lot.put("beijing", "背景" + id);
            for (String part : new String[] {"liunian", "shiye", "caifu", "zishen", "jiating", "yinyuan", "yiju", "mingyu", "jiankan", "youyi"}) {
                lot.put(part, part + id);
            }
            db.insert("huangdaxianqian", null, lot);
        }
        db.close();
    }

    /** draw-fortune-lot: shaking the phone draws a lot, tapping reads it, and it is saved as a record. */
    @Test
    public void shakeDrawsALotThatIsReadAndSaved() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric registers no accelerometer by default. It must be added before the activity
        // is built so the activity finds one when it registers its listener.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WongTaiSinActivity activity = Robolectric.buildActivity(WongTaiSinActivity.class).setup().get();
        Button result = activity.findViewById(R.id.btn_result);

        shake(sensors, result);
        // 点击解签 is the button text once a drawn lot is ready to read.
        assertEquals("点击解签", result.getText().toString());

        result.performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        ResultActivity lot = Robolectric.buildActivity(ResultActivity.class, open).setup().get();
        // qianId names the drawn lot. A missing extra gives -1, and the text checks below then
        // fail.
        int id = open.getIntExtra("qianId", -1);
        assertEquals("第" + id + " 上吉签", ((TextView) lot.findViewById(R.id.qian)).getText().toString());
        // The lot screen prefixes each field with its label, here 事业：, then the stored text such
        // as shiye42.
        assertEquals("事业：shiye" + id, ((TextView) lot.findViewById(R.id.shiye)).getText().toString());

        lot.findViewById(R.id.btn_more).performClick();
        // The more button opens a popup whose list is read from the latest popup window. Item 1 is
        // the entry that saves the lot as a record in ecalendarTableData, with otherData set to
        // huangdaxianqian.
        ListView menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
        menu.performItemClick(null, 1, 1);
        Cursor saved = CalendarDbManager.getInstance(ctx).getDatabase().rawQuery(
                "select title from ecalendarTableData where otherData = ?", new String[] {"huangdaxianqian"});
        assertTrue(saved.moveToFirst());
        assertTrue(saved.getString(0).contains("第" + id + " 上吉签"));
        saved.close();
    }

    /** draw-fortune-lot: once a lot is shown, another shake leaves it shown until it has been read. */
    @Test
    public void shakeAfterTheLotIsShownKeepsIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WongTaiSinActivity activity = Robolectric.buildActivity(WongTaiSinActivity.class).setup().get();
        Button result = activity.findViewById(R.id.btn_result);
        shake(sensors, result);
        shake(sensors, result);
        // the second shake finds the lot shown, with the button set to read it
        assertEquals("点击解签", result.getText().toString());
        // The lot view stays visible after the second shake.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.qian).getVisibility());
    }

    /** Shakes the phone once and waits until the drawn lot is offered for reading. */
    static void shake(SensorManager sensors, Button result) throws InterruptedException {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // the shake detector takes readings at least 80 ms apart on the wall clock; this jolt counts as a shake up to 1.4 s apart
        for (float[] reading : new float[][] {{0f, 0f, 9.8f}, {80f, 80f, -80f}}) {
            // Sleeping 100 ms before each reading keeps consecutive readings more than the
            // detector's 80 ms apart on the wall clock.
            Thread.sleep(100);
            Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, reading).build());
        }
        // Polls until the button offers reading the lot, up to 100 rounds of 20 ms sleep and 100
        // ms of virtual looper time.
        for (int i = 0; i < 100 && !"点击解签".contentEquals(result.getText()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
