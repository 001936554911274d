/*
 * Exercises the wallet screens against the backend object, which answers request paths with canned
 * JSON and keeps each request it received. Each test logs in as 4242 and registers the answers it
 * needs. It then builds each next screen by hand from the intent the previous screen started,
 * because Robolectric only records started activities. The recharge tests run payFirstPackage
 * before chatAppAnswers, since the latter takes the start that the pay tap produced. The paid flag
 * on WXAPIFactory decides whether a payment counts as paid, and it is cleared before and after
 * every test.
 */
package cn.ralvitor.ecalendar.tools.copper;

import static cn.ralvitor.ecalendar.testing.Screens.findAll;
import static cn.ralvitor.ecalendar.testing.Screens.listText;
import static cn.ralvitor.ecalendar.testing.Screens.text;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.testing.Installed;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.ecalendar2.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Created fresh in setUp for each test and closed in tearDown.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // These two classes are reset so that instances built during an earlier test are not
        // reused here.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings",
                "cn.ralvitor.ecalendar.tools.copper.task.CopperService");
        Installed.withVersionName();
        // Unpaid is the default outcome; only the confirmed-payment test switches it on.
        WXAPIFactory.setPaid(false);
    }

    @After
    public void tearDown() {
        // The flag is set through a static call, so it is cleared here too; otherwise a paid
        // outcome could reach later tests.
        WXAPIFactory.setPaid(false);
        backend.close();
    }

    @Test
    public void wallet_showsTheBalanceAndItsDetails() {
        Accounts.logIn(backend, "4242");
        // The balance and detail answers are keyed by the user id in the path, so they match the
        // 4242 login.
        backend.answer("/migou/api/tb/4242", "{\"status\":1000,\"data\":{\"tb_balance\":88}}");
        backend.answer("/migou/api/tb/details/4242", "{\"status\":1000,\"page\":1,\"total\":1,\"data\":["
                + "{\"is_incr\":true,\"total_fee\":30,\"etime\":1765000000000,\"body\":\"充值\"}]}");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView count = (TextView) account.findViewById(R.id.tv_tb_count);
        // The balance comes from a request made off the main thread, so the test polls until the
        // count reads 88 before asserting.
        until("count shown", () -> "88".contentEquals(count.getText()));
        assertEquals("88", count.getText().toString());

        account.findViewById(R.id.tv_tb_detail).performClick();
        // The details screen is built here from the intent that the detail tap recorded.
        Intent next = Shadows.shadowOf(account).getNextStartedActivity();
        TBDetailsActivity details = Robolectric.buildActivity(TBDetailsActivity.class, next).setup().get();
        ListView list = (ListView) details.findViewById(R.id.listview);
        until("充值 listed", () -> listText(list).contains("充值"));
        // The list text is the failure message, so a mismatch shows what was listed; the single
        // entry's total_fee of 30 must appear in it.
        assertTrue(listText(list), listText(list).contains("30"));
    }

    /** Opens the recharge page, picks the first package and pays; returns the page and the chat app's answer. */
    AccountChargeActivity payFirstPackage() {
        // One package is offered: 60 coins at price 6 with item_id 11, and method 3 is the only
        // pay method. The recharge answer creates order 9001, which is the id the confirmation
        // test answers for.
        Accounts.logIn(backend, "4242");
        backend.answer("/migou/api/v2/tb/recharge/item", "{\"status\":1000,\"data\":{\"pay_method\":[3],\"recharge_items\":["
                + "{\"name\":\"60猿币\",\"price\":6,\"item_id\":11,\"recharge_num\":60}]}}");
        backend.answer("/migou/api/v2/tb/recharge", "{\"status\":1000,\"data\":{\"order\":{\"id\":9001},"
                + "\"payment_info\":{\"appid\":\"wxapp\",\"partnerid\":\"p\",\"prepayid\":\"pre\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"wxpackage\":\"Sign=WXPay\",\"sign\":\"s\"}}}");
        AccountChargeActivity charge = Robolectric.buildActivity(AccountChargeActivity.class).setup().get();
        GridView grid = (GridView) charge.findViewById(R.id.gridView);
        // Packages load asynchronously; once the first cell shows 60, the adapter holds the
        // answered package.
        until("amounts listed", () -> grid.getAdapter() != null && text(grid.getAdapter().getView(0, null, grid)).contains("60"));
        View footer = null;
        // The cell with the charge button is taken as the footer. The loop keeps the last such
        // cell, and footer stays null if no cell has one.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (!findAll(cell, R.id.tv_tb_charge).isEmpty()) {
                footer = cell;
            }
        }
        // No cell was tapped, yet the footer shows 6.0, so the first package starts out selected.
        assertEquals("6.0", ((TextView) findAll(footer, R.id.text_money).get(0)).getText().toString());
        findAll(footer, R.id.tv_tb_charge).get(0).performClick();
        // peek rather than get leaves the started intent for chatAppAnswers to take.
        until("next screen started", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return charge;
    }

    /** The chat app hands its payment answer to the app's pay entry screen. */
    void chatAppAnswers() {
        // Takes the start that the pay tap produced, which must target the pay entry screen.
        // Building that screen with the intent runs its handling of the payment answer.
        Intent answer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }

    @Test
    public void recharge_unpaidWeChatPaymentIsCancelled() throws Exception {
        AccountChargeActivity charge = payFirstPackage();
        // Only the first recorded recharge request is checked. Its JSON body is the text after the
        // first space found at index 5 or later.
        String request = backend.requestsTo("/v2/tb/recharge?").get(0);
        JSONObject order = new JSONObject(request.substring(request.indexOf(' ', 5) + 1));
        assertEquals(11, order.getInt("item_id"));
        assertEquals(3, order.getInt("pay_method"));
        chatAppAnswers();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        // With the paid flag off, the cancel toast shows and no order confirmation is requested.
        assertEquals(charge.getString(R.string.charge_wx_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requestsTo("/migou/api/payment/order/").isEmpty());
    }

    @Test
    public void recharge_paidWeChatPaymentIsConfirmedWithTheServer() {
        // Set before the flow starts, so the answer handed to the entry screen counts as paid.
        WXAPIFactory.setPaid(true);
        // 9001 is the order id returned by the recharge answer in payFirstPackage, so the
        // confirmation is sent to this path.
        backend.answer("/migou/api/payment/order/9001", "{\"status\":1000,\"data\":{\"pay_status\":1}}");
        AccountChargeActivity charge = payFirstPackage();
        chatAppAnswers();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(charge.getString(R.string.copper_charge_success), ShadowToast.getTextOfLatestToast());
        // The confirmation carries the order's pay method, 3.
        assertTrue(backend.requestsTo("/migou/api/payment/order/9001").get(0).contains("pay_method=3"));
    }

    @Test
    public void rule_aTypedAmountIsOrderedAsThatManyCoins() throws Exception {
        Accounts.logIn(backend, "4242");
        // The second item, 12, prices each coin at 0.1 and fixes no coin count.
        backend.answer("/migou/api/v2/tb/recharge/item", "{\"status\":1000,\"data\":{\"pay_method\":[3],\"recharge_items\":["
                + "{\"name\":\"60猿币\",\"price\":6,\"item_id\":11,\"recharge_num\":60},"
                + "{\"name\":\"自定义\",\"price\":0.1,\"item_id\":12,\"recharge_num\":0}]}}");
        backend.answer("/migou/api/v2/tb/recharge", "{\"status\":1000,\"data\":{\"order\":{\"id\":9003},"
                + "\"payment_info\":{\"appid\":\"wxapp\",\"prepayid\":\"pre\"}}}");
        AccountChargeActivity charge = Robolectric.buildActivity(AccountChargeActivity.class).setup().get();
        GridView grid = (GridView) charge.findViewById(R.id.gridView);
        until("amounts listed", () -> grid.getAdapter() != null && text(grid.getAdapter().getView(0, null, grid)).contains("60"));
        // Tapping rl_self changes the custom cell's state, so the view is fetched again to reach
        // the edit field that state shows.
        View custom = grid.getAdapter().getView(1, null, grid);
        custom.findViewById(R.id.rl_self).performClick();
        View typed = grid.getAdapter().getView(1, null, grid);
        ((EditText) typed.findViewById(R.id.ed_moneyOther)).setText("30");
        View footer = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (!findAll(cell, R.id.tv_tb_charge).isEmpty()) {
                footer = cell;
            }
        }
        // 30 typed coins at 0.1 each give 3.0 in the footer.
        assertEquals("3.0", ((TextView) findAll(footer, R.id.text_money).get(0)).getText().toString());
        findAll(footer, R.id.tv_tb_charge).get(0).performClick();
        // The order request is sent asynchronously, so the test waits until it has been recorded.
        until("/v2/tb/recharge requested", () -> !backend.requestsTo("/v2/tb/recharge?").isEmpty());
        String request = backend.requestsTo("/v2/tb/recharge?").get(0);
        JSONObject order = new JSONObject(request.substring(request.indexOf(' ', 5) + 1));
        assertEquals(12, order.getInt("item_id"));
        // The typed 30 is sent as item_num, together with the custom item's id.
        assertEquals(30, order.getInt("item_num"));
    }
}
