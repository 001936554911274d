package cn.ralvitor.ecalendar.tools.life.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.model.LunarInfo;
import cn.ralvitor.ecalendar.model.SizeInfo;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.life.MyListView;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailResult;
import cn.ralvitor.ecalendar.view.CycleView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic detail screen with a vote header, a paged post list, and a button to post into the topic.
 * It loads page 1 in onCreate, and again on the next resume after a LunarInfo event.
 */
public class TopicDetailActivity extends EFragmentActivity implements View.OnClickListener {
    Context appContext;
    /**
     * putTopicExtras writes under these keys and readExtras reads them back, so both must change
     * together.
     */
    private static String TOPIC_ID_KEY = "topic_id";
    private static String TOPIC_NAME_KEY = "topic_name";
    private CycleView colorCycleView;
    private Button backButton;
    private Button shareButton;
    private FrameLayout addPostButton;
    RelativeLayout titleBar;
    TextView titleText;
    private LoadingView loadingView;
    Button refreshButton;
    Animation rotateAnimation;
    ImageView backTopButton;
    MyListView postListView;
    TopicVoteView headerView;
    TopicDetailAdapter adapter;
    private LoadingViewBottom bottomLoadingView;
    private LinearLayout emptyContainer;
    private TextView footerTextView;
    private View emptyView;
    private int titleBarHeight = 0;
    int firstVisibleItem = 0;
    private int categoryId;
    private boolean fromHome;

    TopicApi dataLoader;
    TopicUiHandler uiHandler = new TopicUiHandler();
    /**
     * What codes for TopicUiHandler. Code 9, used for the delayed exposure check, is sent as a
     * bare literal.
     */
    final int codeLoad = 1;
    final int codeRefresh = 2;
    final int codeError = 3;
    final int codeTopicLoaded = 4;
    TopicDetailResult topicInfo;
    String topicId = "";
    String topicName = "";
    int currentPage;
    int totalPages;
    int postCount;
    int topicType;

    int lastVisibleItem = 0;
    boolean isLoading = false;
    boolean backTopLocked = false;
    ArrayList<Object> posts = new ArrayList<>();
    private LoadCallback loadCallback = new TopicDetailCallback(this);
    LoadCallback deleteCallback = new TopicDetailListCallback(this);

    //统计传递参数
    private String sourcePosition = "";
    private String sourceModule = "";
    private String sourceArgs = "";

    private int lastColor = 0; //当前颜色
    boolean needsRefresh = false; // 用于标记是否需要在onResume重新加载数据

    // 是否隐藏发帖按钮
    boolean hideAddPost = false;

