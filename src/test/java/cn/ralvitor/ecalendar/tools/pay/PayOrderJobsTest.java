/*
 * Drives the payment screen, SsyPayActivity, end to end under Robolectric: each test starts it
 * with a payment_info extra, and the backend answers the payment, recharge and order paths with
 * JSON set up beforehand. setUp resets shared singletons and marks the WeChat result as unpaid,
 * and tearDown closes the backend. The tests check three outcomes: a short balance starts a WeChat
 * recharge whose unpaid answer shows the failure text, a logged-out account is sent to login, and
 * an order paid from the balance broadcasts success and closes the screen.
 */
package cn.ralvitor.ecalendar.tools.pay;

import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.Installed;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.ecalendar2.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PayOrderJobsTest {
    /**
     * Answers request paths with the JSON given to answer() and records each request line;
     * requestsTo() matches by part of the path, so "/payments" also finds
     * "/pay/api/v2/app/payments".
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // Robolectric keeps statics alive across tests in one JVM, so these singletons are reset
        // to stop a login or cached state from one test reaching the next.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings",
                "cn.ralvitor.ecalendar.tools.copper.task.CopperService",
                "cn.ralvitor.ecalendar.tools.pay.PayApiClient");
        Installed.withVersionName();
        // Makes the WeChat pay answer report not paid, which the first test relies on when
        // WXPayEntryActivity is built.
        WXAPIFactory.setPaid(false);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void payOrder_shortOfCoinsAndUnpaidInWeChatFails() throws Exception {
        Accounts.logIn(backend, "4242");
        // The payment answer carries status 8303 with data.inpour 60; the test later expects that
        // 60 to come back as the recharge's item_num.
        backend.answer("/pay/api/v2/app/payments", "{\"status\":8303,\"desc\":\"余额不足\",\"data\":{\"inpour\":60}}");
        backend.answer("/migou/api/v2/tb/recharge", "{\"status\":1000,\"data\":{\"order\":{\"id\":9002},"
                + "\"payment_info\":{\"appid\":\"wxapp\",\"partnerid\":\"p\",\"prepayid\":\"pre\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"wxpackage\":\"Sign=WXPay\",\"sign\":\"s\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsyPayActivity.class);
        intent.putExtra("payment_info", "{\"appid\":\"live\",\"mch_id\":\"m1\",\"sign\":\"x\",\"trade_no\":\"T77\"}");
        SsyPayActivity pay = Robolectric.buildActivity(SsyPayActivity.class, intent).setup().get();
        // The screen's requests run in the background, so the test waits until the next activity,
        // the WeChat entry screen, has been started.
        until("next screen started", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        String payment = backend.requestsTo("/pay/api/v2/app/payments").get(0);
        // A recorded request reads as method, path, then body, e.g. "POST /pay/api/v2/app/payments
        // {...}"; searching for a space from index 5 skips the one after "POST" and lands on the
        // one after the path, so the body starts one character later.
        JSONObject body = new JSONObject(payment.substring(payment.indexOf(' ', 5) + 1));
        assertEquals("T77", body.getString("trade_no"));
        assertEquals("4242", body.getString("ssy_id"));
        String recharge = backend.requestsTo("/v2/tb/recharge?").get(0);
        // Traced: inpour 60 from the payment answer becomes item_num 60 in the recharge body.
        assertEquals(60, new JSONObject(recharge.substring(recharge.indexOf(' ', 5) + 1)).getInt("item_num"));

        // the chat app answers: not paid
        Intent answer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity with the started intent delivers the unpaid result back to
        // the waiting pay screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        TextView content = (TextView) pay.findViewById(R.id.tv_content);
        // The failure text is the two tip strings joined by a comma, and the wait polls until
        // tv_content holds exactly that.
        String failed = pay.getString(R.string.ssy_pay_fail_tips_1) + "," + pay.getString(R.string.ssy_pay_fail_tips_2);
        until("failure shown", () -> failed.contentEquals(content.getText()));
        assertEquals(failed, content.getText().toString());
        // An unpaid recharge must not go on to query the order.
        assertTrue(backend.requestsTo("/migou/api/payment/order/").isEmpty());
    }

    @Test
    public void rule_loggedOutPayAsksForLoginFirst() {
        // No Accounts.logIn here, so the screen starts logged out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsyPayActivity.class);
        intent.putExtra("payment_info", "{\"appid\":\"live\",\"mch_id\":\"m1\",\"sign\":\"x\",\"trade_no\":\"T78\"}");
        SsyPayActivity pay = Robolectric.buildActivity(SsyPayActivity.class, intent).setup().get();
        assertEquals(pay.getString(R.string.ssy_pay_login_tips), ((TextView) pay.findViewById(R.id.tv_content)).getText().toString());
        // The button opens login instead of paying, and no payment request is sent at all.
        pay.findViewById(R.id.tv_btn).performClick();
        assertEquals(RegistAndLoginActivity.class.getName(),
                Shadows.shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.requestsTo("/payments").isEmpty());
    }

    @Test
    public void rule_anOrderPaidFromTheBalanceTellsTheCallerAndCloses() {
        Accounts.logIn(backend, "4242");
        // Status 1000 with no data means the balance covered the order, so no recharge is needed.
        backend.answer("/pay/api/v2/app/payments", "{\"status\":1000}");
        List<String> heard = new ArrayList<>();
        BroadcastReceiver caller = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        // The first action matches the mch_id m1 and appid live given in payment_info; the test
        // expects both this and the general zhwnl_pay_succ action to be broadcast.
        IntentFilter filter = new IntentFilter("m1_live_zhwnl_pay_succ");
        filter.addAction("zhwnl_pay_succ");
        RuntimeEnvironment.getApplication().registerReceiver(caller, filter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsyPayActivity.class);
        intent.putExtra("payment_info", "{\"appid\":\"live\",\"mch_id\":\"m1\",\"sign\":\"x\",\"trade_no\":\"T79\"}");
        SsyPayActivity pay = Robolectric.buildActivity(SsyPayActivity.class, intent).setup().get();
        // Waits for the screen to close itself, then checks the success text that remained on it.
        until("pay finished", pay::isFinishing);
        assertEquals(pay.getString(R.string.ssy_pay_success), ((TextView) pay.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(heard.toString(), heard.contains("m1_live_zhwnl_pay_succ") && heard.contains("zhwnl_pay_succ"));
        // A balance payment never touches the recharge path.
        assertTrue(backend.requestsTo("/migou/api/v2/tb/recharge").isEmpty());
    }
}
