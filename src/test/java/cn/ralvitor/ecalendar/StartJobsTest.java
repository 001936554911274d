/*
 * Runs the app's entry points under Robolectric and checks where each one leads: the launch
 * through the splash to the main screen and its first-run guide, the update offer, the shortcut
 * popup, app-scheme links routed by DealIntentActivity, importing a shared event, the in-app web
 * page and the share broadcast. ProgramStart carries a start from the splash to a main screen
 * whose month grid and lunar header are filled. A BackendStandIn answers the app's HTTP calls by
 * path and records the requests made. Work the app does on its own threads is awaited with until
 * or with bounded sleep-and-idle loops, because Robolectric only runs main-looper tasks when the
 * test idles it.
 */
package cn.ralvitor.ecalendar;

import static cn.ralvitor.ecalendar.testing.Screens.text;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.tools.almanac.AlmanacActivity;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.pay.SsyPayActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.tools.weather.WeatherMainActivity;
import cn.ralvitor.ecalendar.update.UpdateDialog;
import cn.ralvitor.ecalendar2.R;

/** Start-up, links and system entry points (jobs of section A). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** first-run-guide: the first start opens the guide over the main screen; it counts down from 5 s, WeChat opens the login screen, or it closes itself; later starts open no guide. */
    @Test
    public void firstRunGuideOffersLoginAndClosesAfterFiveSeconds() throws Exception {
        // openMain returns only once the calendar is filled, so by then the main screen has
        // already queued its start of the guide; getNextStartedActivity takes that intent off the
        // screen's queue.
        MainActivity main = ProgramStart.openMain(ProgramStart.throughSplash(null));
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric records a started activity without running it, so the guide is built by hand
        // from the captured intent.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, open).setup().get();
        TextView count = guide.findViewById(R.id.tv_number);
        assertEquals("(5S)", count.getText().toString());
        // Idling one second of looper time runs one countdown tick, which moves the label from
        // (5S) to (4S).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("(4S)", count.getText().toString());

        // The WeChat row must start the login screen with direct_type 0 and finish the guide in
        // the same click.
        guide.findViewById(R.id.ll_login_weixin).performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(RegistAndLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("direct_type", -1));
        assertTrue(guide.isFinishing());

        // A second guide built from the same intent is left alone; five one-second idles run the
        // countdown from 5 to 0, after which it must finish itself.
        GuideActivity idle = Robolectric.buildActivity(GuideActivity.class, open).setup().get();
        for (int second = 0; second < 5; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(idle.isFinishing());

        // once the first start's set-up ("initializing local data") has ended, a later start opens no guide
        until("set-up ended", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
        // This second pass, inside the same test, must leave the new main screen's own start queue
        // empty, because the first start's set-up has already finished.
        MainActivity again = ProgramStart.openMain(ProgramStart.throughSplash(null));
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }

    /** app-update: the main screen checks for a newer version once when it opens and offers it. */
    @Test
    public void startOffersANewerVersion() throws Exception {
        // Held singletons are cleared first, so this start begins from fresh app state rather than
        // what earlier tests left behind.
        AppSingletons.reset();
        try (BackendStandIn backend = new BackendStandIn()) {
            // The answered version code 99999 must be higher than the app's own for an offer to
            // appear. vd carries the description that the dialog text is checked for.
            backend.answer("/api/ckver", "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><status>1000</status>"
                    + "<vc>99999</vc><vn>99.9.9</vn><vd>新增节气提醒</vd><url>http://marketing.example/apk/new.apk</url>"
                    + "<md5>0</md5><f>1024</f></update>");
            ProgramStart.openMain(ProgramStart.throughSplash(null));
            // The version check runs off the main thread, so until keeps polling until an
            // UpdateDialog is both shown and still showing.
            until("update offered", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog && d.isShowing()));
            Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).findFirst().get();
            String shown = text(offer.getWindow().getDecorView());
            assertTrue(shown, shown.contains("新增节气提醒"));
            // Exactly one request to /api/ckver shows that opening the main screen checked only
            // once.
            assertEquals(1, backend.requestsTo("/api/ckver").size());
        }
    }

    /** home-shortcut-grid: the popup shows nine shortcuts; tapping "天气" opens the weather screen and closes the popup. */
    @Test
    public void shortcutGridOpensWeather() {
        // The popup is built with no intent; its grid must hold nine shortcuts.
        ShortCutGroupActivity popup = Robolectric.buildActivity(ShortCutGroupActivity.class).setup().get();
        GridView grid = popup.findViewById(R.id.gridView1);
        assertEquals(9, grid.getAdapter().getCount());
        // Position 5 is the weather cell. Its child at index 1 is the TextView that holds the
        // label.
        ViewGroup cell = (ViewGroup) grid.getChildAt(5);
        assertEquals("天气", ((TextView) cell.getChildAt(1)).getText().toString());

        // performItemClick calls the grid's item listener with position 5 and id 5, just as a tap
        // would.
        grid.performItemClick(cell, 5, 5);
        Intent next = Shadows.shadowOf(popup).getNextStartedActivity();
        assertEquals(WeatherMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    /** open-app-link: a calendar link with a date opens the app on that date. */
    @Test
    public void calendarLinkLandsOnItsDate() {
        // The link's date is written as yyyyMMdd, so 20270301 is 1 March 2027.
        DealIntentActivity link = Robolectric.buildActivity(DealIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhwnl://calendar?date=20270301"))).setup().get();
        // DealIntentActivity routes the link and finishes at once; a calendar link goes to the
        // splash, ECalendar, which must carry the date on to the main screen.
        assertTrue(link.isFinishing());
        Intent start = Shadows.shadowOf(link).getNextStartedActivity();
        assertEquals(ECalendar.class.getName(), start.getComponent().getClassName());

        ECalendar splash = Robolectric.buildActivity(ECalendar.class, start).setup().get();
        Intent main = null;
        // Up to 40 idles of 100 ms give the splash 4 s of looper time to start the main screen;
        // the loop stops at the first started intent.
        for (int i = 0; i < 40 && main == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            main = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        // The title reads year.month.day from the link, so 20270301 shows as 2027.03.01.
        assertEquals("2027.03.01", ((TextView) home.findViewById(R.id.textView_year)).getText().toString());
    }

    /**
     * Feeds one link to DealIntentActivity, checks that it finished (the link is the failure
     * message) and returns the intent it started.
     */
    private static Intent follow(String link) {
        DealIntentActivity activity = Robolectric.buildActivity(DealIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(link, activity.isFinishing());
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Each app-scheme link lands on its own screen with the link's values. */
    @Test
    public void linkRoutes() {
        // The almanac route splits 20260217 into the extras year 2026, month 2 and date 17. The
        // page then shows them as 2026年02月17日.
        Intent almanac = follow("zhwnl://almanac?date=20260217");
        assertEquals(AlmanacActivity.class.getName(), almanac.getComponent().getClassName());
        assertEquals(2026, almanac.getIntExtra("year", 0));
        assertEquals(2, almanac.getIntExtra("month", 0));
        assertEquals(17, almanac.getIntExtra("date", 0));
        AlmanacActivity page = Robolectric.buildActivity(AlmanacActivity.class, almanac).setup().get();
        assertEquals("2026年02月17日", ((TextView) page.findViewById(R.id.title_gtime)).getText().toString());

        Intent pay = follow("zhwnl://pay?act_id=12&order_id=34&payment_info=x");
        assertEquals(SsyPayActivity.class.getName(), pay.getComponent().getClassName());
        // order_id is carried as a long (34); act_id and payment_info are not checked here.
        assertEquals(34L, pay.getLongExtra("order_id", 0));

        Intent login = follow("zhwnl://login?direct_type=1");
        assertEquals(RegistAndLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("direct_type", -1));

        assertEquals(LifePublishActivity.class.getName(),
                follow("zhwnl://tools/post?topic_id=5").getComponent().getClassName());
        // publicalert with an id opens the detail screen with that id as a long (77). Without an
        // id it opens the notice list.
        Intent notice = follow("zhwnl://tools/publicalert?id=77");
        assertEquals(PublicNoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(77L, notice.getLongExtra("id", 0));
        assertEquals(PublicNoticeMainActivity.class.getName(),
                follow("zhwnl://tools/publicalert").getComponent().getClassName());

        // adddata passes sub_catid 1003 through as an int and takes the year 2027 from the date.
        Intent birthday = follow("zhwnl://main/adddata?sub_catid=1003&date=20270101");
        assertEquals(AddFestivalActivity.class.getName(), birthday.getComponent().getClassName());
        assertEquals(1003, birthday.getIntExtra("sub_catid", 0));
        assertEquals(2027, birthday.getIntExtra("year", 0));

        // a bad date opens the calendar on today; an unknown link just opens the app
        Intent badDate = follow("zhwnl://calendar?date=2027031");
        assertEquals(ECalendar.class.getName(), badDate.getComponent().getClassName());
        // 2027031 has only seven digits, so no yearFromWidget extra is added and the splash opens
        // on today. An unknown path such as whatever also lands on ECalendar.
        assertFalse(badDate.hasExtra("yearFromWidget"));
        assertEquals(ECalendar.class.getName(), follow("zhwnl://whatever").getComponent().getClassName());
    }

    /** save-shared-event: a "save this shared event" link imports the event into the own calendar. */
    @Test
    public void sharedEventLinkSavesTheEvent() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            // The data's content is itself a JSON string, escaped inside the JSON. It holds a
            // to-do dated 2027-01-10 at 9:30, with catid 4001.
            backend.answer("/api/query_share", "{\"status\":1000,\"data\":{\"type\":\"TODO\",\"catid\":\"4001\","
                    + "\"content\":\"{\\\"title\\\":\\\"交房租\\\",\\\"syear\\\":2027,\\\"smonth\\\":1,"
                    + "\\\"sdate\\\":10,\\\"shour\\\":9,\\\"sminute\\\":30}\"}}");
            DealIntentActivity screen = Robolectric.buildActivity(DealIntentActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("zhwnl://saveshare?params=k123"))).setup().get();
            TextView result = screen.findViewById(R.id.tv_result);
            // The save runs off the main thread. The loop sleeps 50 ms and drains the looper up to
            // 100 times, about 5 s, until tv_result shows text.
            for (int i = 0; i < 100 && result.getText().length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("恭喜您，数据保存成功！", result.getText().toString());
            // The share key from params=k123 must reach the backend as share_key=k123.
            assertTrue(backend.requestsTo("/api/query_share").get(0).contains("share_key=k123"));
        }
        CalendarEvent saved = null;
        // The lookup runs after the backend is closed and reads the event stored on its start day,
        // 2027-01-10, so it must come from the local calendar.
        for (CalendarEvent e : new FestivalManager().queryDayEvents(RuntimeEnvironment.getApplication(),
                2027, 1, 10, false, true, false, false)) {
            if ("交房租".equals(e.title)) saved = e;
        }
        // lineType 4 and subCatId 4001 come from the shared type and catid; startHour 9 comes from
        // shour.
        assertEquals(4, saved.lineType);
        assertEquals(4001, saved.subCatId);
        assertEquals(9, saved.startHour);
    }

    /** in-app-web-page: a page opens with its title, takes the page's own title, hands app links on and shares. */
    @Test
    public void webPageShowsTitleHandsOnAppLinksAndShares() {
        // The page takes its URL and first title from the webUrl and webTitle extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webUrl", "http://m.example/help").putExtra("webTitle", "帮助");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        TextView title = page.findViewById(R.id.tv_web_title);
        assertEquals("帮助", title.getText().toString());
        WebView web = page.findViewById(R.id.wv_web_content);
        assertEquals("http://m.example/help", Shadows.shadowOf(web).getLastLoadedUrl());

        // Robolectric's WebView loads no page, so the chrome client's title callback is called
        // directly; the header must switch to the page's own title.
        Shadows.shadowOf(web).getWebChromeClient().onReceivedTitle(web, "常见问题");
        assertEquals("常见问题", title.getText().toString());

        // Returning true means the WebView does not load the app-scheme URL itself. The page
        // instead starts DealIntentActivity with that URL as the intent data.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhwnl://pay?order_id=9"));
        Intent link = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(DealIntentActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("zhwnl://pay?order_id=9", link.getDataString());

        page.findViewById(R.id.tv_web_share).performClick();
        // The share button must open a ShareDialog and leave it showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A page's share link shares straight to the messenger and tells the page the outcome by broadcast. */
    @Test
    public void shareLinkTellsThePageItSucceeded() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The broadcast action is built from mch_id and appid plus a fixed part, so m1 and a1 give
        // actions that start with m1_a1_zhwnl_share_.
        Robolectric.buildActivity(DealIntentActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("zhwnl://tools/share?type=qq&title=T&desc=D&url=http://m.example/a&mch_id=m1&appid=a1"))).setup();
        String outcome = null;
        for (int i = 0; i < 100 && outcome == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            // The broadcast list is copied before each scan, so the loop never walks the list that
            // the app is still adding to.
            for (Intent sent : new java.util.ArrayList<>(Shadows.shadowOf(app).getBroadcastIntents())) {
                if (sent.getAction() != null && sent.getAction().startsWith("m1_a1_zhwnl_share_")) outcome = sent.getAction();
            }
        }
        assertEquals("m1_a1_zhwnl_share_succ", outcome);
    }
}
