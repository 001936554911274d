package cn.ralvitor.ecalendar.tools.invite;

import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.Installed;
import cn.ralvitor.ecalendar2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings",
                "cn.ralvitor.ecalendar.tools.invite.InviteManager");
        Installed.withVersionName();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void invite_showsTheAccountsInviteCode() {
        Accounts.logIn(backend, "4242");
        backend.answer("/api/auth/invite/code", "{\"status\":1000,\"data\":{\"code\":\"K7Q2M9\",\"info\":\"邀请好友得猿币\","
                + "\"link\":\"http://invite.example/K7Q2M9\",\"share_title\":\"来一起用\",\"share_desc\":\"好用的日历\"}}");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.tv_invite_code);
        until("code shown", () -> "K7Q2M9".contentEquals(code.getText()));
        assertEquals("K7Q2M9", code.getText().toString());
        assertEquals("邀请好友得猿币", ((TextView) activity.findViewById(R.id.tv_invite_des)).getText().toString());
        assertTrue(backend.requestsTo("/api/auth/invite/code").get(0).contains("acctk=tok4242"));
    }
}
