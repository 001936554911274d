package cn.ralvitor.ecalendar.tools.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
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

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(text(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String listText(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            sb.append(text(a.getView(i, null, list)));
        }
        return sb.toString();
    }

    static String post(int id, String content) {
        return "{\"id\":" + id + ",\"type\":\"PHOTO\",\"content\":\"" + content
                + "\",\"user\":{\"nick\":\"nick" + id + "\"},\"stats\":{\"like\":3}}";
    }

    @Test
    public void communityFeed_hotListShowsServerPosts() {
        backend.answer("/lizhi/api/zhwnl/hot", "{\"status\":1000,\"page\":1,\"total\":1,\"data\":["
                + post(11, "今天的晚霞") + "," + post(12, "周末去爬山") + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeListActivity.class);
        intent.putExtra("firstShowPos", 0);
        LifeListActivity activity = Robolectric.buildActivity(LifeListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        String shown = listText(list);
        assertTrue(shown, shown.contains("今天的晚霞"));
        assertTrue(shown, shown.contains("周末去爬山"));
        assertEquals(1, backend.requestsTo("/zhwnl/hot").size());
    }

    @Test
    public void followedTags_followingARecommendedTagTellsTheServer() {
        backend.answer("/lizhi/api/zhwnl/v3/cards", "{\"status\":1000,\"data\":{\"subscribed\":[{\"id\":5,\"name\":\"美食\"}],"
                + "\"recommended\":[{\"id\":8,\"name\":\"旅行\"}]}}");
        TagsManageActivity activity = Robolectric.buildActivity(TagsManageActivity.class).setup().get();
        ListView recommended = (ListView) activity.findViewById(R.id.lv_recommended);
        waitUntil(() -> listText(recommended).contains("旅行"));
        int last = recommended.getAdapter().getCount() - 1;
        View row = recommended.getAdapter().getView(last, null, recommended);
        assertEquals("旅行", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_action).performClick();
        waitUntil(() -> backend.requestsTo("/v3/cards/8/add").size() > 0);
        assertEquals(1, backend.requestsTo("/v3/cards/8/add").size());
        assertTrue(backend.requestsTo("/v3/cards/8/add").get(0).startsWith("POST"));
        String subscribed = listText((ListView) activity.findViewById(R.id.lv_subscribed));
        assertTrue(subscribed, subscribed.contains("旅行"));
    }

    @Test
    public void readPost_showsThePostAndSendsALike() {
        backend.answer("/lizhi/api/post/detail", "{\"status\":1000,\"data\":{\"id\":77,\"type\":\"PHOTO\","
                + "\"content\":\"山顶的日出真美\",\"user\":{\"nick\":\"阿山\"}}}");
        backend.answer("/lizhi/api/post/praise", "{\"status\":1000}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailsActivity.class);
        intent.putExtra("tid", "77");
        LifeDetailsActivity activity = Robolectric.buildActivity(LifeDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        waitUntil(() -> listText(list).contains("山顶的日出真美"));
        assertTrue(listText(list), listText(list).contains("阿山"));
        assertTrue(backend.requestsTo("/post/detail").get(0).contains("post_id=77"));
        activity.findViewById(R.id.linearLayout_action1).performClick();
        waitUntil(() -> backend.requestsTo("/post/praise").size() > 0 && !activity.isSaving);
        assertTrue(backend.requestsTo("/post/praise").get(0).contains("post_id=77"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_zan)).getText().toString());
    }

    @Test
    public void relatedReads_listShowsTheGroupsCards() {
        backend.answer("/lizhi/api/zhwnl/getRelatedRead", "{\"status\":1000,\"data\":{\"hasMore\":0,\"list\":["
                + "{\"item_id\":1,\"title\":\"秋天喝什么汤\",\"layout\":1},{\"item_id\":2,\"title\":\"早睡的好处\",\"layout\":1}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeRelatedReadActivity.class);
        intent.putExtra("tid", "77");
        intent.putExtra("mold_id", 3);
        intent.putExtra("mold_name", "养生");
        LifeRelatedReadActivity activity = Robolectric.buildActivity(LifeRelatedReadActivity.class, intent).setup().get();
        waitUntil(() -> activity.dataList.size() == 2);
        String shown = listText((ListView) activity.findViewById(R.id.listView));
        assertTrue(shown, shown.contains("秋天喝什么汤"));
        assertTrue(shown, shown.contains("早睡的好处"));
        String request = backend.requestsTo("/getRelatedRead").get(0);
        assertTrue(request, request.contains("post_id=77") && request.contains("mold_id=3"));
    }
}
