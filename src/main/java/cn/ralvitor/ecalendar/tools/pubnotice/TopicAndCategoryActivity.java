package cn.ralvitor.ecalendar.tools.pubnotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.model.BirthdayInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the notices of one category, optionally within a topic. A BirthdayInfo event received
 * while the screen is in the background causes a reload on the next resume.
 */
public class TopicAndCategoryActivity extends EFragmentActivity implements View.OnClickListener {
    ArrayList<PubNotice> topicList = new ArrayList<>();
    NoticeListAdapter adapter;
    ListView listView;
    LoadingViewBottom footerLoading;
    int lastVisibleItem;
    private long topicId;
    private long categoryId;
    private int statusCode;
    LoadingView loadingView;
    RelativeLayout emptyView;
    int page = 1;
    int hasMore;
    boolean dataLoaded = false;
    private Activity activity;
    private TextView titleView;
    private String title;
    private boolean resumed = false;
    private boolean needReload = false;
    private String position = "";
    private String args = "";
    private String trackMark = "";
    private int adId;
    private int sourceType;
    private boolean fromLoadingView = false;
    boolean loadingStarted = false;
    private PubNoticeCache repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_notice_topic_category);
        title = getIntent().getStringExtra("title");
        categoryId = getIntent().getLongExtra("categoryId", -1);
        adId = getIntent().getIntExtra("ad_item_id", -1);
        sourceType = getIntent().getIntExtra("md", 0);
        position = getIntent().getStringExtra("pos");
        args = getIntent().getStringExtra("args");
        trackMark = getIntent().getStringExtra("c_m");
        topicId = getIntent().getLongExtra("topic_id", -1);
        // statusCode is -2 when a topic id is present and -4 otherwise. It prefixes the position
        // strings in tracking, so the third row of a topic screen reports "-2.3".
        if (topicId > 0) {
            statusCode = -2;
        } else {
            statusCode = -4;
        }
        fromLoadingView = getIntent().getBooleanExtra("fromLoadingView", false);
        repository = PubNoticeCache.getInstance(activity);
        initViews();
        // This registration is undone by c().c(this) in onDestroy, and the two calls must stay
        // paired.
        de.greenrobot.event.EventBus.getDefault().register(this);
        runDelayed();
    }

    private void initViews() {
        LinearLayout titleBarContent = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(titleBarContent);
        findViewById(R.id.button_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        listView = (ListView) findViewById(R.id.listView);
        loadingView = (LoadingView) findViewById(R.id.loading);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        emptyView.setOnClickListener(this);
        adapter = new NoticeListAdapter(activity);
        adapter.setTrackingInfo(categoryId, topicId, statusCode);
        listView.setAdapter(adapter);
        footerLoading = new LoadingViewBottom(activity);
        footerLoading.dialogView.setVisibility(View.GONE);
        listView.addFooterView(footerLoading);
        listView.setOnScrollListener(new TopicScrollListener(this));
        loadTopics();
    }

    /**
     * Events that arrive while the screen is in the foreground are ignored. Only background events
     * mark a reload, which onResume then performs.
     */
    public void onEvent(BirthdayInfo info) {
        if (!resumed) {
            needReload = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The flag is cleared before loading, so any number of background events leads to a single
        // reload.
        if (needReload) {
            needReload = false;
            loadTopics();
        }
        // A page view is logged on every resume, including the first. The category id is always
        // sent, and the topic id only when it is positive.
        JSONObject obj = new JSONObject();
        try {
            obj.put("category_id", categoryId);
            if (topicId > 0) {
                obj.put("topic_id", topicId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsUtils.addEvent("page_view", statusCode, 24, 0, "", obj.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * The loadingStarted guard blocks overlapping loads. The empty-view retry goes through here as
     * well, so a retry does nothing until the flag is reset.
     */
    final void loadTopics() {
        if (!loadingStarted) {
            loadingStarted = true;
            handler.sendEmptyMessage(msgLoading);
            repository.loadNoticePage(categoryId, page, new TopicLoadListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                close();
                break;
            case R.id.rl_empty:
                loadTopics();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // The "return" event is sent only when the screen was opened with an ad item id above 0.
        if (adId > 0) {
            StatisticsUtils.addEventWithMark("return", adId, sourceType, 0, position, args, trackMark);
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        // When this is the only activity left, a root screen is started. fromLoadingView chooses
        // MainActivity, and otherwise ECalendar is started.
        if (applicationManager.getActivityIndex() == 0) {
            startActivity(
                    !fromLoadingView ? new Intent(this, ECalendar.class) : new Intent(this, MainActivity.class));
        }
    }

    /**
     * Exposure is counted between the bottom of the title bar and the screen height. With a 72 px
     * status bar and a density of 3, top is 72 + 144 = 216 px.
     */
    final void trackAdExposure() {
        int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        int actionHeight = AppUtils.dip2px(activity, 48.0F);
        int top = statusBarHeight + actionHeight;
        int screenHeight = AppConstants.screenHeight;
        AdExposureUtil.trackExposure(listView, top, screenHeight);
    }

    private final int msgLoadSuccess = 100;
    private final int msgLoadFailed = 101;
    /**
     * 102 is sent at the start of every load, before the repository request.
     */
    private final int msgLoading = 102;
    Handler handler = new TopicHandler(this);
}
