package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailAdapter;
import cn.ralvitor.ecalendar2.R;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Lists a user's threads. With no userKey extra the screen keeps its default title and empty text;
 * otherwise it shows another user's title and empty text.
 */
public class LifeMyThreadActivity extends EFragmentActivity {
    Context context;
    SyncSettings syncManager;
    PullToRefreshRelativeLayout refreshLayout;
    ListView threadList;
    LoadingViewBottom bottomLoadingView;
    LoadingView loadingView;
    LinearLayout noDataLayout;
    TopicDetailAdapter threadAdapter;
    String versionCode = "";
    ArrayList<Object> items = new ArrayList<>();
    boolean loading = false;
    private float itemWidth = 0;
    private float imageWidth = 0;
    int pageIndex, pageCount;
    int lastVisibleItem = 0;
    String userKey = "";
    Button publishButton, moreButton, backButton;
    private LinearLayout rootLayout;
    private TextView titleText;
    TextView emptyText;
    ListPopupMenu permissionManager;
    String[] menuLabels;
    final int msgRefresh = 1, msgLoaded = 2, msgFailed = 3, msgEmpty = 4, msgUpdate = 5, msgToast = 6, msgDeleteDone = 7;
    Handler handler = new ThreadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_mythread_activity);
        context = this;
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(rootLayout);
        syncManager = SyncSettings.getInstance(this);
        // Three columns across the screen minus 32dp. The int arithmetic truncates before the
        // float is stored; for example, (1080 - 96) / 3 = 328.
        itemWidth = (AppConstants.screenWidth - AppUtils.dpToPx(context, 32.0F)) / 3;
        imageWidth = itemWidth;
        // May be null when the extra is absent. TextUtils.isEmpty treats null the same as "".
        userKey = getIntent().getStringExtra("userKey");
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays "" if the package lookup throws.
            versionCode = packageInfo.versionCode + "";
        } catch (Exception e) {
        }
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // bus keeps delivering to a finished activity.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        emptyText = (TextView) findViewById(R.id.tv_empty_content);
        moreButton = (Button) findViewById(R.id.btn_more);
        publishButton = (Button) findViewById(R.id.btn_publish);
        // another user's threads are shown with their own title and empty text
        if (!TextUtils.isEmpty(userKey)) {
            titleText.setText(getString(R.string.his_life));
            emptyText.setText(getString(R.string.hislife_nodata));
        }
        moreButton.setVisibility(View.GONE);
        publishButton.setVisibility(View.GONE);

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pullToRefreshRelativeLayout1);
        refreshLayout.setOnRefreshListener(new ThreadRefreshListener(this));
        threadList = (ListView) findViewById(R.id.listView1);
        loadingView = (LoadingView) findViewById(R.id.loadingView1);
        noDataLayout = (LinearLayout) findViewById(R.id.linearLayou_nodata);
        noDataLayout.setOnClickListener(clickListener);
        bottomLoadingView = new LoadingViewBottom(this.context);
        bottomLoadingView.setBackground(R.drawable.blank);
        threadList.setOnItemClickListener(itemClickListener);
        threadList.setOnScrollListener(new ThreadScrollListener(this));
        // A 1-px header row. ListView counts it as position 0 in item click callbacks, so list
        // positions are shifted by one.
        TextView ttv = new TextView(context);
        ttv.setHeight(1);
        threadList.addHeaderView(ttv);
        refreshLayout.setListView(threadList);
        // The first page loads only after every view and listener above is bound.
        loadThreads(1);
    }

    final void loadThreads(int page) {
        // Each call starts a new thread. Nothing here stops two loads from overlapping.
        ThreadLoadThread loadThread = new ThreadLoadThread(this, page);
        loadThread.start();
    }

    private View.OnClickListener clickListener = new ThreadClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ThreadItemClickListener(this);
    AdapterView.OnItemClickListener menuItemClickListener = new ThreadMenuClickListener(this);

    /** Type 1 updates the counters of a shown thread, type 2 removes it. */
    public void onEvent(ThreadDeletedEvent event) {
        // Null events and non-positive thread ids are ignored. Only the first post with a matching
        // id is changed, and the list refresh is posted through the handler.
        if (event != null && event.threadId > 0) {
            switch (event.type) {
                case 1:
                    int size = items.size();
                    Object object;
                    for (int i = 0; i < size; i++) {
                        object = items.get(i);
                        if (object instanceof LifePost && ((LifePost) object).id == event.threadId) {
                            LifePost post = (LifePost) object;
                            post.isLiked = event.isLiked;
                            post.isUnliked = event.isUnliked;
                            post.likeCount = event.likeCount;
                            post.unlikeCount = event.unlikeCount;
                            post.commentCount = event.commentCount;
                            post.collectNum = event.collectNum;
                            post.isCollect = event.isCollect;
                            handler.sendEmptyMessage(msgUpdate);
                            break;
                        }
                    }
                    break;
                case 2:
                    size = items.size();
                    for (int i = 0; i < size; i++) {
                        object = items.get(i);
                        if (object instanceof LifePost && ((LifePost) object).id == event.threadId) {
                            // The break is required: after the removal, size is stale and the
                            // later indexes have shifted.
                            items.remove(i);
                            handler.sendEmptyMessage(msgUpdate);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