    /**
     * The id goes in as a string, but onDestroy parses it as an integer for statistics.
     */
    public static void putTopicExtras(Intent i, String topicId, String topicName) {
        i.putExtra(TOPIC_ID_KEY, topicId);
        i.putExtra(TOPIC_NAME_KEY, topicName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initViews because initViews uses topicName for the title and the
        // adapter. The guarded call pair at the end is mirrored with the same guard in onDestroy.
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle b = mIntent.getExtras();
            if (b != null) {
                readExtras(b);
            }
        }
        setContentView(R.layout.activty_topic_detail);
        appContext = getApplicationContext();
        titleBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
        initViews();
        loadPosts(1);
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    public void readExtras(Bundle b) {
        // Statistics fields come straight from the intent and may be null. Every later use goes
        // through TextUtils.isEmpty. c_id defaults to 0.
        sourcePosition = getIntent().getStringExtra("pos");
        sourceModule = getIntent().getStringExtra("c_m");
        categoryId = getIntent().getIntExtra("c_id", 0);
        sourceArgs = getIntent().getStringExtra("args");
        fromHome = getIntent().getBooleanExtra("isFromHome", false);

        topicId = AppUtils.getBundleString(b, TOPIC_ID_KEY);
        topicName = AppUtils.getBundleString(b, TOPIC_NAME_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // lastColor starts at 0, so the first resume applies the theme color unless
        // themeColorPrimary itself is 0.
        if ((lastColor != AppConstants.themeColorPrimary)) {//当前颜色改变，则刷新
            lastColor = AppConstants.themeColorPrimary;
            colorCycleView.setColor(AppConstants.themeColorPrimary);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//3.0 以上设置不透明度
                colorCycleView.setAlpha(0.85f);
            }
        }


        // Set by onEvent(LunarInfo). loadPosts drops this call if a load is already running.
        if (needsRefresh) {
            loadPosts(1);
        }

        /** 统计活动详情进入次数 **/
        if (!TextUtils.isEmpty(topicId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("topic_id", topicId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Recorded on every resume, not once per creation.
            StatisticsUtils.recordEvent("page_view", -13, 7, 0, "", "" + jsonObject);
        }


    }

    @Override
    protected void onDestroy() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }

        if (!TextUtils.isEmpty(topicId)) {
            try {
                // Integer.valueOf throws on a non-numeric id. The catch lets onDestroy still reach
                // super.onDestroy.
                StatisticsUtils.recordEvent("return", Integer.valueOf(topicId), 7, 0, TextUtils.isEmpty(sourcePosition) ? "" : sourcePosition, "");

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        // A second return event is sent only for entries from home, keyed by categoryId.
        if (fromHome) {
            StatisticsUtils.recordEventWithArgs("return", categoryId, 1, 0, TextUtils.isEmpty(sourcePosition) ? "" : sourcePosition, TextUtils.isEmpty(sourceArgs) ? "" : sourceArgs, TextUtils.isEmpty(sourceModule) ? "" : sourceModule);
        }

        super.onDestroy();


    }

    /**
     * The header and footers are added before setAdapter; older ListView versions reject them
     * after an adapter is set.
     */
    private void initViews() {
        colorCycleView = (CycleView) findViewById(R.id.cv);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        titleText = (TextView) findViewById(R.id.text_title);
        if (!TextUtils.isEmpty(topicName)) {
            titleText.setText(topicName);
        }
        // The title starts hidden even when a name was passed.
        titleText.setVisibility(View.INVISIBLE);

        RelativeLayout title1 = (RelativeLayout) findViewById(R.id.rl_1);

        if (isThemeAttrPending) {
            // Height is 46dp plus the status bar. For example, at density 3 with a 72px status
            // bar: 138 + 72 = 210px.
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(AppConstants.screenWidth,
                    AppUtils.dp2px(appContext, 46) + titleBarHeight);
            titleBar.setLayoutParams(llp);
            title1.setLayoutParams(llp);
        }

        footerTextView = new TextView(this);
        // Bottom spacer is 1dp, or 48dp (144px at density 3) when the title bar is stretched.
        int footerHeight = AppUtils.dp2px(appContext, 1);
        if (isThemeAttrPending) {
            footerHeight = AppUtils.dp2px(appContext, 46 + 2);
        }
        footerTextView.setHeight(footerHeight);

        setThemeAttr((RelativeLayout) findViewById(R.id.rl_root_nochange));
        setThemeOnly(titleBar);

        backButton = (Button) findViewById(R.id.btn_back);
        shareButton = (Button) findViewById(R.id.btn_share);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_cycle);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loadingView1);

        backTopButton = (ImageView) findViewById(R.id.imageView_backTop);
        addPostButton = (FrameLayout) findViewById(R.id.fl_add_post);

        backTopButton.setOnClickListener(this);
        addPostButton.setOnClickListener(this);

        postListView = (MyListView) findViewById(R.id.my_listView);
        headerView = new TopicVoteView(this);
        postListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        postListView.setDivider(null);
        postListView.setDividerHeight(0);

        postListView.setItemsCanFocus(false);
        postListView.setVerticalFadingEdgeEnabled(false);
        postListView.setScrollingCacheEnabled(false);

        postListView.addHeaderView(headerView.getContentView());

        if (headerView != null && headerView.coverImage != null) {
            ETNetworkImageView iv = headerView.coverImage;
            ViewTreeObserver vto = iv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ParallaxLayoutListener(this, iv));
        }
        postListView.setOnRefreshListener(new HeaderRefreshListener(this));
        postListView.setOnScrollListener(new TopicDetailScrollListener(this));
        postListView.setOnItemClickListener(new TopicDetailItemClickListener(this));

        emptyView = LayoutInflater.from(ApplicationManager.appContext).inflate(R.layout.view_topic_nopost, null);
        emptyContainer = (LinearLayout) emptyView.findViewById(R.id.ll_area);
        emptyContainer.setVisibility(View.GONE);

        bottomLoadingView = new LoadingViewBottom(appContext);
        bottomLoadingView.getControlVisiableVG().setVisibility(View.GONE);
        bottomLoadingView.setBackground(R.drawable.blank);

        // Footers show below the posts in this order: empty notice, page loader, spacer.
        postListView.addFooterView(emptyView);
        postListView.addFooterView(bottomLoadingView);
        postListView.addFooterView(footerTextView);

        adapter = new TopicDetailAdapter(this, appContext, posts, topicName);
        postListView.setAdapter(adapter);
    }

