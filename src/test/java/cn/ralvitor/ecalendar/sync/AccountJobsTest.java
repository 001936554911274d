/*
 * Robolectric tests for the account screens. They cover password login and its failure, SMS-code
 * login and phone registration, re-login, password recovery and change, phone binding, QQ and
 * WeChat sign-in, and the user-centre, statistics and profile screens. Each test registers
 * per-path replies on a fresh BackendStandIn, drives the screen with clicks and then reads the
 * recorded requests back with requestsTo and param. loggedInWithPassword seeds the SyncSettings
 * and AccountPrefs state that later screens read. Multi-screen flows are chained by hand, building
 * each next activity from the intent the previous one started.
 */
package cn.ralvitor.ecalendar.sync;

import static cn.ralvitor.ecalendar.testing.JobSteps.find;
import static cn.ralvitor.ecalendar.testing.JobSteps.param;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.settings.BindSNSActivity;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar2.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Resets all singletons so SyncSettings and AccountPrefs start empty in every test.
        AppSingletons.reset();
        backend = new BackendStandIn();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void login_withAccountAndPasswordStoresTheSession() {
        // The status is the string "1000" here. uid and acctk become the sync account and
        // password, and nk_name becomes the nickname.
        backend.answer("/api/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"u77\",\"acctk\":\"tk77\","
                + "\"nk_name\":\"小明\",\"mobile_phone\":\"13800000000\"}}");
        RegistAndLoginActivity activity = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.autocompletetv_account)).setText("ming@mail.example");
        ((EditText) activity.findViewById(R.id.edt_password)).setText("secret1");
        activity.findViewById(R.id.btn_login).performClick();
        // The login request runs off the click, so the test waits for the screen to finish.
        until("activity finished", activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, backend.requestsTo("/api/login").size());
        SyncSettings settings = SyncSettings.getInstance(activity);
        assertEquals("u77", settings.getSynAccount());
        assertEquals("tk77", settings.getSynPassword());
        // The typed account is kept as the last login account, apart from the uid stored as the
        // sync account.
        assertEquals("ming@mail.example", settings.getLastLoginAccount());
        assertEquals("小明", AccountPrefs.getInstance(activity).getUserNick());
    }

    @Test
    public void login_wrongPasswordClearsThePasswordAndStaysLoggedOut() {
        // A failure reply with status "1005".
        backend.answer("/api/login", "{\"status\":\"1005\",\"desc\":\"password error\"}");
        RegistAndLoginActivity activity = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.autocompletetv_account)).setText("ming@mail.example");
        EditText password = (EditText) activity.findViewById(R.id.edt_password);
        password.setText("wrong");
        activity.findViewById(R.id.btn_login).performClick();
        // On failure the password field is emptied; the wait ends once its text is empty.
        until("password cleared", () -> password.getText().length() == 0);
        assertEquals("", password.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_userName_or_pwd_err),
                ShadowToast.getTextOfLatestToast());
        // An empty sync account means no session was stored.
        assertEquals("", SyncSettings.getInstance(activity).getSynAccount());
    }

    /** An SMS-DELIVER PDU (3GPP, UCS2 text) as the radio hands it to SMS_RECEIVED. */
    static byte[] smsDeliverPdu(String text) {
        // Builds the PDU as a fixed header, then a length byte, then the UTF-16BE text. The length
        // byte holds body.length cast to a byte, so bodies must stay under 256 bytes. The
        // 24-character message used below gives 48 bytes.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UCS2 text is encoded as big-endian UTF-16, two bytes per character for the characters
        // used here.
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
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.identify_send_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requestsTo("/api/verify_code/get").get(0).startsWith("POST"));

        // Sends the broadcast the radio would send, with one PDU under "pdus"; the login screen's
        // receiver pulls the six-digit code from the text.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { smsDeliverPdu("【万年历】您的验证码是482913，5分钟内有效") });
        activity.sendBroadcast(sms);
        // Idling the main looper delivers the broadcast before the code field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("482913", ((EditText) activity.findViewById(R.id.et_identify_code)).getText().toString());

        activity.findViewById(R.id.btn_fast_login).performClick();
        until("activity finished", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String login = backend.requestsTo("/api/verify_code/login").get(0);
        // The login request carries the phone number and the SMS code as "ticket".
        assertTrue(login, login.contains("phone=13800138000") && login.contains("ticket=482913"));
        assertEquals("u88", SyncSettings.getInstance(activity).getSynAccount());
    }

    /** The encrypted account payload (the parameter with the empty name) in plain text. */
    static String payload(String request) {
        // Takes the request parameter whose name is empty and turns it back into text with
        // doTheSecrypt, mode 1.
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
        until("activity finished", activity::isFinishing);
        assertTrue(activity.isFinishing());
        String register = backend.requestsTo("/api/verify_code/register").get(0);
        // The verify code travels as a plain parameter, while phone and password travel inside the
        // payload under the keys "1" and "2".
        assertEquals("615243", param(register, "code"));
        String sent = payload(register);
        assertTrue(sent, sent.contains("\"1\":\"13900139000\"") && sent.contains("\"2\":\"newpass88\""));
        assertEquals("u99", SyncSettings.getInstance(activity).getSynAccount());
        // With no nickname in the reply, the phone number is stored as the nickname.
        assertEquals("13900139000", AccountPrefs.getInstance(activity).getUserNick());
    }

    /** The state a password login leaves behind (see AccountRequest.saveLoginState). */
    static void loggedInWithPassword(String account, String uid) {
        // Seeds the same fields a password login writes. The acctk is "tk-" plus the uid (u77
        // gives tk-u77), the session is "0", and the typed account is the user id.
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
        // The re-login screen shows the stored user id, the typed account, in its name field.
        assertEquals("ming@mail.example", ((TextView) activity.findViewById(R.id.text_nickName_sys)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.btn_relogin).performClick();
        until("activity finished", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("u77", shadowOf(activity).getResultIntent().getStringExtra("uid"));
        String sent = payload(backend.requestsTo("/api/login").get(0));
        // The re-login payload carries the stored account and the newly typed password under "1"
        // and "2".
        assertTrue(sent, sent.contains("\"1\":\"ming@mail.example\"") && sent.contains("\"2\":\"secret1\""));
        assertEquals("tk-new", SyncSettings.getInstance(activity).getSynPassword());
    }

    @Test
    public void recoverPassword_byPhoneCodeThenNewPassword() {
        backend.answer("/api/resetpwd_request", "{\"status\":1000,\"desc\":\"OK\"}");
        backend.answer("/api/verify_code", "{\"status\":1000}");
        backend.answer("/api/resetpwd", "{\"status\":\"1000\"}");
        // Password recovery runs over three screens, each built from the intent the one before
        // started.
        GetBackPswWithEmailActivity first = Robolectric.buildActivity(GetBackPswWithEmailActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.editText_phone_email)).setText("13700137000");
        first.findViewById(R.id.button1).performClick();
        // The next screen starts only after the reset request answers, so the test polls for a
        // started activity.
        until("next screen started", () -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals("13700137000", param(backend.requestsTo("/api/resetpwd_request").get(0), "phone"));
        Intent toCode = shadowOf(first).getNextStartedActivity();
        assertEquals(GetBackPswWithPhoneActivity.class.getName(), toCode.getComponent().getClassName());

        GetBackPswWithPhoneActivity code = Robolectric.buildActivity(GetBackPswWithPhoneActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.et_identify_code)).setText("771122");
        code.findViewById(R.id.btn_next).performClick();
        until("next screen started", () -> shadowOf(code).peekNextStartedActivity() != null);
        String verify = backend.requestsTo("/api/verify_code").get(0);
        // The code check sends the phone as "usr" and the code as "key".
        assertEquals("13700137000", param(verify, "usr"));
        assertEquals("771122", param(verify, "key"));
        Intent toPassword = shadowOf(code).getNextStartedActivity();
        assertEquals(GetBackPswWithPhoneSecondActivity.class.getName(), toPassword.getComponent().getClassName());

        GetBackPswWithPhoneSecondActivity last = Robolectric.buildActivity(GetBackPswWithPhoneSecondActivity.class, toPassword)
                .setup().get();
        ((EditText) last.findViewById(R.id.et_pws)).setText("brandnew9");
        last.findViewById(R.id.btn_phone_regist).performClick();
        until("last finished", last::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
        String reset = backend.requestsTo("/api/resetpwd ").get(0);
        assertEquals("771122", param(reset, "key"));
        // The new password is sent as "pwd" and, passed through doTheSecrypt mode 1, reads back as
        // the typed text.
        assertEquals("brandnew9", EcalendarLib.getInstance().doTheSecrypt(last, param(reset, "pwd"), 1));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePassword_sendsOldAndNewForTheLoggedInUser() {
        loggedInWithPassword("ming@mail.example", "u77");
        backend.answer("/api/auth/password/modify", "{\"status\":\"1000\"}");
        ChangePwdActivity activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_pwd_old)).setText("secret1");
        ((EditText) activity.findViewById(R.id.et_pwd_0)).setText("secret2");
        ((EditText) activity.findViewById(R.id.et_pwd_1)).setText("secret2");
        activity.findViewById(R.id.btn_ok).performClick();
        until("activity finished", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String modify = backend.requestsTo("/api/auth/password/modify").get(0);
        assertTrue(modify.startsWith("POST"));
        assertEquals("u77", param(modify, "uid"));
        // The acctk is the tk-u77 written by loggedInWithPassword.
        assertEquals("tk-u77", param(modify, "acctk"));
        assertEquals("secret1", param(modify, "oldpassword"));
        assertEquals("secret2", param(modify, "newpassword"));
        assertEquals(activity.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindPhone_fromUserCenterVerifiesTheCodeAndBinds() {
        loggedInWithPassword("ming@mail.example", "u77");
        backend.answer("/api/verify_code", "{\"status\":1000}");
        backend.answer("/api/auth/bind/phone", "{\"status\":1000}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class);
        // With fromBind set, a successful bind goes on to UserCenterActivity.
        intent.putExtra("fromBind", true);
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13600136000");
        ((EditText) activity.findViewById(R.id.et_identify_code)).setText("334455");
        activity.findViewById(R.id.btn_next).performClick();
        until("next screen started", () -> shadowOf(activity).peekNextStartedActivity() != null);
        String bind = backend.requestsTo("/api/auth/bind/phone").get(0);
        assertEquals("u77", param(bind, "uid"));
        assertEquals("13600136000", param(bind, "phone"));
        assertEquals("334455", param(bind, "key"));
        // The bind request names its action with type=bind.
        assertEquals("bind", param(bind, "type"));
        assertEquals("13600136000", AccountPrefs.getInstance(activity).getUserPhone());
        assertEquals(cn.ralvitor.ecalendar.settings.UserCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void socialAccount_bindQqThroughItsAuthorizationPage() {
        loggedInWithPassword("ming@mail.example", "u77");
        // The QQ reply wraps its JSON in a callback(...) call; the openid from it is stored below.
        backend.answer("/oauth2.0/me", "callback( {\"client_id\":\"YOUR_QQ_APP_ID\",\"openid\":\"QQ-OPEN-9\"} );");
        backend.answer("/user/get_user_info", "{\"ret\":0,\"nickname\":\"QQ小明\",\"figureurl_qq_2\":\"\"}");
        BindSNSActivity bind = Robolectric.buildActivity(BindSNSActivity.class).setup().get();
        TextView tencent = (TextView) bind.findViewById(R.id.textView_isbound_tencent);
        assertEquals(bind.getString(R.string.noBind), tencent.getText().toString());
        bind.findViewById(R.id.linearLayout_bindsns_tencent).performClick();
        // The bind screen starts OauthManagerActivity for a result, which in turn starts
        // QQTokenActivity. Each is built here from the recorded intent.
        Intent oauthIntent = shadowOf(bind).getNextStartedActivityForResult().intent;
        cn.ralvitor.ecalendar.sync.account.OauthManagerActivity oauth = Robolectric
                .buildActivity(cn.ralvitor.ecalendar.sync.account.OauthManagerActivity.class, oauthIntent).setup().get();
        Intent qqIntent = shadowOf(oauth).getNextStartedActivityForResult().intent;
        cn.ralvitor.ecalendar.sync.account.QQTokenActivity qq = Robolectric
                .buildActivity(cn.ralvitor.ecalendar.sync.account.QQTokenActivity.class, qqIntent).setup().get();
        // the authorization page sends the browser to the app's callback with the token
        android.webkit.WebView page = (android.webkit.WebView) qq.findViewById(R.id.webView);
        // Calling onPageStarted with the callback URL stands for the redirect after authorization;
        // the access token sits in the URL fragment.
        shadowOf(page).getWebViewClient().onPageStarted(page,
                "http://app.example/oauth/qq_callback#access_token=QQ-AT-9&expires_in=7776000", null);
        until("oauth finished", oauth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
        assertEquals("QQ-AT-9", param(backend.requestsTo("/oauth2.0/me").get(0), "access_token"));
        // The QQ nickname is fetched after the token, so the test waits for ThirdPartyTokenManager
        // to hold it.
        until("QQ name stored", () -> "QQ小明".equals(new ThirdPartyTokenManager(bind).getUserName(ThirdPartyTokenManager.QQ_TOKEN)));
        // The OAuth result is handed back to the bind screen by hand, and the idle lets it update
        // the label.
        shadowOf(bind).receiveResult(oauthIntent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("QQ小明", tencent.getText().toString());
        assertEquals("QQ-OPEN-9", OAuthTokenStore.getInstance(bind).getOpenId());
    }

    @Test
    public void socialAccount_boundQqIsShownAndUnbound() {
        // Seeds a saved QQ token, expiry, open id and user name so the bind screen starts in the
        // bound state.
        OAuthTokenStore qq = OAuthTokenStore.getInstance(RuntimeEnvironment.getApplication());
        qq.setExpiresIn("7776000");
        qq.saveToken("qq-token-1", "OPENID1");
        RuntimeEnvironment.getApplication().getSharedPreferences(OAuthTokenStore.prefsName, 0).edit()
                .putString("QQUserName", "QQ小明").commit();
        BindSNSActivity activity = Robolectric.buildActivity(BindSNSActivity.class).setup().get();
        TextView tencent = (TextView) activity.findViewById(R.id.textView_isbound_tencent);
        assertEquals("QQ小明", tencent.getText().toString());
        activity.findViewById(R.id.linearLayout_bindsns_tencent).performClick();
        // Tapping the bound row asks for confirmation; button1 confirms the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.noBind), tencent.getText().toString());
        // Unbinding removes the QQ token as well as resetting the label.
        assertFalse(new ThirdPartyTokenManager(activity).hasToken(ThirdPartyTokenManager.QQ_TOKEN));
    }

    @Test
    public void wechatCallback_weChatLoginExchangesTheCodeAndLogsIn() {
        // The WeChat code exchange reply, followed by the app's oauth_login reply that logs in as
        // u66.
        backend.answer("/sns/oauth2/access_token", "{\"access_token\":\"wx-at\",\"expires_in\":7200,"
                + "\"refresh_token\":\"wx-rt\",\"openid\":\"wx-open-1\",\"scope\":\"snsapi_userinfo\"}");
        backend.answer("/api/oauth_login", "{\"status\":\"1000\",\"data\":{\"uid\":\"u66\",\"acctk\":\"tk66\","
                + "\"nk_name\":\"微信用户\",\"is_ssy_binding\":\"1\"}}");
        RegistAndLoginActivity login = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
        cn.ralvitor.ecalendar2.wxapi.WXEntryActivity entry = openWeChatEntry(login);
        until("login finished", login::isFinishing);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String oauth = backend.requestsTo("/api/oauth_login").get(0);
        // oauth_login sends the provider as snstype, the WeChat access token as loginToken and the
        // openid as loginName.
        assertEquals("WEIXIN", param(oauth, "snstype"));
        assertEquals("wx-at", param(oauth, "loginToken"));
        assertEquals("wx-open-1", param(oauth, "loginName"));
        SyncSettings settings = SyncSettings.getInstance(login);
        assertEquals("u66", settings.getSynAccount());
        // A WeChat login stores session "5", while loggedInWithPassword stores "0".
        assertEquals("5", settings.getSynSession());
    }

    @Test
    public void wechatCallback_aFailedTokenRequestClosesTheScreen() {
        cn.ralvitor.ecalendar2.wxapi.WXEntryActivity entry = openWeChatEntry(
                Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get());
        // No reply is registered for the token path in this test. It expects the token to be
        // requested, the entry screen to close, and oauth_login never to be called.
        until("token requested", () -> !backend.requestsTo("/sns/oauth2/access_token").isEmpty());
        until("entry screen closed", entry::isFinishing);
        assertTrue(backend.requestsTo("/api/oauth_login").isEmpty());
    }

    /** Taps the WeChat login and opens the entry screen that WeChat answers with. */
    static cn.ralvitor.ecalendar2.wxapi.WXEntryActivity openWeChatEntry(RegistAndLoginActivity login) {
        // Tapping the WeChat button starts the WXEntryActivity, recorded at application level,
        // which is then built from that intent.
        login.findViewById(R.id.login_weixin).performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.ralvitor.ecalendar2.wxapi.WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(cn.ralvitor.ecalendar2.wxapi.WXEntryActivity.class, answer).setup().get();
    }

    @Test
    public void userCenter_showsTheUserBoundPhoneAndCreditsFromTheServer() {
        loggedInWithPassword("ming@mail.example", "u77");
        AccountPrefs prefs = AccountPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserNick("小明");
        prefs.setUserPhone("13800000000");
        prefs.setMobilePhoneVerified(1);
        // The credit sum reply gives total_credits 520, shown as "520积分".
        backend.answer("/lizhi/api/credit/sum", "{\"status\":1000,\"data\":{\"total_credits\":520}}");
        cn.ralvitor.ecalendar.settings.UserCenterActivity activity = Robolectric
                .buildActivity(cn.ralvitor.ecalendar.settings.UserCenterActivity.class).setup().get();
        TextView credits = (TextView) activity.findViewById(R.id.tv_jifen);
        until("credits shown", () -> credits.getText().toString().equals("520积分"));
        assertEquals("520积分", credits.getText().toString());
        // The credit request sends the logged-in uid as ssy_uid.
        assertEquals("u77", param(backend.requestsTo("/credit/sum").get(0), "ssy_uid"));
        assertEquals("小明", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_bind_phone_state)).getText().toString());
    }

    @Test
    public void usageStatistics_showsTheServerCountsPerType() {
        loggedInWithPassword("ming@mail.example", "u77");
        backend.answer("/api/v2/auth/ugc_stats", "{\"status\":1000,\"data\":{\"sumTime\":30,\"timeIndex\":\"80\","
                + "\"timeDesc\":\"d\",\"timeOrder\":\"1\",\"timeStats\":{\"9\":4,\"14\":1},"
                + "\"ugcStats\":{\"NOTE\":7,\"EVENT\":3,\"FESTIVAL\":2,\"TODO\":5,\"ALERT\":1}}}");
        cn.ralvitor.ecalendar.settings.UserInfoCenterActivity activity = Robolectric
                .buildActivity(cn.ralvitor.ecalendar.settings.UserInfoCenterActivity.class).setup().get();
        TextView notes = (TextView) activity.findViewById(R.id.tv_jishi_num);
        until("notes count shown", () -> notes.getText().toString().equals("7"));
        assertEquals("7", notes.getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_event_num)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.tv_todo_num)).getText().toString());
        // For this reply the screen shows the first entry of str_array_user_center_most.
        assertEquals(activity.getResources().getStringArray(R.array.str_array_user_center_most)[0],
                ((TextView) activity.findViewById(R.id.tv_which_user)).getText().toString());
        assertEquals("u77", param(backend.requestsTo("/v2/auth/ugc_stats").get(0), "uid"));
    }

    @Test
    public void editProfile_newNicknameIsSentAndStored() {
        loggedInWithPassword("ming@mail.example", "u77");
        AccountPrefs.getInstance(RuntimeEnvironment.getApplication()).setUserNick("小明");
        AccountPrefs.getInstance(RuntimeEnvironment.getApplication()).setUserAcctk("tk-u77");
        backend.answer("/api/auth/userinfo", "{\"status\":\"1000\",\"data\":{\"uid\":\"u77\",\"nk_name\":\"小明\"}}");
        cn.ralvitor.ecalendar.settings.UserInfoSettingsActivity activity = Robolectric
                .buildActivity(cn.ralvitor.ecalendar.settings.UserInfoSettingsActivity.class).setup().get();
        // the screen first reads the profile back from the server
        until("profile read", () -> new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .anyMatch(i -> "cn.ralvitor.ecalendar_CN_ETOUCH_USERINFO_CHANGED".equals(i.getAction())));
        activity.findViewById(R.id.ll_nickName).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The nickname dialog is searched for its first EditText and for the button labelled 确定.
        find(dialog, EditText.class, null).setText("大明");
        find(dialog, Button.class, "确定").performClick();
        until("nickname stored", () -> "大明".equals(AccountPrefs.getInstance(activity).getUserNick()));
        assertEquals("大明", AccountPrefs.getInstance(activity).getUserNick());
        assertEquals("大明", ((TextView) activity.findViewById(R.id.tv_nickName)).getText().toString());
        // The path is hit by the earlier profile read as well, so only the first POST is taken as
        // the update.
        String update = backend.requestsTo("/api/auth/userinfo").stream().filter(r -> r.startsWith("POST")).findFirst().get();
        assertEquals("u77", param(update, "uid"));
        // The new nickname travels as nk_name inside the JSON "data" parameter.
        assertTrue(param(update, "data"), param(update, "data").contains("\"nk_name\":\"大明\""));
    }

    @Test
    public void usageStatistics_userWithoutTodosStillSeesTheCounts() {
        loggedInWithPassword("ming@mail.example", "u77");
        backend.answer("/api/v2/auth/ugc_stats", "{\"status\":1000,\"data\":{\"sumTime\":30,\"timeIndex\":\"80\","
                + "\"timeDesc\":\"d\",\"timeOrder\":\"1\",\"timeStats\":{\"9\":4},"
                + "\"ugcStats\":{\"NOTE\":6,\"EVENT\":3,\"FESTIVAL\":2,\"ALERT\":1}}}");
        cn.ralvitor.ecalendar.settings.UserInfoCenterActivity activity = Robolectric
                .buildActivity(cn.ralvitor.ecalendar.settings.UserInfoCenterActivity.class).setup().get();
        TextView notes = (TextView) activity.findViewById(R.id.tv_jishi_num);
        until("notes count shown", () -> notes.getText().toString().equals("6"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_todo_num)).getText().toString());
    }
}
