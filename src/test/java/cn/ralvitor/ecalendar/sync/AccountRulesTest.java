/*
 * Robolectric tests of account rules that reset shared app state, give the backend canned JSON
 * answers, drive real activities by clicking their views, and check what those screens show,
 * start, send or save. passwordLogin is the common first step of three tests: it logs in through
 * AccountUtils so that later screens find an existing account. Results that arrive asynchronously,
 * such as toasts and finishing, are polled with until before they are asserted.
 */
package cn.ralvitor.ecalendar.sync;

import static cn.ralvitor.ecalendar.testing.JobSteps.param;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from reset app state and a new backend, which tearDown closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Clearing shared state here keeps a login or saved setting from one test out of the next.
        AppSingletons.reset();
        backend = new BackendStandIn();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** Logs in with a password through the app's own login call. */
    static void passwordLogin(BackendStandIn backend, String account, String uid) {
        // The uid goes into both the answer's uid and its token, so uid u77 gets token tk-u77.
        backend.answer("/api/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"" + uid + "\",\"acctk\":\"tk-" + uid + "\"}}");
        // A string status of "1000" counts as success; any other status fails here, before the
        // test's own steps.
        assertEquals("1000", AccountUtils.requestWithCredentials(account, "secret1", RuntimeEnvironment.getApplication()).status);
    }

    @Test
    public void forgotPasswordFromChangePassword_opensWithTheLoggedInAccount() {
        passwordLogin(backend, "ming@example.com", "u77");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The screen must be built after the login, because it reads the logged-in account while
        // it is created.
        change.findViewById(R.id.tv_forget_pwd).performClick();
        Intent forgot = shadowOf(change).getNextStartedActivity();
        // The extra key is used exactly as the app spells it, "uesrName".
        assertEquals("ming@example.com", forgot.getStringExtra("uesrName"));
        GetBackPswWithEmailActivity email = Robolectric.buildActivity(GetBackPswWithEmailActivity.class, forgot).setup().get();
        // The e-mail recovery screen fills its phone/e-mail field from that extra, so the account
        // goes through two screens unchanged.
        assertEquals("ming@example.com", ((EditText) email.findViewById(R.id.editText_phone_email)).getText().toString());
    }

    @Test
    public void relogin_withTheServerUnreachableSaysSoAndStays() {
        passwordLogin(backend, "ming@example.com", "u77");
        // Closing the backend after the login leaves the saved account in place but makes the
        // relogin request fail.
        backend.close();
        ReLoginActivity activity = Robolectric.buildActivity(ReLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.btn_relogin).performClick();
        String netError = activity.getString(R.string.netException);
        // The toast comes from the failed request off the main thread, so the test polls for it
        // before asserting.
        until("network error told", () -> netError.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(netError, ShadowToast.getTextOfLatestToast());
        // A failed relogin must keep the screen open so that the user can retry.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerWithAnInviteCode_checksTheCodeFirstAndSendsItAlong() {
        backend.answer("/api/invite/code_check", "{\"status\":1000,\"data\":{\"check\":1}}");
        backend.answer("/api/verify_code/register", "{\"status\":\"1000\",\"data\":{\"uid\":\"u55\",\"acctk\":\"tk55\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRegistActivity.class);
        PhoneRegistActivity.putInviteCode(intent, "FRIEND8");
        // The code put in the intent fills the invite field before any input.
        PhoneRegistActivity activity = Robolectric.buildActivity(PhoneRegistActivity.class, intent).setup().get();
        assertEquals("FRIEND8", ((EditText) activity.findViewById(R.id.edt_invite_code)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900139000");
        ((EditText) activity.findViewById(R.id.et_identify_code)).setText("615243");
        ((EditText) activity.findViewById(R.id.et_pws)).setText("newpass88");
        // One click runs both requests: the invite-code check first, then the registration.
        activity.findViewById(R.id.btn_next).performClick();
        until("activity finished", activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The first recorded check request carries the code as its inviteCode parameter.
        assertEquals("FRIEND8", param(backend.requestsTo("/api/invite/code_check").get(0), "inviteCode"));
        String sent = AccountJobsTest.payload(backend.requestsTo("/api/verify_code/register").get(0));
        // The payload is also the failure message, so a failed match prints what was sent.
        assertTrue(sent, sent.contains("\"8\":\"FRIEND8\""));
        // A successful registration makes the returned uid u55 the sync account.
        assertEquals("u55", SyncSettings.getInstance(activity).getSynAccount());
    }

    @Test
    public void loginScreen_offersTheLastAccountNameButNotAThirdPartyCode() {
        passwordLogin(backend, "ming@example.com", "u77");
        RegistAndLoginActivity again = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
        // After a password login the login screen fills in the last account name.
        assertEquals("ming@example.com", ((EditText) again.findViewById(R.id.autocompletetv_account)).getText().toString());

        backend.answer("/api/oauth_login", "{\"status\":\"1000\",\"data\":{\"uid\":\"u66\",\"acctk\":\"tk66\"}}");
        // Third-party login with id 5 records "1005" as the last login account, as the next line
        // asserts.
        AccountUtils.requestWithIdAndCredentials(5, "wx-at", "wx-open", RuntimeEnvironment.getApplication());
        assertEquals("1005", SyncSettings.getInstance(RuntimeEnvironment.getApplication()).getLastLoginAccount());
        RegistAndLoginActivity afterWeChat = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
        // After that login the field stays empty, so a third-party id is never offered as an
        // account name.
        assertEquals("", ((EditText) afterWeChat.findViewById(R.id.autocompletetv_account)).getText().toString());
    }
}
