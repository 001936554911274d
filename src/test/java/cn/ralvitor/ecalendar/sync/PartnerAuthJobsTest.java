package cn.ralvitor.ecalendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.event.EventDispatcher;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

/** partner-app-authorize: a partner app asks the logged-in user to authorize its login. */
@RunWith(RobolectricTestRunner.class)
public class PartnerAuthJobsTest {

    private static final String LINK = "zhwnl://login?schemes=partnerapp%3A%2F%2Fauth.partner.example%2FAuthLogin&name=%E5%B0%8F%E5%BA%97";

    private AuthLoginActivity openAuthorizeScreen() {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "cn.ralvitor.taoyouhui";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        SyncSettings.getInstance(RuntimeEnvironment.getApplication()).setSynAccount("10086");
        SyncSettings.getInstance(RuntimeEnvironment.getApplication()).setSynPassword("acctk");
        // the login redirect (LoginRedirectHandler) that opens this screen runs inside the dispatcher
        EventDispatcher.getInstance();
        return Robolectric.buildActivity(AuthLoginActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
    }

    @Test
    public void confirmingReturnsTheTokenToThePartnerApp() throws Exception {
        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/api/auth/logintoken", "{\"status\":1000,\"data\":{\"loginToken\":\"tok9\"}}");
            AuthLoginActivity screen = openAuthorizeScreen();
            assertEquals("小店", ((TextView) screen.findViewById(R.id.third_app_name)).getText().toString());

            screen.findViewById(R.id.btn_login).performClick();
            Intent reply = null;
            for (int i = 0; i < 100 && reply == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                reply = Shadows.shadowOf(screen).getNextStartedActivity();
            }
            assertNotNull(reply);
            assertEquals(Intent.ACTION_VIEW, reply.getAction());
            assertEquals("partnerapp://auth.partner.example/AuthLogin?token=tok9&uid=10086", reply.getDataString());
            assertTrue(screen.isFinishing());
            assertTrue(backend.requestsTo("/auth/logintoken").get(0).contains("uid=10086"));
        }
    }

    /** Cancelling, or a refused token, answers the partner app with an error link. */
    @Test
    public void cancelOrRefusalAnswersWithAnError() throws Exception {
        AuthLoginActivity cancelled = openAuthorizeScreen();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertEquals("partnerapp://auth.partner.example/AuthError?code=0",
                Shadows.shadowOf(cancelled).getNextStartedActivity().getDataString());
        assertTrue(cancelled.isFinishing());

        try (BackendStandIn backend = new BackendStandIn()) {
            backend.answer("/api/auth/logintoken", "{\"status\":1005}");
            AuthLoginActivity refused = openAuthorizeScreen();
            refused.findViewById(R.id.btn_login).performClick();
            Intent reply = null;
            for (int i = 0; i < 100 && reply == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                reply = Shadows.shadowOf(refused).getNextStartedActivity();
            }
            assertEquals("shopapp://m.shop.example/AuthError?code=1", reply.getDataString());
        }
    }
}
