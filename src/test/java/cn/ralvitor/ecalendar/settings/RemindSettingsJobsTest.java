/*
 * Exercises the reminder settings: choosing a ring, setting the festival reminder time and
 * switching festival reminders. The tests check stored settings, calendar database rows and
 * scheduled alarms. MediaStoreStandIn is registered under the media authority, and the test sets
 * its static paths before the ring chooser queries it. The alarm test sends the TimeChanged
 * broadcast and adds a birthday a few minutes ahead. It then reads AlarmManager through
 * Robolectric's shadow with showNotice.
 */
package cn.ralvitor.ecalendar.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.FestivalImporter;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class RemindSettingsJobsTest {

    /** The phone's media store: one system ringtone, no music on the card, and the newest picture at picturePath. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Path returned for the single internal ringtone. The test sets it before the provider is
         * registered.
         */
        static String ringPath;
        /**
         * File path returned as the only image row.
         */
        public static String picturePath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Image queries get one row, dated now. DATE_ADDED is in seconds, so milliseconds are
            // divided by 1000.
            if (uri.toString().contains("images")) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
                c.addRow(new Object[]{picturePath, System.currentTimeMillis() / 1000});
                return c;
            }
            // Audio queries share one column layout. Only internal-storage URIs get the ringtone,
            // so external storage lists no music.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA});
            if (uri.toString().contains("internal")) {
                // Duration 3000 ms and size 2048 bytes match the media info and the file that the
                // ringtone test creates.
                c.addRow(new Object[]{"晨曦", 3000, 2048, ringPath});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** choose-ringtone: from the reminder settings the user picks a system ringtone, hears it, and it becomes the reminder ring. */
    @Test
    public void chooseRingtone_previewAndSaveForReminders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ringtone file is 2048 zero bytes, the size the provider reports for it.
        File ring = new File(app.getFilesDir(), "chenxi.ogg");
        try (FileOutputStream out = new FileOutputStream(ring)) {
            out.write(new byte[2048]);
        }
        MediaStoreStandIn.ringPath = ring.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Registers media info for this path so the chooser's MediaPlayer can prepare it: 3000 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The controller is kept so that the settings screen can be paused and resumed later.
        ActivityController<RemindSettingActivity> settings = Robolectric.buildActivity(RemindSettingActivity.class).setup();
        settings.get().findViewById(R.id.linearLayout_me_ring).performClick();
        Intent open = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(NewChooseRingActivity.class.getName(), open.getComponent().getClassName());

        NewChooseRingActivity chooser = Robolectric.buildActivity(NewChooseRingActivity.class, open).setup().get();
        // Two system rows are expected, and the ringtone sits at position 1, as the name check
        // below confirms.
        Waits.until("system rings listed", () -> chooser.sysListView.getAdapter() != null && chooser.sysListView.getAdapter().getCount() == 2);
        TextView name = chooser.sysListView.getAdapter().getView(1, null, chooser.sysListView).findViewById(R.id.filename_textview);
        assertEquals("晨曦", name.getText().toString());

        // Clicking the row must start playback at once and tick its checkbox.
        chooser.sysListView.performItemClick(null, 1, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(chooser.mediaPlayer).getState());
        assertTrue(((CheckBox) chooser.sysListView.getAdapter().getView(1, null, chooser.sysListView)
                .findViewById(R.id.ckb_music)).isChecked());

        chooser.findViewById(R.id.btn_selectMusic_finish).performClick();
        assertTrue(chooser.isFinishing());
        // Finishing stores the chosen file path as the last ring address.
        assertEquals(ring.getAbsolutePath(), AppSettings.getInstance(app).getLastAddress());

        // Pausing and resuming makes the settings screen show the name of the stored ring again.
        settings.pause().resume();
        assertEquals("晨曦", ((TextView) settings.get().findViewById(R.id.tv_me_ring)).getText().toString());
    }

    /**
     * reminder-settings: choosing 9:00 moves the system festivals' reminders to 9:00; the festival
     * switch is saved.
     */
    @Test
    public void reminderSettings_festivalTimeAndSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // Imports the system festivals so that rows in categories 998 and 999 exist to be moved.
        new FestivalImporter(app).importFestivals();

        RemindSettingActivity a = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        a.findViewById(R.id.linearLayout_me_festival_time).performClick();
        ListChooseDialog dialog = (ListChooseDialog) ShadowDialog.getLatestDialog();
        // Dialog item 1 is 9:00. The stored value is hour*100+minute, so 9:00 becomes 900.
        dialog.listView.performItemClick(null, 1, 1);
        assertEquals("09:00", ((TextView) a.findViewById(R.id.tv_me_festival_time)).getText().toString());
        assertEquals(900, ECalendarPrefs.getInstance(app).getSystemFestival());
        // sum() over the comparison counts the festival rows already at 9:00. It equals count(*)
        // only when every row moved, and count > 0 stops the check from passing on an empty table.
        Cursor c = CalendarDbManager.getInstance(app).getDatabase().rawQuery(
                "select count(*), sum(shour=9 and sminute=0) from ecalendarTableData where sub_catid in (998, 999)", null);
        assertTrue(c.moveToFirst());
        assertTrue(c.getInt(0) > 0);
        assertEquals(c.getInt(0), c.getInt(1));
        c.close();

        // The festival switch is stored through isSoundEnabled. Each click flips both the setting
        // and the checkbox, so a second click restores the starting value.
        boolean wasOn = AppSettings.getInstance(app).isSoundEnabled();
        a.findViewById(R.id.linearLayout_system_festival).performClick();
        assertEquals(!wasOn, AppSettings.getInstance(app).isSoundEnabled());
        assertEquals(!wasOn, ((CheckBox) a.findViewById(R.id.cb_system_festival)).isChecked());
        a.findViewById(R.id.linearLayout_system_festival).performClick();
        assertEquals(wasOn, AppSettings.getInstance(app).isSoundEnabled());
    }

    /**
     * Switching personal festival reminders off cancels today's pending birthday reminder, and
     * switching them back on sets it again.
     */
    @Test
    public void personalFestivalSwitch_cancelsAndRestoresTodaysReminder() {
        Application app = RuntimeEnvironment.getApplication();
        // Keeps the test away from midnight, so a reminder three minutes ahead still falls on
        // today.
        Waits.awayFromMidnight();
        // the background service has stamped the day, as it does at start and at each new day
        app.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_TimeChanged"));
        // A birthday due three minutes from now. addBirthday returns its id for showNotice.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.MINUTE, 3);
        int id = cn.ralvitor.ecalendar.tools.notice.FestivalJobsTest.addBirthday("生日辛", 1990, at);
        Waits.until("reminder set", () -> showNotice(id));
        // isShakeEnabled holds the personal festival switch, which must start on.
        boolean on = AppSettings.getInstance(app).isShakeEnabled();
        assertTrue(on);

        RemindSettingActivity a = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        // Switching off clears the flag, and the test then waits for the pending alarm to
        // disappear.
        a.findViewById(R.id.linearLayout_me_festival).performClick();
        assertFalse(AppSettings.getInstance(app).isShakeEnabled());
        Waits.until("reminder cancelled", () -> !showNotice(id));

        a.findViewById(R.id.linearLayout_me_festival).performClick();
        // the switch's broadcast is handled before the wait: it clears today's alarms (one the
        // switch-off's reload thread may have set late among them) and reloads them on a new thread
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Waits.until("reminder set again", () -> showNotice(id));
    }

    /**
     * Goes through every alarm held by the shadow AlarmManager. It matches the saved intent of
     * each PendingIntent by the show-notice action and by the id extra, which reads 0 when absent.
     */
    static boolean showNotice(int id) {
        android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm al : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(al.operation).getSavedIntent();
            if ("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice".equals(i.getAction()) && i.getIntExtra("id", 0) == id) {
                return true;
            }
        }
        return false;
    }
}
