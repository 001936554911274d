package cn.ralvitor.ecalendar.sign;

import static cn.ralvitor.ecalendar.testing.Screens.listText;
import static cn.ralvitor.ecalendar.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.FakeBackend;
import cn.ralvitor.ecalendar2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditsJobsTest {
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        Accounts.logOut();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void credits_findTabChecksInAndTodaysTasksAreListed() {
        Accounts.logIn(backend, "4242");
        backend.answer("/lizhi/api/checkin", "{\"status\":1000,\"data\":{\"credits\":5,\"total_credits\":105}}");
        backend.answer("/lizhi/api/credit/task", "{\"status\":1000,\"data\":{\"table_new\":[{\"rule_key\":\"ZHWNL_CHECKIN\","
                + "\"rule_name\":\"每日签到\",\"credits\":5,\"award_limit\":1,\"count\":1}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("currentTabPosition", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String checkin = backend.requestsTo("/lizhi/api/checkin").get(0);
        assertTrue(checkin, checkin.contains("uid=4242"));
        assertEquals(main.getString(R.string.sign_success) + 5 + main.getString(R.string.sign_coins),
                ShadowToast.getTextOfLatestToast());

        TodayTaskActivity tasks = Robolectric.buildActivity(TodayTaskActivity.class).setup().get();
        ListView list = (ListView) tasks.findViewById(R.id.listview_task);
        waitUntil(() -> listText(list).contains("每日签到"));
        assertTrue(listText(list), listText(list).contains(tasks.getString(R.string.sign_done)));
    }
}