    /**
     * Loads topic header data through loadCallback, separately from the post pages.
     */
    final void loadTopicData() {
        if (dataLoader == null) {
            dataLoader = new TopicApi(appContext);
        }
        dataLoader.loadTopicDetail(loadCallback, topicId, topicName);
    }

    /**
     * Only one load runs at a time. isLoading is set on the UI thread before the worker starts, so
     * a second call in between is rejected. With no network, codeError is posted with arg1 -1,
     * which shows the failure toast.
     */
    void loadPosts(int page) {
        if (isLoading) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Message msg = uiHandler.obtainMessage();
            msg.what = codeError;
            msg.arg1 = -1;
            uiHandler.sendMessage(msg);
            return;
        }
        isLoading = true;
        currentPage = page;

        if (dataLoader == null) {
            dataLoader = new TopicApi(appContext);
        }
        Thread thread = new Thread(new TopicDetailLoadTask(this, page));
        thread.start();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == shareButton) {
        } else if (v == backTopButton) {
            // While backTopLocked is set, taps on the back-to-top button do nothing.
            if (backTopLocked) {
                return;
            }
            if (AppConstants.displayMode >= Build.VERSION_CODES.LOLLIPOP) {
                postListView.setSelectionFromTop(0, 0);
            } else {
                postListView.setSelection(0);
            }
            backTopButton.setVisibility(View.GONE);
        } else if (v == addPostButton) {
            Intent i = new Intent(this, LifePublishActivity.class);
            LifePublishActivity.putTopicExtras(i, topicId, topicName);
            startActivity(i);
        }

    }

    /**
     * Ids of 0 or below and unknown types are ignored. Type 2 removes the matching post and lowers
     * the header count. Type 1 copies like, comment and collect state. Only the first match is
     * handled; the break right after remove stops the loop from reading shifted indices against
     * the old size.
     */
    public void onEvent(ThreadDeletedEvent e) {
        if (e == null) {
            return;
        }
        if (e.threadId > 0) {
            int size = posts.size();
            switch (e.type) {
                case 2:
                    for (int i = 0; i < size; i++) {
                        Object obj = posts.get(i);
                        if (obj instanceof LifePost) {
                            LifePost post = (LifePost) obj;
                            if (post != null && post.id == e.threadId) {
                                posts.remove(i);
                                adapter.setPosts(posts);
                                if (headerView != null) {
                                    postCount--;
                                    headerView.setCount(postCount);
                                }
                                break;
                            }
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < size; i++) {
                        Object obj = posts.get(i);
                        if (obj instanceof LifePost) {
                            LifePost post = (LifePost) obj;
                            if (post != null && post.id == e.threadId) {
                                post.isLiked = e.isLiked;
                                post.isUnliked = e.isUnliked;
                                post.likeCount = e.likeCount;
                                post.unlikeCount = e.unlikeCount;
                                post.commentCount = e.commentCount;
                                post.collectNum = e.collectNum;
                                post.isCollect = e.isCollect;
                                adapter.setPosts(posts);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only marks the list stale; the reload happens in the next onResume.
     */
    public void onEvent(LunarInfo info) {
        needsRefresh = true;
    }

    /**
     * Checks ad exposure of list rows between the computed top edge and the screen height.
     * Failures are only logged.
     */
    public void trackAdExposure() {
        try {
            int statusTop = AppUtils.getStatusBarHeight(this) + AppUtils.getStatusBarHeight(this) + AppUtils.dp2px(this,48);
            int statusBottom = AppConstants.screenHeight;
            AdExposureUtil.trackExposure(postListView, statusTop, statusBottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity, so messages run on the main thread, where the views may be
     * touched.
     */
    class TopicUiHandler extends Handler {
        final TopicDetailActivity activity = TopicDetailActivity.this;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeError:
                    // arg1 1000 suppresses the toast; the -1 from loadPosts shows it.
                    if (msg.arg1 != 1000) {
                        AppUtils.showToast(ApplicationManager.appContext,"加载失败，请检查网络后重试");
                    }

                    if (adapter == null) {
                        adapter = new TopicDetailAdapter(TopicDetailActivity.this, ApplicationManager.appContext, posts, topicName);
                        postListView.setAdapter(adapter);
                    }
                    loadingView.setVisibility(View.GONE);
                    break;
                case codeRefresh:
                    adapter.setPosts(posts);
                    // The page loader shows only while pages remain. For example, page 2 of 3
                    // shows it and page 3 of 3 hides it.
                    if (currentPage < totalPages) {
                        bottomLoadingView.getControlVisiableVG().setVisibility(View.VISIBLE);
                    } else {
                        bottomLoadingView.getControlVisiableVG().setVisibility(View.GONE);
                    }
                    break;
                case codeTopicLoaded:

                    try {
                        // A non-numeric topicId skips posting SizeInfo, but the header is still
                        // bound.
                        SizeInfo info = new SizeInfo(Integer.parseInt(topicId.trim()),topicType);
                        de.greenrobot.event.EventBus.getDefault().post(info);
                    } catch (Exception e) {
                    }

                    headerView.bindVoteData(topicInfo);

                    loadingView.setVisibility(View.GONE);
                    // INVISIBLE keeps the button's layout space when posting is hidden.
                    addPostButton.setVisibility(hideAddPost ? View.INVISIBLE : View.VISIBLE);

                    break;
                case codeLoad:
                    postDelayed(new HideViewRunnable(this), 300L);
                    if (adapter == null) {
                        adapter = new TopicDetailAdapter(TopicDetailActivity.this, ApplicationManager.appContext, posts, topicName);
                        postListView.setAdapter(adapter);
                    } else {
                        adapter.setPosts(posts);
                    }
                    loadingView.setVisibility(View.GONE);
                    if (posts == null || posts.size() == 0) {
                        emptyContainer.setVisibility(View.VISIBLE);
                    } else {
                        emptyContainer.setVisibility(View.GONE);
                    }
                    if (currentPage < totalPages) {
                        bottomLoadingView.getControlVisiableVG().setVisibility(View.VISIBLE);
                    } else {
                        bottomLoadingView.getControlVisiableVG().setVisibility(View.GONE);
                    }
                    // Repeated loads within 300ms collapse into one exposure check.
                    if (uiHandler.hasMessages(9)) {
                        uiHandler.removeMessages(9);
                    }
                    uiHandler.sendEmptyMessageDelayed(9, 300);
                    break;
                case 9:
                    trackAdExposure();
                    break;
                default:
                    break;
            }
        }
    }

}
