package cn.ralvitor.ecalendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.ralvitor.ecalendar.DealIntentActivity;
import cn.ralvitor.ecalendar.sign.TodayTaskActivity;
import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.Screens;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.Waits;
import cn.ralvitor.ecalendar2.R;

/** partner-app-authorize: a partner app's login link asks the user to authorize its login. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAuthJobsTest {

    private static final String LINK = "zhwnl://login?schemes=partnerapp%3A%2F%2Fauth.partner.example%2FAuthLogin&name=%E5%B0%8F%E5%BA%97";

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        AppSingletons.reset("cn.ralvitor.ecalendar.sign.SignManager");
        backend = new BackendStandIn();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * The uid and token in this link are compared with the current login and sent as login_token.
     */
    private static final String TASKS = "zhwnl://credits_task?uid=10086&token=T7";

    /** The partner app sends the link; the screen the manifest routes it to handles it. */
    private static Intent openLink(String uri) {
        // Installing a package under the partner's name lets the package manager know it, and
        // replies are addressed to that package.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "cn.ralvitor.taoyouhui";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the bare link through the manifest proves that the intent filter, and not the
        // test, picks DealIntentActivity.
        ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(DealIntentActivity.class.getName(), to.activityInfo.name);
        DealIntentActivity deal = Robolectric.buildActivity(DealIntentActivity.class,
                link.setClassName(to.activityInfo.packageName, to.activityInfo.name)).setup().get();
        // The routing screen only forwards, so it has finished by the time its forwarded intent is
        // read.
        assertTrue(deal.isFinishing());
        return Shadows.shadowOf(deal).getNextStartedActivity();
    }

    private static AuthLoginActivity open(Intent next) {
        assertEquals(AuthLoginActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded intent still carries the whole link, which the authorize screen needs for
        // the return URL and the name.
        assertEquals(LINK, next.getDataString());
        AuthLoginActivity screen = Robolectric.buildActivity(AuthLoginActivity.class, next).setup().get();
        assertEquals("小店", ((TextView) screen.findViewById(R.id.third_app_name)).getText().toString());
        return screen;
    }

    private static Intent started(Activity screen) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so the first one found is kept
        // in the array and the condition short-circuits on later polls.
        Waits.until("a screen started", () -> next[0] != null
                || (next[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent reply(Activity screen) {
        Intent reply = started(screen);
        // Every reply to the partner is a view intent, whether it carries a token or an error.
        assertEquals(Intent.ACTION_VIEW, reply.getAction());
        // The token answer comes on the app's own thread, which starts the reply before it closes the screen.
        Waits.until("screen closed", screen::isFinishing);
        return reply;
    }

    private static void next(Activity screen, Class<?> expected) {
        // The started screen is compared by class name only.
        assertEquals(expected.getName(), started(screen).getComponent().getClassName());
    }

    /** Logged in: the link shows the authorize screen; confirming returns a login token to the partner app, and to it only. */
    @Test
    public void confirmingReturnsTheTokenToThePartnerApp() {
        Accounts.logIn(backend, "10086");
        backend.answer("/api/auth/logintoken", "{\"status\":1000,\"data\":{\"loginToken\":\"tok9\"}}");
        AuthLoginActivity screen = open(openLink(LINK));

        screen.findViewById(R.id.btn_login).performClick();
        Intent reply = reply(screen);
        // The token tok9 and the uid 10086 are appended to the decoded schemes URL as query
        // parameters.
        assertEquals("partnerapp://auth.partner.example/AuthLogin?token=tok9&uid=10086", reply.getDataString());
        assertEquals("cn.ralvitor.taoyouhui", reply.getPackage());
        // The token request is made for the logged-in uid.
        assertTrue(backend.requestsTo("/auth/logintoken").get(0).contains("uid=10086"));
    }

    /** Logged out: the link opens the login screen first, and after logging in the authorize screen. */
    @Test
    public void loggedOutTheLinkLogsInFirst() {
        backend.answer("/api/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"10086\",\"acctk\":\"tk1\"}}");
        Intent next = openLink(LINK);
        // With no login the link is forwarded to the login screen instead of the authorize screen.
        assertEquals(RegistAndLoginActivity.class.getName(), next.getComponent().getClassName());
        RegistAndLoginActivity login = Robolectric.buildActivity(RegistAndLoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.autocompletetv_account)).setText("ming@mail.example");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Waits.until("logged in", login::isFinishing);

        // The login screen passes the link on, so once the login ends the authorize screen opens
        // with the original link and name.
        open(Shadows.shadowOf(login).getNextStartedActivity());
    }

    /** Cancelling, going back, or a refused token answers the partner app with an error link. */
    @Test
    public void cancelOrRefusalAnswersWithAnError() {
        Accounts.logIn(backend, "10086");
        // Each case builds a new screen from a new link, because reply consumes the started intent
        // and waits for that screen to finish.
        AuthLoginActivity cancelled = open(openLink(LINK));
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertEquals("partnerapp://auth.partner.example/AuthError?code=0", reply(cancelled).getDataString());

        AuthLoginActivity back = open(openLink(LINK));
        // The back key gives the same code=0 reply as the cancel button.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("partnerapp://auth.partner.example/AuthError?code=0", reply(back).getDataString());

        backend.answer("/api/auth/logintoken", "{\"status\":1005}");
        AuthLoginActivity refused = open(openLink(LINK));
        refused.findViewById(R.id.btn_login).performClick();
        // A refused token request ends with an error reply carrying code=1 instead of code=0.
        assertEquals("shopapp://m.shop.example/AuthError?code=1", reply(refused).getDataString());
    }

    /** A credit-task link: logged out, the authorize screen logs in with its token, then today's tasks; logged in as its uid, today's tasks at once. */
    @Test
    public void creditTaskLinkOpensTodaysTasks() {
        backend.answer("/api/thirdlogin", "{\"status\":\"1000\",\"data\":{\"uid\":\"10086\",\"acctk\":\"tk1\"}}");
        backend.answer("/lizhi/api/credit/task", "{\"status\":1000,\"data\":{\"table_new\":[{\"rule_key\":\"ZHWNL_CHECKIN\","
                + "\"rule_name\":\"每日签到\",\"credits\":5,\"award_limit\":1,\"count\":0}]}}");
        // The credit-task link is checked without open, which expects the partner LINK and its
        // name.
        Intent next = openLink(TASKS);
        assertEquals(AuthLoginActivity.class.getName(), next.getComponent().getClassName());
        AuthLoginActivity screen = Robolectric.buildActivity(AuthLoginActivity.class, next).setup().get();
        // While logged out, confirming logs in with the link's token before it opens today's
        // tasks.
        screen.findViewById(R.id.btn_login).performClick();
        next(screen, TodayTaskActivity.class);
        // The link's token T7 is sent as login_token.
        assertTrue(backend.requestsTo("/api/thirdlogin").get(0).contains("login_token=T7"));

        next = openLink(TASKS);
        // Now logged in as the link's uid 10086, the same link skips the authorize screen.
        assertEquals(TodayTaskActivity.class.getName(), next.getComponent().getClassName());
        TodayTaskActivity tasks = Robolectric.buildActivity(TodayTaskActivity.class, next).setup().get();
        ListView list = (ListView) tasks.findViewById(R.id.listview_task);
        // The task list loads asynchronously, so the test waits until the rule_name from the
        // canned answer is shown.
        Waits.until("每日签到 listed", () -> Screens.listText(list).contains("每日签到"));
    }

    /** Another account's credit-task link whose token the server refuses: a toast and the login screen. */
    @Test
    public void refusedCreditTaskTokenShowsTheLoginScreen() {
        Accounts.logIn(backend, "10086");
        backend.answer("/api/thirdlogin", "{\"status\":\"1005\"}");
        // The link's uid 20000 differs from the logged-in 10086, so the authorize screen opens.
        Intent next = openLink("zhwnl://credits_task?uid=20000&token=bad");
        AuthLoginActivity screen = Robolectric.buildActivity(AuthLoginActivity.class, next).setup().get();
        screen.findViewById(R.id.btn_login).performClick();
        // After the refused third-party login the app opens the login screen and shows the
        // connect-failed toast.
        next(screen, RegistAndLoginActivity.class);
        assertEquals(screen.getString(R.string.connectServerFailed), ShadowToast.getTextOfLatestToast());
    }
}
