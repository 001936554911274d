/*
 * Drives several settings screens under Robolectric and checks stored settings, files, started
 * activities and the requests recorded by BackendStandIn. setUp resets the app singletons and
 * opens a new backend before each test, and tearDown closes it, so answers and recorded requests
 * do not carry over between tests. Several tests press back and then wait for a /client-config/set
 * request, reading its config parameter to confirm the change was uploaded. Text checks use
 * Screens.text on a row or dialog view and match parts of what it returns with contains.
 */
package cn.ralvitor.ecalendar.settings;

import static cn.ralvitor.ecalendar.testing.JobSteps.param;
import static cn.ralvitor.ecalendar.testing.Screens.text;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.settings.skin.DiySkinActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.PhoneCalendars;
import cn.ralvitor.ecalendar.tools.systemcalendar.SelectSystemCalendarActivity;
import cn.ralvitor.ecalendar.tools.systemcalendar.SystemCalendarSource;
import cn.ralvitor.ecalendar.update.UpdateDialog;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Answers server calls and records the requests made. A new one is opened for each test.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset first so that settings cached by an earlier test are not seen.
        AppSingletons.reset();
        backend = new BackendStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Closed after each test, pairing with the one opened in setUp.
        backend.close();
    }

    @Test
    public void settingsHub_clearCacheEmptiesTheCacheFolder() throws Exception {
        // An empty file in the temp folder serves as the cache content to clear. The folder is
        // created if it is missing.
        File cached = new File(AppConstants.tempDir, "cached_picture.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Before any update check, the version label starts with the current-version prefix
        // string.
        assertTrue(((TextView) activity.findViewById(R.id.tv_more_isnewversion_code)).getText().toString()
                .startsWith(activity.getString(R.string.visioncode_now)));
        activity.findViewById(R.id.linearLayout_settings_clear_cache).performClick();
        // button1 of the confirmation dialog confirms the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Clearing runs asynchronously, so the test polls until the file is gone.
        until("cache cleared", () -> !cached.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void appUpdate_newerVersionShowsItsChangeLog() {
        // The update check answers with XML: status 1000, version code 99999 so the offered build
        // is newer, name 99.9.9, and a change log in vd.
        backend.answer("/api/ckver", "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><status>1000</status>"
                + "<vc>99999</vc><vn>99.9.9</vn><vd>新增节气提醒</vd><url>http://marketing.example/apk/new.apk</url>"
                + "<md5>0</md5><f>1024</f></update>");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.linearLayout_settings_checkUpdate).performClick();
        // The check is asynchronous. The test waits until an UpdateDialog is the latest dialog and
        // is showing.
        until("update offered", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("新增节气提醒"));
        // The version label changes to the offered version name.
        assertEquals("99.9.9", ((TextView) activity.findViewById(R.id.tv_more_isnewversion_code)).getText().toString());
        // Exactly one version check request is made.
        assertEquals(1, backend.requestsTo("/api/ckver").size());
    }

    @Test
    public void calendarDisplay_weekStartsOnMondayIsStoredAndSentToTheServer() {
        CalendarSettingActivity activity = Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();
        // Monday-first starts unchecked. One click stores display mode 1 and broadcasts a
        // month-widget update.
        CheckBox mondayFirst = (CheckBox) activity.findViewById(R.id.checkBox_settings_weekfirst);
        assertFalse(mondayFirst.isChecked());
        mondayFirst.performClick();
        assertTrue(mondayFirst.isChecked());
        assertEquals(1, AppSettings.getInstance(app).getDisplayMode());
        // The recorded broadcasts are copied into a new list before they are streamed.
        assertTrue(new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().anyMatch(
                i -> "cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE".equals(i.getAction())));
        // Pressing back is followed by a wait for the config upload before the upload is read.
        activity.findViewById(R.id.button_back).performClick();
        until("/client-config/set requested", () -> !backend.requestsTo("/client-config/set").isEmpty());
        // param pulls the config parameter out of the first recorded upload. It must contain
        // calendar_week_first set to 1.
        String config = param(backend.requestsTo("/client-config/set").get(0), "config");
        assertTrue(config, config.contains("\"calendar_week_first\":1"));
    }

    @Test
    public void calendarDisplay_hidingOneKindOfRecordIsStoredAndSentToTheServer() {
        CalendarSettingActivity settings = Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();
        // The record-display row starts RecordInCalSettingActivity, which is then built from the
        // started intent.
        settings.findViewById(R.id.ll_show_record).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        RecordInCalSettingActivity activity = Robolectric.buildActivity(RecordInCalSettingActivity.class, open)
                .setup().get();
        // layout_item_1 must be the task row, as its title check confirms.
        View taskRow = activity.findViewById(R.id.layout_item_1);
        assertEquals(activity.getString(R.string.task_str),
                ((TextView) taskRow.findViewById(R.id.tv_title)).getText().toString());
        // Flag 94 is read before the click, so the test works whichever state it starts in.
        boolean shown = AppSettings.getInstance(app).isFlagById(94);
        taskRow.performClick();
        assertEquals(!shown, AppSettings.getInstance(app).isFlagById(94));
        activity.findViewById(R.id.button_back).performClick();
        until("/client-config/set requested", () -> !backend.requestsTo("/client-config/set").isEmpty());
        String config = param(backend.requestsTo("/client-config/set").get(0), "config");
        // The upload carries ugc_task as the new state. If tasks were shown, the click hides them
        // and 0 is sent; if they were hidden, 1 is sent.
        assertTrue(config, config.contains("\"ugc_task\":" + (shown ? 0 : 1)));
    }

    @Test
    public void showPhoneCalendars_listsThePhoneCalendarsHidesAChosenOneAndSwitchesShowingAndReminders() {
        // PhoneCalendars is built under the calendar authority, and its rows list is filled
        // directly with calendar ids 3 and 7, both visible.
        PhoneCalendars phone = Robolectric.buildContentProvider(PhoneCalendars.class).create("com.android.calendar").get();
        phone.rows.add(new PhoneCalendars.Row(3, "工作", "ming@work.example", 1));
        phone.rows.add(new PhoneCalendars.Row(7, "家庭", "ming@home.example", 1));
        CalendarSettingActivity settings = Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();
        settings.findViewById(R.id.linearLayout_settings_system_calendar).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        SelectSystemCalendarActivity activity = Robolectric.buildActivity(SelectSystemCalendarActivity.class, open)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_system_calendar_list);
        // Rows load asynchronously. Position 1 is the second calendar.
        until("rows listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String shown = text(list.getAdapter().getView(1, null, list));
        assertTrue(shown, shown.contains("家庭") && shown.contains("ming@home.example"));
        assertTrue(list.isEnabled());
        // Clicking position 1 with id 7 drops only that calendar's visible flag to 0. The first
        // calendar stays at 1.
        list.performItemClick(null, 1, 7);
        assertEquals(0, phone.rows.get(1).visible);
        assertEquals(1, phone.rows.get(0).visible);

        // A fresh SystemCalendarSource is read before and after the clicks, so the stored values
        // are compared.
        SystemCalendarSource stored = new SystemCalendarSource(app);
        boolean showing = stored.isSyncEnabled();
        boolean reminding = stored.isReminderEnabled();
        activity.findViewById(R.id.ll_system_calendar_sync).performClick();
        activity.findViewById(R.id.ll_system_calendar_reminder).performClick();
        assertEquals(!showing, new SystemCalendarSource(app).isSyncEnabled());
        assertEquals(!reminding, new SystemCalendarSource(app).isReminderEnabled());
        // The calendar list is enabled only while showing is on, so it follows the flipped sync
        // switch.
        assertEquals(!showing, list.isEnabled());
    }

    @Test
    public void themes_choosingAThemeColourIsStoredAppliedAndUploaded() {
        DiySkinActivity activity = Robolectric.buildActivity(DiySkinActivity.class).setup().get();
        RecyclerView themes = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // More than three themes must be listed before position 1 is used.
        until("themes listed", () -> themes.getAdapter() != null && themes.getAdapter().getItemCount() > 3);
        // the second colour of the strip, as the list shows it
        RecyclerView.Adapter adapter = themes.getAdapter();
        // The view holder is created and bound by hand, without waiting for layout, and then its
        // item is clicked.
        RecyclerView.ViewHolder second = adapter.createViewHolder(themes, adapter.getItemViewType(1));
        adapter.bindViewHolder(second, 1);
        second.itemView.findViewById(R.id.LinearLayout01).performClick();
        // The theme is stored as bg_1 through getWeatherUrl. Its colour 0xFFE5534B becomes both
        // the primary colour and the gradient start.
        assertEquals("bg_1", AppSettings.getInstance(app).getWeatherUrl());
        assertEquals(0xFFE5534B, AppConstants.themeColorPrimary);
        assertEquals(0xFFE5534B, AppSettings.getInstance(app).getGradientColorStartValue());
        activity.findViewById(R.id.btn_back).performClick();
        // Leaving the screen uploads calendar_theme_path with the chosen value.
        until("/client-config/set requested", () -> !backend.requestsTo("/client-config/set").isEmpty());
        String config = param(backend.requestsTo("/client-config/set").get(0), "config");
        assertTrue(config, config.contains("\"calendar_theme_path\":\"bg_1\""));
    }

    @Test
    public void themes_aCroppedPictureBecomesTheBackground() throws Exception {
        // Deletes the stored background first, so finding it later shows this test wrote it.
        new File(AppConstants.fengPathAlt).delete();
        DiySkinActivity activity = Robolectric.buildActivity(DiySkinActivity.class).setup().get();
        File cropped = new File(AppConstants.tempDir, "tempFeng.jpg");
        cropped.getParentFile().mkdirs();
        // A 40 by 60 bitmap is written as a JPEG to tempFeng.jpg, the file passed to cropImage.
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.cropImage(cropped.getPath());
        // cropImage starts an activity for result. RESULT_OK is delivered with no data intent, and
        // the test then waits for the background file.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        until("background stored", () -> new File(AppConstants.fengPathAlt).exists());
    }

    @Test
    public void skinStore_storeTabListsTheServersSkins() {
        // The skin list answers page 1 of a total of 1, holding one skin.
        backend.answer("/peacock/api/v2/skinlist", "{\"page\":1,\"total\":1,\"data\":[{\"theme_id\":\"31\",\"re_id\":\"r31\","
                + "\"name\":\"星空\",\"vercode\":2,\"url\":\"http://pc.skinstore.example/skin31.zip\",\"downloadnum\":50}]}");
        DiySkinActivity activity = Robolectric.buildActivity(DiySkinActivity.class).setup().get();
        // button2 switches to the store tab.
        activity.findViewById(R.id.button2).performClick();
        ListView skins = (ListView) activity.findViewById(R.id.lv_widget_skin);
        // The list must hold two rows, with the server's skin at position 1.
        until("skins listed", () -> skins.getAdapter() != null && skins.getAdapter().getCount() == 2);
        String shown = text(skins.getAdapter().getView(1, null, skins));
        assertTrue(shown, shown.contains("星空"));
        // The first skin-list request asks for page 1.
        assertEquals("1", param(backend.requestsTo("/skinlist").get(0), "page"));
    }

    @Test
    public void helpAndFeedback_ownFeedbackConversationsAreListed() {
        // An account is set so that the feedback request carries its uid.
        SyncSettings.getInstance(app).setSynAccount("u77");
        // One post of the user's own, with two comments.
        backend.answer("/lizhi/api/feedback/list", "{\"status\":1000,\"page\":1,\"total\":1,\"data\":[{\"id\":31,"
                + "\"type\":\"PHOTO\",\"content\":\"闹钟到点没有响\",\"user\":{\"nick\":\"小明\"},\"stats\":{\"comments\":2},"
                + "\"is_my_post\":1,\"create_time\":\"1765000000000\"}]}");
        FeedBackListActivity activity = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Headers and footers are left out when counting loaded rows. The first data row sits at
        // the header count.
        until("rows listed", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
        String shown = text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(shown, shown.contains("闹钟到点没有响"));
        // The request's uid is the account set above.
        assertEquals("u77", param(backend.requestsTo("/feedback/list").get(0), "uid"));
    }

    @Test
    public void aboutApp_showsTheVersionAndOpensTheUserAgreement() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected label is the app_name3 string followed by the installed version name.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(activity.getString(R.string.app_name3) + versionName,
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // The agreement link starts UserProtocolActivity, whose WebView must load the agreement
        // page.
        activity.findViewById(R.id.text_user_xieyi).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), open.getComponent().getClassName());
        UserProtocolActivity agreement = Robolectric.buildActivity(UserProtocolActivity.class, open).setup().get();
        assertEquals("http://static.calendar.example/apps/official/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.etwebview_user)).getLastLoadedUrl());
    }
}
