package cn.ralvitor.ecalendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.testing.FakeBackend;
import cn.ralvitor.ecalendar2.R;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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

    /** An SMS-DELIVER PDU (3GPP, UCS2 text) as the radio hands it to SMS_RECEIVED. */
    static byte[] smsDeliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.writeBytes(new byte[] { 0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00, (byte) body.length });
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    @Test
    public void phoneCodeLogin_codeFromTheSmsLogsIn() {
        backend.answer("/api/verify_code/get", "{\"status\":1000}");
        backend.answer("/api/verify_code/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"u88\",\"acctk\":\"tk88\","
                + "\"mobile_phone\":\"13800138000\"}}");
        PhoneFastLoginActivity activity = Robolectric.buildActivity(PhoneFastLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        activity.findViewById(R.id.btn_identify).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.identify_send_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requestsTo("/api/verify_code/get").get(0).startsWith("POST"));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { smsDeliverPdu("【万年历】您的验证码是482913，5分钟内有效") });
        activity.sendBroadcast(sms);
        ShadowLooper.idleMainLooper();
        assertEquals("482913", ((EditText) activity.findViewById(R.id.et_identify_code)).getText().toString());

        activity.findViewById(R.id.btn_fast_login).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String login = backend.requestsTo("/api/verify_code/login").get(0);
        assertTrue(login, login.contains("phone=13800138000") && login.contains("ticket=482913"));
        assertEquals("u88", SyncSettings.getInstance(activity).getSynAccount());
    }

    /** The value of one parameter of a recorded request ("METHOD URI BODY"), query or form body. */
    static String param(String request, String name) {
        String[] parts = request.split(" ", 3);
        String query = parts[1].contains("?") ? parts[1].substring(parts[1].indexOf('?') + 1) : "";
        for (String pair : (query + "&" + parts[2]).split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The encrypted account payload (the parameter with the empty name) in plain text. */
    static String payload(String request) {
        return EcalendarLib.getInstance().doTheSecrypt(RuntimeEnvironment.getApplication(), param(request, ""), 1);
    }

    @Test
    public void phoneRegister_newAccountIsCreatedAndLoggedIn() {
        backend.answer("/api/verify_code/register", "{\"status\":\"1000\",\"data\":{\"uid\":\"u99\",\"acctk\":\"tk99\","
                + "\"mobile_phone\":\"13900139000\"}}");
        PhoneRegistActivity activity = Robolectric.buildActivity(PhoneRegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900139000");
        ((EditText) activity.findViewById(R.id.et_identify_code)).setText("615243");
        ((EditText) activity.findViewById(R.id.et_pws)).setText("newpass88");
        activity.findViewById(R.id.btn_next).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        String register = backend.requestsTo("/api/verify_code/register").get(0);
        assertEquals("615243", param(register, "code"));
        String sent = payload(register);
        assertTrue(sent, sent.contains("\"1\":\"13900139000\"") && sent.contains("\"2\":\"newpass88\""));
        assertEquals("u99", SyncSettings.getInstance(activity).getSynAccount());
        assertEquals("13900139000", AccountPrefs.getInstance(activity).getUserNick());
    }

    /** The state a password login leaves behind (see AccountRequest.saveLoginState). */
    static void loggedInWithPassword(String account, String uid) {
        SyncSettings settings = SyncSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setSynAccount(uid);
        settings.setSynPassword("tk-" + uid);
        settings.setSynSession("0");
        settings.setSynUserId(account);
        AccountPrefs.getInstance(RuntimeEnvironment.getApplication()).setUserUid(uid);
    }

    @Test
    public void reloginExpired_passwordAgainForTheSameUser() {
        loggedInWithPassword("ming@mail.example", "u77");
        backend.answer("/api/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"u77\",\"acctk\":\"tk-new\"}}");
        ReLoginActivity activity = Robolectric.buildActivity(ReLoginActivity.class).setup().get();
        assertEquals("ming@mail.example", ((TextView) activity.findViewById(R.id.text_nickName_sys)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.btn_relogin).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("u77", shadowOf(activity).getResultIntent().getStringExtra("uid"));
        String sent = payload(backend.requestsTo("/api/login").get(0));
        assertTrue(sent, sent.contains("\"1\":\"ming@mail.example\"") && sent.contains("\"2\":\"secret1\""));
        assertEquals("tk-new", SyncSettings.getInstance(activity).getSynPassword());
    }

    @Test
    public void recoverPassword_byPhoneCodeThenNewPassword() {
        backend.answer("/api/resetpwd_request", "{\"status\":1000,\"desc\":\"OK\"}");
        backend.answer("/api/verify_code", "{\"status\":1000}");
        backend.answer("/api/resetpwd", "{\"status\":\"1000\"}");
        GetBackPswWithEmailActivity first = Robolectric.buildActivity(GetBackPswWithEmailActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.editText_phone_email)).setText("13700137000");
        first.findViewById(R.id.button1).performClick();
        waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals("13700137000", param(backend.requestsTo("/api/resetpwd_request").get(0), "phone"));
        Intent toCode = shadowOf(first).getNextStartedActivity();
        assertEquals(GetBackPswWithPhoneActivity.class.getName(), toCode.getComponent().getClassName());

        GetBackPswWithPhoneActivity code = Robolectric.buildActivity(GetBackPswWithPhoneActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.et_identify_code)).setText("771122");
        code.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> shadowOf(code).peekNextStartedActivity() != null);
        String verify = backend.requestsTo("/api/verify_code").get(0);
        assertEquals("13700137000", param(verify, "usr"));
        assertEquals("771122", param(verify, "key"));
        Intent toPassword = shadowOf(code).getNextStartedActivity();
        assertEquals(GetBackPswWithPhoneSecondActivity.class.getName(), toPassword.getComponent().getClassName());

        GetBackPswWithPhoneSecondActivity last = Robolectric.buildActivity(GetBackPswWithPhoneSecondActivity.class, toPassword)
                .setup().get();
        ((EditText) last.findViewById(R.id.et_pws)).setText("brandnew9");
        last.findViewById(R.id.btn_phone_regist).performClick();
        waitUntil(last::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        String reset = backend.requestsTo("/api/resetpwd ").get(0);
        assertEquals("771122", param(reset, "key"));
        assertEquals("brandnew9", EcalendarLib.getInstance().doTheSecrypt(last, param(reset, "pwd"), 1));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }
}
