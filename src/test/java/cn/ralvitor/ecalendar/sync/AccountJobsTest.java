package cn.ralvitor.ecalendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.FakeBackend;
import cn.ralvitor.ecalendar2.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        AppSingletons.reset();
        backend = new FakeBackend();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void login_withAccountAndPasswordStoresTheSession() {
        backend.answer("/api/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"u77\",\"acctk\":\"tk77\","
                + "\"nk_name\":\"小明\",\"mobile_phone\":\"13800000000\"}}");
        RegistAndLoginActivity activity = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.autocompletetv_account)).setText("ming@mail.example");
        ((EditText) activity.findViewById(R.id.edt_password)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, backend.requestsTo("/api/login").size());
        SyncSettings settings = SyncSettings.getInstance(activity);
        assertEquals("u77", settings.getSynAccount());
        assertEquals("tk77", settings.getSynPassword());
        assertEquals("ming@mail.example", settings.getLastLoginAccount());
        assertEquals("小明", AccountPrefs.getInstance(activity).getUserNick());
    }

    @Test
    public void login_wrongPasswordClearsThePasswordAndStaysLoggedOut() {
        backend.answer("/api/login", "{\"status\":\"1005\",\"desc\":\"password error\"}");
        RegistAndLoginActivity activity = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.autocompletetv_account)).setText("ming@mail.example");
        EditText password = (EditText) activity.findViewById(R.id.edt_password);
        password.setText("wrong");
        activity.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> password.getText().length() == 0);
        assertEquals("", password.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_userName_or_pwd_err),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", SyncSettings.getInstance(activity).getSynAccount());
    }
}
