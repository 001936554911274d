/*
 * Robolectric tests of the guide preset cards. card() parses a preset JSON into a
 * RecordGuideNetBean and binds it to a GuideCard on a bare host activity. A click on the card
 * starts another activity, and the test builds that activity from the captured intent to finish
 * the job. Results are checked in the intents, in the editors' fields and in ecalendarTableData
 * rows counted by title with count().
 */
package cn.ralvitor.ecalendar.tools.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar.tools.alarm.AlarmSettingActivity;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class GuidePresetJobsTest {

    /**
     * Returns a time daysAhead days from now at hour:minute, keeping the current second and
     * millisecond; at(5, 10, 0) is five days ahead at 10:00.
     */
    static long at(int daysAhead, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /**
     * Builds one preset entry: start_time is sent as a string of epoch milliseconds, and the
     * remaining fields are the same for every preset.
     */
    static String preload(String title, String button, long start) {
        return "{\"title\":\"" + title + "\",\"button_title\":\"" + button + "\",\"start_time\":\"" + start
                + "\",\"is_normal\":\"1\",\"cycle_type\":\"1\",\"cycle_week\":\"0\",\"advance\":\"0\"}";
    }

    /**
     * The bean is filled from the JSON before setData, so the card binds parsed data.
     */
    static GuideCard card(Activity host, String json) {
        RecordGuideNetBean bean = new RecordGuideNetBean();
        bean.convert2DataBean(json);
        GuideCard card = new GuideCard(host);
        card.setData(bean);
        return card;
    }

    /**
     * Counts saved events with the given title in the app's own database; a count(*) query always
     * returns one row, so moveToFirst succeeds even when nothing matches.
     */
    static int count(String title) {
        Cursor c = CalendarDbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase()
                .rawQuery("select count(*) from ecalendarTableData where title=?", new String[]{title});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** guide-presets: a batch card lists its presets ticked; the user unticks one and imports the rest. */
    @Test
    public void importBatch_onlyTickedPresetsSaved() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A batch card with three presets; only the first sets a button title, and that title is
        // what the bottom area must show.
        GuideCard card = card(host, "{\"pic_content\":{\"item_id\":31,\"type\":\"IMPORT_BATCH\",\"title\":\"传统纪念日\",\"target\":\"2_1004\","
                + "\"preload_data\":[" + preload("预置甲", "一键导入", at(5, 10, 0)) + "," + preload("预置乙", "", at(6, 10, 0)) + ","
                + preload("预置丙", "", at(7, 10, 0)) + "]}}");
        View bottom = card.getView().findViewById(R.id.tv_bottomArea);
        assertEquals("一键导入", ((android.widget.TextView) bottom).getText().toString());
        bottom.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(GuideDataImportActivity.class.getName(), open.getComponent().getClassName());

        GuideDataImportActivity a = Robolectric.buildActivity(GuideDataImportActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.lv);
        // All three presets are listed, and row 1 stands for the ticked start state.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.item_cb)).isChecked());
        // Clicking row 1 unticks the second preset, so only the first and third get imported.
        list.performItemClick(null, 1, 1);
        assertTrue(!((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.item_cb)).isChecked());

        a.findViewById(R.id.tv_import).performClick();
        // The import screen finishes itself once saving is done, so the counts below are read
        // after the writes.
        Waits.until("imported", a::isFinishing);
        assertEquals(1, count("预置甲"));
        assertEquals(0, count("预置乙"));
        assertEquals(1, count("预置丙"));
        // The target 2_1004 splits into lineType 2 and sub_catid 1004, and cycle 1 matches the
        // preset's cycle_type.
        Cursor c = CalendarDbManager.getInstance(a).getDatabase().rawQuery(
                "select lineType, sub_catid, cycle from ecalendarTableData where title=?", new String[]{"预置甲"});
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals(1004, c.getInt(1));
        assertEquals(1, c.getInt(2));
        c.close();
    }

    /** guide-presets: a choice card's button opens the alarm editor filled with that preset. */
    @Test
    public void choiceCard_opensPrefilledAlarmEditor() {
        Application app = RuntimeEnvironment.getApplication();
        // Forces the 24-hour setting so the hour wheel's index is the hour itself: 7:45 gives
        // items 7 and 45.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuideCard card = card(host, "{\"pic_content\":{\"item_id\":32,\"type\":\"CHOICE\",\"title\":\"几点起床\",\"target\":\"5_5001\","
                + "\"preload_data\":[" + preload("早起", "6:30", at(0, 6, 30)) + "," + preload("晚起", "7:45", at(0, 7, 45)) + "]}}");
        ViewGroup choices = card.getView().findViewById(R.id.ll_choiseArea);
        // One choice view per preset; child 1 is the second preset, 晚起.
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(1).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(AlarmSettingActivity.class.getName(), open.getComponent().getClassName());

        AlarmSettingActivity editor = Robolectric.buildActivity(AlarmSettingActivity.class, open).setup().get();
        assertEquals("晚起", ((EditText) editor.findViewById(R.id.edt_alarmsetting_title)).getText().toString());
        assertEquals(7, ((WheelView) editor.findViewById(R.id.wv_alarmsetting_hour)).getCurrentItem());
        assertEquals(45, ((WheelView) editor.findViewById(R.id.wv_alarmsetting_min)).getCurrentItem());
        // Saving writes exactly one row with the preset's title.
        editor.findViewById(R.id.bt_alarmsetting_save).performClick();
        assertEquals(1, count("晚起"));
    }

    /** guide-presets: a birthday choice opens the birthday editor with the preset's date and time shown. */
    @Test
    public void choiceCard_opensBirthdayEditorWithItsTime() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuideCard card = card(host, "{\"pic_content\":{\"item_id\":33,\"type\":\"CHOICE\",\"title\":\"家人生日\",\"target\":\"2_1003\","
                + "\"preload_data\":[" + preload("妈妈生日", "妈妈", at(3, 9, 30)) + "]}}");
        ((ViewGroup) card.getView().findViewById(R.id.ll_choiseArea)).getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // Target 2_1003 leads to the birthday editor rather than the alarm editor.
        assertEquals(cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity.class.getName(), open.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity.class, open).setup().get();
        // Runs the posted main-thread work so the editor has filled its time text before it is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        String shown = ((android.widget.TextView) editor.findViewById(R.id.text_time_birthday)).getText().toString();
        // The preset starts at 09:30, which is shown after the date and a space.
        assertTrue(shown, shown.endsWith(" 09:30"));
    }
}
