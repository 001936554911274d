/*
 * Robolectric tests that drive the community screens against a local backend. Each test registers
 * canned JSON answers by path with backend.answer, builds an activity with setup() and waits with
 * until for the screen's asynchronous load. It then checks the rendered list text and the requests
 * the backend recorded. Tests that act for a user call Accounts.logIn first, so requests carry
 * uid=4242. setUp makes a fresh backend and resets the named singletons, and tearDown closes the
 * backend, so no answers, requests or singleton state carry over between tests.
 */
package cn.ralvitor.ecalendar.tools.life;

import static cn.ralvitor.ecalendar.testing.Screens.findAll;
import static cn.ralvitor.ecalendar.testing.Screens.listText;
import static cn.ralvitor.ecalendar.testing.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.testing.Accounts;
import cn.ralvitor.ecalendar.testing.AppSingletons;
import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar2.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Created anew in setUp for each test, so the answers it is given and the requests it records
     * belong to that test alone.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn();
        // Resets these singletons by class name so state an earlier test left in them cannot
        // change what a screen loads or shows.
        AppSingletons.reset("cn.ralvitor.ecalendar.common.AppSettings",
                "cn.ralvitor.ecalendar.manager.CacheManager",
                "cn.ralvitor.ecalendar.sign.SignManager");
    }

    @After
    public void tearDown() {
        // Closes the backend after each test, paired with the new instance made in setUp.
        backend.close();
    }

    /**
     * Builds one feed post as JSON with nick "nick"+id and a like count of 3; for example post(11,
     * ...) gives id 11 and nick "nick11". The content is pasted in unescaped, so it must hold no
     * double quote or backslash or the answer stops being valid JSON.
     */
    static String post(int id, String content) {
        return "{\"id\":" + id + ",\"type\":\"PHOTO\",\"content\":\"" + content
                + "\",\"user\":{\"nick\":\"nick" + id + "\"},\"stats\":{\"like\":3}}";
    }

    @Test
    public void communityFeed_hotListShowsServerPosts() {
        backend.answer("/lizhi/api/zhwnl/hot", "{\"status\":1000,\"page\":1,\"total\":1,\"data\":["
                + post(11, "今天的晚霞") + "," + post(12, "周末去爬山") + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeListActivity.class);
        // firstShowPos 0 opens the screen on the tab that loads the hot list; the banner test
        // below uses 1 for the topics tab.
        intent.putExtra("firstShowPos", 0);
        LifeListActivity activity = Robolectric.buildActivity(LifeListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // With two posts served, the wait needs more than two rows, so the adapter's count
        // includes at least one row besides the posts.
        until("posts listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        String shown = listText(list);
        assertTrue(shown, shown.contains("今天的晚霞"));
        assertTrue(shown, shown.contains("周末去爬山"));
        // Exactly one hot request: building and resuming the screen must not fetch the feed twice.
        assertEquals(1, backend.requestsTo("/zhwnl/hot").size());
    }

    @Test
    public void followedTags_followingARecommendedTagTellsTheServer() {
        // One subscribed and one recommended tag; the test follows the recommended one, id 8,
        // which must become a POST to /v3/cards/8/add.
        backend.answer("/lizhi/api/zhwnl/v3/cards", "{\"status\":1000,\"data\":{\"subscribed\":[{\"id\":5,\"name\":\"美食\"}],"
                + "\"recommended\":[{\"id\":8,\"name\":\"旅行\"}]}}");
        TagsManageActivity activity = Robolectric.buildActivity(TagsManageActivity.class).setup().get();
        ListView recommended = (ListView) activity.findViewById(R.id.lv_recommended);
        until("旅行 listed", () -> listText(recommended).contains("旅行"));
        // Uses the last row rather than row 0, since the local 全部 row sits at index 0 of one of
        // the lists (see the local tag test below).
        int last = recommended.getAdapter().getCount() - 1;
        // getView builds a fresh row bound to the adapter's data, so clicking its button runs the
        // same listener a shown row would.
        View row = recommended.getAdapter().getView(last, null, recommended);
        assertEquals("旅行", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_action).performClick();
        // Waits until the add request is recorded; the checks below then expect exactly one, sent
        // as POST.
        until("/v3/cards/8/add requested", () -> backend.requestsTo("/v3/cards/8/add").size() > 0);
        assertEquals(1, backend.requestsTo("/v3/cards/8/add").size());
        assertTrue(backend.requestsTo("/v3/cards/8/add").get(0).startsWith("POST"));
        // The test does not wait again, so the tag must already be in the subscribed list by the
        // time the request is recorded.
        String subscribed = listText((ListView) activity.findViewById(R.id.lv_subscribed));
        assertTrue(subscribed, subscribed.contains("旅行"));
    }

    @Test
    public void readPost_showsThePostAndSendsALike() {
        // The detail answer has no stats block, so the like counter gets no count from the server.
        backend.answer("/lizhi/api/post/detail", "{\"status\":1000,\"data\":{\"id\":77,\"type\":\"PHOTO\","
                + "\"content\":\"山顶的日出真美\",\"user\":{\"nick\":\"阿山\"}}}");
        backend.answer("/lizhi/api/post/praise", "{\"status\":1000}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailsActivity.class);
        // The post id travels as the string extra tid and must reach the detail request as
        // post_id=77.
        intent.putExtra("tid", "77");
        LifeDetailsActivity activity = Robolectric.buildActivity(LifeDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        until("山顶的日出真美 listed", () -> listText(list).contains("山顶的日出真美"));
        assertTrue(listText(list), listText(list).contains("阿山"));
        assertTrue(backend.requestsTo("/post/detail").get(0).contains("post_id=77"));
        activity.findViewById(R.id.linearLayout_action1).performClick();
        // Waits for both the request and isPraising turning false, so the counter is read only
        // after the reply has been handled.
        until("praise sent", () -> backend.requestsTo("/post/praise").size() > 0 && !activity.isPraising);
        assertTrue(backend.requestsTo("/post/praise").get(0).contains("post_id=77"));
        // With no like count in the detail answer, one accepted like shows as 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_zan)).getText().toString());
    }

    /** An ad post (businessType 2) gets its cover header and stays open to be read. */
    @Test
    public void readPost_anAdPostStaysOpen() {
        // businessType 2 marks the post as an ad; the answer carries no user, and the screen must
        // still list the content.
        backend.answer("/lizhi/api/post/detail", "{\"status\":1000,\"data\":{\"id\":79,\"type\":\"PHOTO\","
                + "\"businessType\":2,\"content\":\"冬季新品\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailsActivity.class);
        intent.putExtra("tid", "79");
        LifeDetailsActivity activity = Robolectric.buildActivity(LifeDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        until("冬季新品 listed", () -> listText(list).contains("冬季新品"));
        // The activity must still be open after loading the ad post.
        assertFalse(activity.isFinishing());
    }

    /** related-reads: "see all" of one group lists that group's cards from the "more" answer, not the post's grouped one. */
    @Test
    public void readPost_relatedReadsShowUnderThePostAndSeeAllOpensTheirList() {
        backend.answer("/lizhi/api/post/detail", "{\"status\":1000,\"data\":{\"id\":78,\"type\":\"PHOTO\","
                + "\"content\":\"立冬吃饺子\",\"user\":{\"nick\":\"阿冬\"}}}");
        // One related-read group, mold_id 5 with hasMore 1; its single card must show under the
        // post and the group must offer see all.
        backend.answer("/lizhi/api/zhwnl/getRelatedRead", "{\"status\":1000,\"data\":[{\"mold_id\":5,"
                + "\"mold_name\":\"养生\",\"hasMore\":1,\"list\":[{\"item_id\":1,\"title\":\"秋天喝什么汤\",\"layout\":100}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailsActivity.class);
        intent.putExtra("tid", "78");
        LifeDetailsActivity activity = Robolectric.buildActivity(LifeDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        until("养生 listed", () -> listText(list).contains("养生"));
        String shown = listText(list);
        assertTrue(shown, shown.contains("立冬吃饺子") && shown.contains("秋天喝什么汤"));

        // Scans every row for a TextView whose text starts with the see_all string; the last match
        // wins, and if none is found seeAll stays null and the click below fails the test.
        TextView seeAll = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (View v : findAll(list.getAdapter().getView(i, null, list), View.NO_ID)) {
                if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(activity.getString(R.string.see_all))) {
                    seeAll = (TextView) v;
                }
            }
        }
        ((View) seeAll.getParent()).performClick();
        // Takes the intent the click started; the related-read activity itself is not run here.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LifeRelatedReadActivity.class.getName(), open.getComponent().getClassName());
        // tid is passed on unchanged, and mold_id comes from the group in the related-read answer.
        assertEquals("78", open.getStringExtra("tid"));
        assertEquals(5, open.getIntExtra("mold_id", 0));
    }

    @Test
    public void relatedReads_listShowsTheGroupsCards() {
        backend.answer("/lizhi/api/zhwnl/getRelatedRead", "{\"status\":1000,\"data\":[{\"mold_id\":3,\"mold_name\":\"养生\","
                + "\"hasMore\":1,\"list\":[{\"item_id\":1,\"title\":\"秋天喝什么汤\",\"layout\":1}]}]}");
        // The more answer repeats item 1 and adds item 2.
        backend.answer("/lizhi/api/zhwnl/getRelatedReadMore", "{\"status\":1000,\"data\":{\"hasMore\":0,\"list\":["
                + "{\"item_id\":1,\"title\":\"秋天喝什么汤\",\"layout\":1},{\"item_id\":2,\"title\":\"早睡的好处\",\"layout\":1}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeRelatedReadActivity.class);
        intent.putExtra("tid", "77");
        intent.putExtra("mold_id", 3);
        intent.putExtra("mold_name", "养生");
        LifeRelatedReadActivity activity = Robolectric.buildActivity(LifeRelatedReadActivity.class, intent).setup().get();
        // Exactly two entries: the list comes from the more answer alone, so item 1 must not
        // appear twice even though both answers carry it.
        until("posts loaded", () -> activity.dataList.size() == 2);
        String shown = listText((ListView) activity.findViewById(R.id.listView));
        assertTrue(shown, shown.contains("秋天喝什么汤"));
        assertTrue(shown, shown.contains("早睡的好处"));
        // The more request carries the post from tid and the group from mold_id.
        String request = backend.requestsTo("/getRelatedReadMore").get(0);
        assertTrue(request, request.contains("post_id=77") && request.contains("mold_id=3"));
    }

    @Test
    public void publishPost_sendsTheTextAsAPost() {
        // Logs in as uid 4242 so the posting request can be checked for that uid.
        Accounts.logIn(backend, "4242");
        backend.answer("/lizhi/api/post/posting", "{\"status\":1000}");
        LifePublishActivity activity = Robolectric.buildActivity(LifePublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_content)).setText("今天在公园看到了很多花");
        // The text is long enough to pass the length rule that the short-text test runs into.
        activity.findViewById(R.id.btn_ok).performClick();
        // The toast is the signal that the reply has been handled.
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        String request = backend.requestsTo("/post/posting").get(0);
        assertTrue(request, request.startsWith("POST") && request.contains("uid=4242"));
        // The body is form-encoded, so the text is compared in its UTF-8 URL-encoded form.
        assertTrue(request, request.contains(URLEncoder.encode("今天在公园看到了很多花", StandardCharsets.UTF_8)));
        assertEquals(activity.getString(R.string.life_publish_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPosts_listsTheAccountsOwnPosts() {
        Accounts.logIn(backend, "4242");
        backend.answer("/lizhi/api/post/mylist", "{\"status\":1000,\"page\":1,\"total\":1,\"data\":["
                + post(31, "我的第一条动态") + "]}");
        LifeMyThreadActivity activity = Robolectric.buildActivity(LifeMyThreadActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        until("我的第一条动态 listed", () -> listText(list).contains("我的第一条动态"));
        assertTrue(listText(list), listText(list).contains("我的第一条动态"));
        assertTrue(backend.requestsTo("/post/mylist").get(0).contains("uid=4242"));
        // Own posts must come only from mylist; no userlist request may be made.
        assertTrue(backend.requestsTo("/post/userlist").isEmpty());
    }

    @Test
    public void communityMessages_showsAReplyFromTheServer() {
        Accounts.logIn(backend, "4242");
        // The message content is itself a JSON string. Each backslash-quote in the Java literal
        // becomes an escaped quote in the answer, which the app must parse a second time to read
        // nick, comment, postId and commentId.
        backend.answer("/lizhi/api/msg/listV2", "{\"status\":1000,\"data\":{\"messages\":[{\"id\":9001,"
                + "\"messageTime\":1765000000000,\"tagId\":1,\"type\":1,\"content\":\"{\\\"nick\\\":\\\"小红\\\","
                + "\\\"comment\\\":\\\"写得真好\\\",\\\"postId\\\":31,\\\"commentId\\\":5}\"}]}}");
        LifeMessageActivity activity = Robolectric.buildActivity(LifeMessageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_life_msg);
        until("写得真好 listed", () -> listText(list).contains("写得真好"));
        String shown = listText(list);
        assertTrue(shown, shown.contains("写得真好") && shown.contains("小红"));
        assertTrue(backend.requestsTo("/msg/listV2").get(0).contains("uid=4242"));
    }

    @Test
    public void topicVote_pkVoteIsSentAndTheCountsUpdate() {
        // Template for the topic answer: show_mode, the first option's count and both percents are
        // filled in per use, while the second option always counts 4.
        String topic = "{\"status\":1000,\"data\":{\"show_mode\":%d,\"topic\":{\"id\":66,\"name\":\"甜粽还是咸粽\",\"vote_type\":3},"
                + "\"options\":[{\"id\":1,\"title\":\"甜粽\",\"count\":%d,\"percent\":\"%s\"},{\"id\":2,\"title\":\"咸粽\",\"count\":4,\"percent\":\"%s\"}]}}";
        // Before voting: show_mode 0, counts 4 to 4, and half each.
        backend.answer("/lizhi/api/topic/detail", String.format(topic, 0, 4, "0.5", "0.5"));
        backend.answer("/lizhi/api/topic/post", "{\"status\":1000,\"data\":{\"post_count\":1,\"total_pages\":1,\"posts\":["
                + post(40, "当然是咸的") + "]}}");
        // After voting for option 1: show_mode 1 and counts 5 to 4, so 5/9 is about 0.556 and 4/9
        // about 0.444.
        backend.answer("/lizhi/api/topic/vote", String.format(topic, 1, 5, "0.556", "0.444"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        TopicDetailActivity.putTopicExtras(intent, "66", "甜粽还是咸粽");
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.my_listView);
        // Waits for both the vote header and the reply post.
        until("replies listed", () -> listText(list).contains("甜粽") && listText(list).contains("当然是咸的"));
        // Row 0 is the vote header; ll_left is option id 1, which the vote request must name as
        // vote_id=1.
        View header = list.getAdapter().getView(0, null, list);
        header.findViewById(R.id.ll_left).performClick();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        String vote = backend.requestsTo("/topic/vote").get(0);
        assertTrue(vote, vote.contains("topic_id=66") && vote.contains("vote_id=1"));
        assertEquals(activity.getString(R.string.vote_success), ShadowToast.getTextOfLatestToast());
        // Reads the same header view that was clicked, so the test relies on getView(0) returning
        // the live header that the vote answer updates; its count must now start with 5.
        String leftPeople = ((TextView) header.findViewById(R.id.tv_left_people)).getText().toString();
        assertTrue(leftPeople, leftPeople.startsWith("5"));
    }

    @Test
    public void rule_publishRefusesShortTextAndAsksLoggedOutUsersToLogIn() {
        // The first pass is logged out and uses text long enough to post, so the login dialog
        // comes from the missing login and not from the length rule.
        LifePublishActivity loggedOut = Robolectric.buildActivity(LifePublishActivity.class).setup().get();
        ((EditText) loggedOut.findViewById(R.id.editText_content)).setText("今天在公园看到了很多花");
        loggedOut.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The second pass logs in and builds a new screen, so only the length rule can refuse the
        // three-character text.
        Accounts.logIn(backend, "4242");
        LifePublishActivity activity = Robolectric.buildActivity(LifePublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_content)).setText("太短了");
        activity.findViewById(R.id.btn_ok).performClick();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.life_publish_error), ShadowToast.getTextOfLatestToast());
        // A refused text must not reach the server.
        assertTrue(backend.requestsTo("/post/posting").isEmpty());
    }

    @Test
    public void rule_aLikeTheServerRefusesIsTakenBack() {
        backend.answer("/lizhi/api/post/detail", "{\"status\":1000,\"data\":{\"id\":78,\"type\":\"PHOTO\","
                + "\"content\":\"雨后的彩虹\",\"stats\":{\"like\":4}}}");
        // A status other than 1000 refuses the like.
        backend.answer("/lizhi/api/post/praise", "{\"status\":4001}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeDetailsActivity.class);
        intent.putExtra("tid", "78");
        LifeDetailsActivity activity = Robolectric.buildActivity(LifeDetailsActivity.class, intent).setup().get();
        TextView likes = (TextView) activity.findViewById(R.id.tv_zan);
        // Waits until the server count of 4 is shown before liking.
        until("likes shown", () -> "4".contentEquals(likes.getText()));
        activity.findViewById(R.id.linearLayout_action1).performClick();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.praise_failed), ShadowToast.getTextOfLatestToast());
        // After the refusal the counter must read 4, whatever it showed while the like was
        // pending.
        assertEquals("4", likes.getText().toString());
    }

    @Test
    public void rule_theLocalAllTagIsSwitchedWithoutTheServer() {
        // No server tags at all, so the only tag row left is the local 全部 one.
        backend.answer("/lizhi/api/zhwnl/v3/cards", "{\"status\":1000,\"data\":{\"subscribed\":[],\"recommended\":[]}}");
        TagsManageActivity activity = Robolectric.buildActivity(TagsManageActivity.class).setup().get();
        // The stored isSubscribeAll flag decides which list holds 全部: subscribed when true,
        // recommended when false; the test moves it to the other list.
        boolean before = ECalendarPrefs.getInstance(activity).isSubscribeAll();
        ListView from = (ListView) activity.findViewById(before ? R.id.lv_subscribed : R.id.lv_recommended);
        ListView to = (ListView) activity.findViewById(before ? R.id.lv_recommended : R.id.lv_subscribed);
        // Waits for the cards request and the 全部 row, so the click lands on lists already rebuilt
        // from the reply.
        until("cards listed", () -> !backend.requestsTo("/v3/cards").isEmpty() && listText(from).contains("全部"));
        // Row 0 of the source list is 全部, since no server tags were served.
        from.getAdapter().getView(0, null, from).findViewById(R.id.btn_action).performClick();
        until("全部 listed", () -> listText(to).contains("全部"));
        // The flag flips and the row leaves its source list, with no add or cancel request sent to
        // the server.
        assertEquals(!before, ECalendarPrefs.getInstance(activity).isSubscribeAll());
        assertFalse(listText(from).contains("全部"));
        assertTrue(backend.requestsTo("/add").isEmpty() && backend.requestsTo("/cancel").isEmpty());
    }

    @Test
    public void publishPost_aPictureUploadedByAnEarlierTryIsSentWithThePost() {
        Accounts.logIn(backend, "4242");
        backend.answer("/lizhi/api/post/posting", "{\"status\":1000}");
        LifePublishActivity activity = Robolectric.buildActivity(LifePublishActivity.class).setup().get();
        // Puts an already uploaded picture address at the head of pictureList, as an earlier try
        // would leave it.
        activity.pictureList.add(0, "http://img.example/k3q8.jpg");
        ((EditText) activity.findViewById(R.id.editText_content)).setText("今天在公园看到了很多花");
        activity.findViewById(R.id.btn_ok).performClick();
        until("toast shown", () -> ShadowToast.getTextOfLatestToast() != null);
        String request = backend.requestsTo("/post/posting").get(0);
        // The picture's file name must appear in the posting request.
        assertTrue(request, request.contains("k3q8.jpg"));
    }

    /** The topics tab's banner turns while the tab is shown and stands still while the screen is paused. */
    @Test
    public void topics_bannerTurnsOnlyWhileShown() {
        // Two top topics feed the banner, so its screen index alternates between 0 and 1.
        backend.answer("/lizhi/api/topic/list", "{\"status\":1000,\"data\":{\"total_pages\":1,\"top_topics\":["
                + "{\"id\":1,\"name\":\"春节\"},{\"id\":2,\"name\":\"元宵\"}],\"topics\":[{\"id\":3,\"name\":\"踏青\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeListActivity.class);
        intent.putExtra("firstShowPos", 1);
        ActivityController<LifeListActivity> screen = Robolectric.buildActivity(LifeListActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        // Each tab has its own listView1, so the topics list is the one with more than one header
        // view, the banner among them.
        until("banner shown", () -> findAll(root, R.id.listView1).stream().anyMatch(v -> ((ListView) v).getHeaderViewsCount() > 1));
        ListView list = null;
        for (View v : findAll(root, R.id.listView1)) {
            if (((ListView) v).getHeaderViewsCount() > 1) {
                list = (ListView) v;
            }
        }
        // Header position 1 holds the banner.
        ETBannerView banner = (ETBannerView) list.getAdapter().getView(1, null, list).findViewById(R.id.apps_banner);

        // Pauses first and notes the current screen, then runs the main looper for 12 seconds; the
        // banner must not move while paused.
        screen.pause();
        int shown = banner.getmCurrentScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(shown, banner.getmCurrentScreen());

        // After resume, 6 seconds of the main looper must turn it exactly one step; with two
        // screens the next index is (shown + 1) % 2, so 0 goes to 1 and 1 goes to 0.
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals((shown + 1) % 2, banner.getmCurrentScreen());
    }
}
