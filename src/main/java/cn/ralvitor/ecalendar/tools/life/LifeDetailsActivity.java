package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.bean.FeedItem;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.LifeGroup;
import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.ETIconTextView;
import cn.ralvitor.ecalendar.common.customviews.ETWebView;
import cn.ralvitor.ecalendar.common.customviews.KeyboardListenRelativeLayout;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.model.TimedEntry;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeDetailsActivity extends EFragmentActivity {
    public static boolean hasAdded;
    ImageView backTopButton;
    private PullToRefreshRelativeLayout refreshLayout;
    MyListView listView;
    private CommentAdapter commentAdapter;
    Button refreshButton;

    LinearLayout titleLayout;
    LinearLayout praiseActionLayout;
    LinearLayout commentActionLayout;

    private TextView nickText;
    private TextView cityText;
    private TopicAndUrlTextView descText;
    private ETNetworkImageView avatarImage;

    private TextView timeText;
    ETNetworkImageView coverImage;
    private TextView productTitleText;
    private TextView newTabTitle, hotTabTitle;
    FrameLayout newTabLayout, hotTabLayout;
    private TextView zanText;
    private TextView commentCountText;
    private ETIconTextView zanIcon;
    private TextView shareTipText;
    private LinearLayout wechatShareLayout;
    private LinearLayout momentsShareLayout;
    private LinearLayout weiboShareLayout;
    private LinearLayout qzoneShareLayout;
    private LinearLayout otherShareLayout;

    private TextView newTabText;
    private TextView hotTabText;
    private TextView commentNumText;
    LinearLayout pictureLayout;

    LinearLayout gdtLayout;
    private TextView gdtText;
    private GdtAdView gdtAdView;

    private LinearLayout remindLayout;
    private LoadingViewBottom bottomLoadingView;
    private TextView footerSpacer;
    private ImageView titleLineImage;
    RelativeLayout commentNumLayout;
    RelativeLayout commentTitleLayout;
    private TextView shareCountText;
    View keyboardMask;
    TextView commentButton;
    EditText commentInput;
    Button actionButton;
    RelativeLayout titleBarLayout;
    FrameLayout newTabFrame, hotTabFrame;
    private TopicClickListener pageListener = new LifeDetailsCallback(this);
    private ImageView topColorView;
    private ImageView headColorView;

    LinearLayout webViewLayout;
    private TextView commentNumTitle;
    ETWebView webView;

    Animation rotateAnimation;
    private LinearLayout bottomActionLayout;
    ImageView collectButton;
    private LinearLayout relatedLayout;
    private RelatedReadListBuilder relatedPostsView;

    private RelativeLayout noDataLayout;
    private TextView noDataText;

    LinearLayout shareLayout;

    int pictureMaxWidth, twoImageSize, halfScreenImageWidth;
    SignManager signManager;
    int statusBarHeight = 0;
    ImageView moreButton;
    ArrayList<Comment> comments = new ArrayList<>();
    CommentPopupMenu dialogHelper;
    ListPopupMenu actionHelper;
    boolean isPraising = false;
    TextView replyButton;
    FeedItem postDetail = new FeedItem();
    String shareTitle = "";
    KeyboardListenRelativeLayout commentInputLayout;
    LoadingView loadingView;
    private String objString = null;
    View headerView;
    int adItemId;
    int isAnchor = 0;
    private boolean dataLoaded = false;
    ArrayList<LifeGroup> relatedList = new ArrayList<>();
    private boolean fromLifeList = false;
    boolean isSendingComment = false;
    private TextView titleText;
    private boolean isHeaderReady = false;
    private ThreadDeletedEvent eventInfo = new ThreadDeletedEvent();
    Context appContext;
    String postId = null;
    long tagId;
    private String titleExtra = "";

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // currentAdId is static and shared by every instance, so onEvent can tell whether the page
        // in front is this post.
        currentAdId = adItemId;
        // The flag is cleared before it is handled, so a later resume cannot report the same share
        // or credit task twice.
        if (ShareBase.pendingShareResult) {
            ShareBase.pendingShareResult = false;
            requestShareTask();
            shareCallback.onShareFinished();
            if (postDetail.businessType == 2) {
                reportShareSuccess("weixin");
            }
        }
        if (postDetail.businessType == 2) {
            ADEventBean bean = new ADEventBean("page_view", System.currentTimeMillis(),
                    (int) tagId, 16, isAnchor);
            JSONObject object = new JSONObject();
            try {
                object.put("post_id", postId);
                bean.args = object + "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adManager.addAdEventUGC(this, bean);
        }
        // The web view is resumed by reflection and only after onPause has paused it.
        try {
            if (webView != null && webPaused) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isResumed = false;
    int tabMode = 1;
    boolean loadingComments = true;
    int firstVisibleItem;
    int lastVisibleItem;
    /** 已加载的评论页和服务器给出的总页数 */
    int loadedCount = 1;
    int totalCount = 1;
    /** 转发按钮，当前布局中没有 */
    View forwardButton;
    int commentTopOffset = 0;
    int finishMode = 0;
    private boolean webPaused = false;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                // Set only after the reflective call returns, so onResume never resumes a web view
                // that was not paused here.
                webPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad posts (businessType 2) get the cover and parallax header, and pull to refresh is turned
     * off. Other posts hide the cover and turn pull to refresh back on.
     */
    private void setupAdHeader() {
        if (postDetail.businessType == 2) {
            // The header is rebuilt once per activity. Removing the 1px spacer header a second
            // time, or re-adding the BELOW rule, must not happen on later calls.
            if (!isHeaderReady) {
                titleText.setVisibility(View.GONE);
                // Title fallback order: post title, then the "title" extra, then blank.
                if (!TextUtils.isEmpty(postDetail.title)) {
                    productTitleText.setText(postDetail.title);
                } else if (!TextUtils.isEmpty(titleExtra)) {
                    productTitleText.setText(titleExtra);
                } else {
                    productTitleText.setText("");
                }
                listView.removeHeaderView(headerSpacerView);
                listView.setParallaxImageView(coverImage);
                listView.setOnRefreshListener(new HeaderRefreshListener(this));
                refreshLayout.setIsCanPullToRefresh(false);
                ((RelativeLayout.LayoutParams) refreshLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
                coverImage.setVisibility(View.VISIBLE);
                titleBarLayout.setVisibility(View.VISIBLE);
                isHeaderReady = true;
            }
            // The cover image is reloaded on every call, even when the header was already set up.
            if (!TextUtils.isEmpty(postDetail.topImage)) {
                coverImage.loadImage(postDetail.topImage, R.drawable.city_weather_bg);
            }
        } else {
            coverImage.setVisibility(View.GONE);
            listView.setOnRefreshListener(null);
            refreshLayout.setIsCanPullToRefresh(true);
        }
    }

    /**
     * No read credit is asked for while the page is not in front.
     */
    private void reportReadTask() {
        if (isResumed && signManager.canDoTask("ZHWNL_READ")) {
            signManager.requestTaskStatus("ZHWNL_READ", new ReadCreditCallback(this), postId);
        }
    }

    /**
     * With an empty list the section is hidden. Otherwise its children are cleared and one
     * RelatedReadListBuilder is reused and filled again.
     */
    private void refreshRelatedList() {
        if (relatedList.size() == 0) {
            relatedLayout.setVisibility(View.GONE);
        } else {
            relatedLayout.setVisibility(View.VISIBLE);
            relatedLayout.removeAllViews();
            if (relatedPostsView == null) {
                relatedPostsView = new RelatedReadListBuilder(this);
            }
            relatedPostsView.populate(relatedList, postId, adItemId);
            relatedLayout.addView(relatedPostsView.getLayout(), new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDestroy() {
        // hasAdded is static, so it is reset here to keep its value from reaching the next details
        // page.
        hasAdded = false;
        if (shareDialog != null) shareDialog.unregisterEventBus();
        isResumed = false;
        try {
            // The item id for the "return" event is adItemId when positive, else postId parsed as
            // an int, else -1. A non-numeric postId throws, and the event is then not reported.
            int itemId = -1;
            if (adItemId > 0) itemId = adItemId;
            else if (!TextUtils.isEmpty(postId)) itemId = Integer.parseInt(postId);
            StatisticsUtils.reportEvent("return", itemId, mdType, 0, positionArg, adArgs, channelArg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            // The chrome client is cleared before the activity is destroyed.
            webView.setWebChromeClient(null);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (gdtAdView != null) {
            gdtAdView.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * Two outcomes per entry: when it targets the post on screen, hasAdded is updated and the page
     * is reloaded through message 103. Otherwise the cacheTime of the matching related card is
     * updated.
     */
    public void onEvent(TimedEntry entry) {
        try {
            if (entry.index != -1) {
                // With a specific item id, the on-screen post is updated only when the window has
                // no focus and the id is this page's adItemId.
                if (hasWindowFocus() || entry.index != adItemId) {
                    for (int i = 0; i < relatedList.size(); ++i) {
                        for (int j = 0; j < relatedList.get(i).items.size(); ++j) {
                            LifeCard item = relatedList.get(i).items.get(j);
                            if (item.itemId == entry.index) {
                                item.cacheTime = entry.time;
                                refreshRelatedList();
                                // break only leaves the inner loop, so the outer loop keeps
                                // scanning groups and refreshes again on every further match.
                                break;
                            }
                        }
                    }
                } else {
                    // A positive time means the entry exists, which makes message 103 load the
                    // page with "?alert=1".
                    hasAdded = entry.time > 0;
                    handler.sendEmptyMessage(103);
                }

            } else {
                // With item id -1, the on-screen post is matched by the static currentAdId instead
                // of the entry's id.
                if (!hasWindowFocus() && currentAdId == adItemId) {
                    hasAdded = entry.time > 0;
                    handler.sendEmptyMessage(103);
                } else {
                    for (int i = 0; i < relatedList.size(); ++i) {
                        for (int j = 0; j < relatedList.get(i).items.size(); ++j) {
                            LifeCard item = relatedList.get(i).items.get(j);
                            if (item.itemId == entry.index) {
                                item.cacheTime = entry.time;
                                refreshRelatedList();
                                break;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int currentAdId = -1;
    ShareDialog shareDialog;

    /**
     * Only tab modes 1 and 3 recolor the tabs. Any other value leaves the colors as they are.
     */
    final void updateTabColors() {
        // The header tabs and the pinned title tabs are colored together, so both always show the
        // same selection.
        if (tabMode == 1) {
            newTabText.setTextColor(AppConstants.themeColorPrimary);
            hotTabText.setTextColor(getResources().getColor(R.color.gray3));
            newTabTitle.setTextColor(AppConstants.themeColorPrimary);
            hotTabTitle.setTextColor(getResources().getColor(R.color.gray3));
        } else if (tabMode == 3) {
            newTabText.setTextColor(getResources().getColor(R.color.gray3));
            hotTabText.setTextColor(AppConstants.themeColorPrimary);
            newTabTitle.setTextColor(getResources().getColor(R.color.gray3));
            hotTabTitle.setTextColor(AppConstants.themeColorPrimary);
        }
    }

    @Override
    public boolean isScreenshotShare() {
        return true;
    }

    private void showCommentInput() {
        AppUtils.showSoftInput(commentInput);
        keyboardMask.setVisibility(View.VISIBLE);
    }

    final void hideCommentInput() {
        AppUtils.hideSoftInput(commentInput);
        keyboardMask.setVisibility(View.GONE);
    }

    String[] commentHints, defaultHints;
    private String[] shareTips;
    private boolean shouldAutoLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_details_activity);

        // Clears a share result left by an earlier page, so onResume of this page does not report
        // it.
        ShareBase.pendingShareResult = false;
        appContext = getApplicationContext();
        // Example: a screen height of 1920 px gives a web view minimum height of 1280 px.
        webViewMinHeight = AppConstants.screenHeight * 2 / 3;
        statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
        titleExtra = getIntent().getStringExtra("title");
        postId = getIntent().getStringExtra("tid");
        mdType = getIntent().getIntExtra("md", mdType);
        adItemId = getIntent().getIntExtra("ad_item_id", 0);
        isAnchor = getIntent().getIntExtra("is_anchor", isAnchor);
        objString = getIntent().getStringExtra("objstring");
        isForbidden = getIntent().getBooleanExtra("isForbiden", false);
        showKeyboard = getIntent().getBooleanExtra("showSoftKeyboard", false);
        fromLifeList = getIntent().getBooleanExtra("fromLifeList", false);
        needBack = getIntent().getBooleanExtra("isNeedBack2DRAct", false);
        hasAdded = getIntent().getBooleanExtra("hasAdded", false);
        tagId = getIntent().getLongExtra("tag_id", 0);
        // postId is never null after this, so later isEmpty and equals checks and the "tid" report
        // argument need no null check.
        if (postId == null) {
            postId = "";
        }
        // When the feedback extra is present, comments are loaded straight from initViews, so the
        // automatic load after the first detail message is turned off.
        if (getIntent().hasExtra("is_feedback")) {
            isFeedback = getIntent().getIntExtra("is_feedback", 0) == 1;
            shouldAutoLoad = false;
        }
        widgetInfo = getIntent().getStringExtra("widgetIdAndTime");
        positionArg = getIntent().getStringExtra("pos");
        adArgs = getIntent().getStringExtra("args");
        channelArg = getIntent().getStringExtra("c_m");
        // A widget launch updates the widget ad record, broadcasts the refresh and reports a click
        // before anything else is set up.
        if (!TextUtils.isEmpty(widgetInfo)) {
            userManager.setWidget(widgetInfo);
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_AD_UPDATE"));
            StatisticsUtils.reportEvent("click", adItemId, mdType, isAnchor, positionArg, "");
        }

        syncManager = SyncSettings.getInstance(appContext);
        getResources().getDisplayMetrics();
        commentHints = getResources().getStringArray(R.array.life_comment_arr);
        shareTips = getResources().getStringArray(R.array.life_share_arr);
        // Worked example at 1080 px wide and density 3: 24dp is 72 px, so pictureMaxWidth is
        // (1080-72)*3/4 = 756. twoImageSize is (1080-84)/2 = 498. halfScreenImageWidth is
        // (1080-72)/2 = 504.
        pictureMaxWidth = (AppConstants.screenWidth - AppUtils.dpToPx(this, 24)) * 3 / 4;
        twoImageSize = (AppConstants.screenWidth - AppUtils.dpToPx(this, 28)) / 2;
        halfScreenImageWidth = (AppConstants.screenWidth - AppUtils.dpToPx(this, 24)) / 2;
        signManager = SignManager.getInstance(appContext);
        de.greenrobot.event.EventBus.getDefault().register(this);
        adManager = PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir);
        // initViews must run after every extra is read, because it uses objString, isFeedback,
        // showKeyboard and statusBarHeight.
        initViews();
        runDelayed();
    }

    private void initViews() {
        actionButton = (Button) findViewById(R.id.button1);
        actionButton.setOnClickListener(mainClickListener);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(mainClickListener);
        moreButton.setVisibility(View.GONE);

        keyboardMask = findViewById(R.id.v_forkeyboard);
        keyboardMask.setOnClickListener(mainClickListener);
        shareCountText = (TextView) findViewById(R.id.tv_share);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(mainClickListener);
        collectButton.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.textView1);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title);
        commentTitleLayout = (RelativeLayout) findViewById(R.id.rl_comment_title_n);
        RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        // The title bar height includes the status bar height plus 46dp.
        if (isThemeAttrPending) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConstants.screenWidth, statusBarHeight
                    + AppUtils.dpToPx(appContext, 46));
            titleBarLayout.setLayoutParams(params);
            rl_1.setLayoutParams(params);
        }
        RelativeLayout rl_root_nochange = (RelativeLayout) findViewById(R.id.rl_root_nochange);

        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        String model = android.os.Build.MODEL;
        // Models whose name starts with "mi 2" get a software layer on the root. setLayerType
        // exists only from API 11.
        if (!TextUtils.isEmpty(model) && model.toLowerCase().startsWith("mi 2") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            rl_root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setThemeAttr(rl_root_nochange);
        setThemeOnly(rl_root);

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_layout);
        listView = (MyListView) findViewById(R.id.listView1);
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new LifeDetailsRefreshListener(this));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        noDataText = (TextView) findViewById(R.id.tv_nodata);
        bottomActionLayout = (LinearLayout) findViewById(R.id.action_bottom);
        titleLineImage = (ImageView) findViewById(R.id.imageView_line_title);
        commentButton = (TextView) findViewById(R.id.tv_comment);
        commentButton.setOnClickListener(mainClickListener);
        commentInputLayout = (KeyboardListenRelativeLayout) findViewById(R.id.rl_comment_input);
        commentInputLayout.setFocusable(true);
        commentInputLayout.setOnKeyboardStateChangedListener(new LifeKeyboardListener(this));
        backTopButton = (ImageView) findViewById(R.id.imageView_backTop);
        backTopButton.setOnClickListener(mainClickListener);
        loadingView = (LoadingView) findViewById(R.id.loadingView1);
        replyButton = (TextView) findViewById(R.id.button_reply);
        replyButton.setOnClickListener(mainClickListener);
        commentInput = (EditText) findViewById(R.id.editText1);
        // The hint index is picked from 0 to length-1. An empty hint array would throw here.
        commentInput.setHint(commentHints[new Random().nextInt(commentHints.length)]);
        topColorView = (ImageView) findViewById(R.id.iv_color);
        topColorView.setBackgroundColor(AppConstants.themeColorSecondary);
        headerView = getLayoutInflater().inflate(R.layout.life_details_activity_headview, null);
        nickText = (TextView) headerView.findViewById(R.id.textView_nick);
        cityText = (TextView) headerView.findViewById(R.id.textView_city);
        descText = (TopicAndUrlTextView) headerView.findViewById(R.id.textView_desc);
        timeText = (TextView) headerView.findViewById(R.id.textView_time);
        avatarImage = (ETNetworkImageView) headerView.findViewById(R.id.imageView2);
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        pictureLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_picture);
        webViewLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_webview);

        shareTipText = (TextView) headerView.findViewById(R.id.tv_share_tip);
        shareTipText.setText(shareTips[new Random().nextInt(shareTips.length)]);
        wechatShareLayout = (LinearLayout) headerView.findViewById(R.id.ll_wxpy);
        momentsShareLayout = (LinearLayout) headerView.findViewById(R.id.ll_wx_pyq);
        weiboShareLayout = (LinearLayout) headerView.findViewById(R.id.ll_sina);
        qzoneShareLayout = (LinearLayout) headerView.findViewById(R.id.ll_qzone);
        otherShareLayout = (LinearLayout) headerView.findViewById(R.id.ll_other);
        wechatShareLayout.setOnClickListener(shareClickListener);
        momentsShareLayout.setOnClickListener(shareClickListener);
        weiboShareLayout.setOnClickListener(shareClickListener);
        qzoneShareLayout.setOnClickListener(shareClickListener);
        otherShareLayout.setOnClickListener(shareClickListener);
        relatedLayout = (LinearLayout) headerView.findViewById(R.id.ll_related);

        commentNumLayout = (RelativeLayout) headerView.findViewById(R.id.rl_comment_num);
        commentNumText = (TextView) headerView.findViewById(R.id.tv_num);

        titleLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_title);
        titleLayout.setOnClickListener(mainClickListener);
        newTabFrame = (FrameLayout) headerView.findViewById(R.id.fl_new);
        hotTabFrame = (FrameLayout) headerView.findViewById(R.id.fl_hot);
        newTabText = (TextView) headerView.findViewById(R.id.tv_new);
        hotTabText = (TextView) headerView.findViewById(R.id.tv_hot);
        newTabFrame.setOnClickListener(mainClickListener);
        hotTabFrame.setOnClickListener(mainClickListener);

        commentNumTitle = (TextView) findViewById(R.id.tv_num_n);
        newTabLayout = (FrameLayout) findViewById(R.id.fl_new_n);
        hotTabLayout = (FrameLayout) findViewById(R.id.fl_hot_n);
        newTabTitle = (TextView) findViewById(R.id.tv_new_n);
        hotTabTitle = (TextView) findViewById(R.id.tv_hot_n);
        newTabLayout.setOnClickListener(mainClickListener);
        hotTabLayout.setOnClickListener(mainClickListener);
        updateTabColors();
        headColorView = (ImageView) headerView.findViewById(R.id.iv_color);
        headColorView.setBackgroundColor(AppConstants.themeColorSecondary);
        praiseActionLayout = (LinearLayout) findViewById(R.id.linearLayout_action1);
        commentActionLayout = (LinearLayout) findViewById(R.id.linearLayout_action2);
        zanText = (TextView) findViewById(R.id.tv_zan);
        commentCountText = (TextView) findViewById(R.id.tv_comment_num);
        zanIcon = (ETIconTextView) findViewById(R.id.ettv_zan);
        praiseActionLayout.setOnClickListener(mainClickListener);
        commentActionLayout.setOnClickListener(mainClickListener);
        gdtLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_gdt);
        gdtText = (TextView) headerView.findViewById(R.id.tv1);
        remindLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_remind_me);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(mainClickListener);

        coverImage = (ETNetworkImageView) headerView.findViewById(R.id.iv_cover);
        coverImage.setIsAnimationShow(true);
        // The width is divided by 16 before multiplying, so 1080 px gives 67*9 = 603 px, not 607.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConstants.screenWidth, AppConstants.screenWidth / 16 * 9);
        coverImage.setLayoutParams(params);
        productTitleText = (TextView) headerView.findViewById(R.id.tv_product_title);
        coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new LifeParallaxLayoutListener(this));
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_cycle);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // The header stays invisible until bindPostDetail has data to show.
        headerView.setVisibility(View.INVISIBLE);
        bottomLoadingView = new LoadingViewBottom(appContext);
        bottomLoadingView.setBackground(R.drawable.blank);
        // 内容为空的时候,不显示底部进度条
        bottomLoadingView.getControlVisiableVG().setVisibility(View.GONE);
        headerSpacerView = new TextView(this);
        headerSpacerView.setHeight(1);
        // Header order matters: the spacer sits at position 0 and the post header at 1, so the
        // first comment is position 2. setupAdHeader later removes the spacer for ad posts.
        listView.addHeaderView(headerSpacerView);
        listView.addHeaderView(headerView);
        footerSpacer = new TextView(this);
        footerSpacer.setHeight(AppUtils.dpToPx(this, 48));
        listView.addFooterView(bottomLoadingView);
        listView.addFooterView(footerSpacer);
        listView.setOnScrollListener(new DetailsScrollListener(this));
        listView.setOnItemClickListener(new DetailsItemClickListener(this));
        commentInput.setOnKeyListener(new DetailsKeyListener(this));

        commentAdapter = new CommentAdapter();
        listView.setAdapter(commentAdapter);
        // When a JSON string is passed in, the post is parsed at once and message 1 (stageLoaded)
        // binds it. Otherwise it is fetched on a background thread.
        if (!TextUtils.isEmpty(objString)) {
            parseDetailJson(objString);
            Message message = handler.obtainMessage();
            message.what = stageLoaded;
            handler.sendMessage(message);
        } else {
            loadPostById(postId);
            if (isFeedback) {
                loadComments(this, postId, 1);
            }
        }
        if (showKeyboard) {
            commentInputLayout.setVisibility(View.VISIBLE);
            // Position 2 is the first comment row after the two headers.
            listView.setSelection(2);
            showCommentInput();
        }

    }

    /**
     * Fills the header from postDetail. The post type picks the layout: RTEXT is HTML in the web
     * view, EXT_URL is a remote page in the web view, and anything else is text with a picture
     * grid.
     */
    private void bindPostDetail() {
        // Reset on every bind, so only an EXT_URL post leaves it true.
        isExternalUrl = false;
        headerView.setVisibility(View.VISIBLE);
        avatarImage.loadImage(postDetail.avatar, R.drawable.person_default);
        nickText.setText(postDetail.nick);
        if (postDetail.isShowTime == 1) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(postDetail.timeText);
        } else timeText.setVisibility(View.GONE);
        cityText.setText(postDetail.city);
        if (postDetail.type.equals("RTEXT")) { //富文本
            titleLayout.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);

            initWebView();
            // Load flags are cleared before every load, so the web view clients start from a fresh
            // state.
            webView.isLoadFinished = false;
            webView.isLoadFailed = false;
            webView.resetLoadState();
            StringBuffer sb = new StringBuffer();
            // The post content is wrapped in a page with a device-width viewport, and images are
            // capped to the page width.
            sb.append("<html><head>").append(
                    "<meta name=\"viewport\" content=\"initial-scale=1.0,width=device-width\" />").append(
                    "<style>img{max-width:100%;}</style>").append("</head><body>").append(postDetail.content).append(
                    "</body></html>");
            webView.loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", null);
            loadingView.setVisibility(View.GONE);
        } else if (postDetail.type.equals("EXT_URL")) { //外部网页
            isExternalUrl = true;
            titleLayout.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);

            initWebView();
            webView.isLoadFinished = false;
            webView.isLoadFailed = false;
            webView.resetLoadState();

            // hasAdded asks the page for its alert state by appending "?alert=1". Message 103 uses
            // the same rule.
            if (hasAdded) webView.loadUrl(postDetail.extUrl + "?alert=1");
            else webView.loadUrl(postDetail.extUrl);

        } else {
            titleLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(postDetail.content)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(LifeRequestUtils.buildSpannableText(postDetail.content, postDetail.goOut, true));
            } else {
                descText.setVisibility(View.GONE);
            }

            if (postDetail.imageUrls != null && postDetail.imageUrls.length > 0) {
                int photoSize = postDetail.imageUrls.length;
                // Old image views are removed first, so binding again does not duplicate the
                // pictures.
                pictureLayout.removeAllViews();
                pictureLayout.setVisibility(View.VISIBLE);
                if (photoSize <= 2) {
                    pictureLayout.setOrientation(LinearLayout.HORIZONTAL);
                    if (photoSize == 1) {
                        int imageWidth, imageHeight;
                        // Without a known size, one image gets a fixed portrait box, for example
                        // 504 x 756 px.
                        if (postDetail.coverHeight == 0 || postDetail.coverWidth == 0) {
                            imageWidth = halfScreenImageWidth;
                            imageHeight = pictureMaxWidth;
                        } else {
                            // Each side is capped at pictureMaxWidth, then one side is shrunk to
                            // keep the aspect ratio. Example with max 756: a 2000 x 1000 cover
                            // gives 756 x 756, and then the height becomes 1000*756/2000 = 378.
                            imageWidth = postDetail.coverWidth > pictureMaxWidth ? pictureMaxWidth : postDetail.coverWidth;
                            imageHeight = postDetail.coverHeight > pictureMaxWidth ? pictureMaxWidth : postDetail.coverHeight;
                            if (postDetail.coverWidth > 0 && postDetail.coverHeight > 0) {
                                if (postDetail.coverHeight * imageWidth > postDetail.coverWidth * imageHeight)
                                    imageWidth = postDetail.coverWidth * imageHeight / postDetail.coverHeight;
                                else
                                    imageHeight = postDetail.coverHeight * imageWidth / postDetail.coverWidth;
                            }
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                        params.setMargins(0, 0, AppUtils.dpToPx(this, 4), 0);

                        ETNetworkImageView imageView = new ETNetworkImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(params);
                        pictureLayout.addView(imageView);
                        imageView.loadImage(postDetail.imageUrls[0], -1);
                        // Each view's tag is its index in imageUrls, which imageClickListener uses
                        // to pick the image.
                        imageView.setTag(Integer.valueOf(0));
                        imageView.setOnClickListener(imageClickListener);

                    }
                    if (photoSize == 2) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(twoImageSize, twoImageSize);
                        params.setMargins(0, 0, AppUtils.dpToPx(this, 4), 0);

                        ETNetworkImageView imageView2 = new ETNetworkImageView(this);
                        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView2.setLayoutParams(params);
                        pictureLayout.addView(imageView2);
                        imageView2.loadImage(postDetail.imageUrls[0], -1);
                        imageView2.setTag(Integer.valueOf(0));
                        imageView2.setOnClickListener(imageClickListener);

                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(twoImageSize, twoImageSize);
                        ETNetworkImageView imageView3 = new ETNetworkImageView(this);
                        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView3.setLayoutParams(params2);
                        pictureLayout.addView(imageView3);
                        imageView3.loadImage(postDetail.imageUrls[1], -1);
                        imageView3.setTag(Integer.valueOf(1));
                        imageView3.setOnClickListener(imageClickListener);
                    }

                } else {
                    pictureLayout.setOrientation(LinearLayout.VERTICAL);
                    int showItemCount = 3;
                    // Rows are rounded up to fit three images per row. Example: 7 images give 3
                    // rows holding 3, 3 and 1.
                    int imageRow = photoSize / 3 + (photoSize % 3 == 0 ? 0 : 1);
                    // Example at 1080 px wide and density 3: (1080-108)/3 = 324 px square tiles.
                    int imageWidth = (AppConstants.screenWidth - AppUtils.dpToPx(this, 36)) / 3;
                    int imageHeight = photoSize == 1 ? imageWidth * 2 / 3 : imageWidth;
                    int margin = AppUtils.dpToPx(this, 1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,
                            imageHeight);
                    // One LayoutParams object is shared by all tiles, so they all get the same
                    // size and 1dp margins.
                    params.setMargins(margin, margin, margin, margin);

                    for (int i = 0; i < imageRow; i++) {
                        LinearLayout picRow = new LinearLayout(this);
                        picRow.setOrientation(LinearLayout.HORIZONTAL);
                        for (int j = 0; j < showItemCount; j++) {
                            int tempIndex = i * showItemCount + j;
                            if (tempIndex < photoSize) {
                                ETNetworkImageView imageView1 = new ETNetworkImageView(this);
                                imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                picRow.addView(imageView1, params);

                                imageView1.loadImage(postDetail.imageUrls[tempIndex], -1);
                                imageView1.setTag(Integer.valueOf(tempIndex));
                                imageView1.setOnClickListener(imageClickListener);
                            } else {
                                break;
                            }
                        }
                        pictureLayout.addView(picRow);
                    }
                }
            } else {
                pictureLayout.setVisibility(View.GONE);
            }

            loadingView.setVisibility(View.GONE);
        }
        updateCounters();
        updateCollectIcon();

        // Feedback posts never show the ad block, whatever sdkCount says.
        if (postDetail.isFeedback == 1 || isFeedback) {
            gdtLayout.setVisibility(View.GONE);
        }
        // sdkCount 1 reuses any existing ad view and resumes it. Any other value drops the ad
        // view.
        if (postDetail.sdkCount == 1) {
            if (gdtAdView == null) {
                gdtAdView = new GdtAdView(this, gdtText);
            }
            gdtLayout.removeAllViews();
            gdtLayout.addView(gdtAdView.getView());
            gdtAdView.resumeAd();
        } else {
            gdtLayout.removeAllViews();
            gdtAdView = null;
        }

        if (postDetail.isFeedback == 1) {
            commentInputLayout.setVisibility(View.VISIBLE);
        }
        // A JSON error stops the loop, and the reminder rows added before it stay.
        try {
            remindLayout.removeAllViews();
            if (!TextUtils.isEmpty(postDetail.alertsArray)) {
                JSONArray array = new JSONArray(postDetail.alertsArray);
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = (JSONObject) array.get(i);
                        RemindData data = new RemindData(obj);
                        RemindItemView itemView = new RemindItemView(this, data, postDetail.shareLink);
                        remindLayout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        } catch (JSONException e) {
        }
        bottomActionLayout.setVisibility(View.VISIBLE);
        // Forbidden posts keep the space of the bottom bar but hide it, and the comment count row
        // is hidden.
        if (isForbidden) {
            bottomActionLayout.setVisibility(View.INVISIBLE);
            titleLineImage.setVisibility(View.INVISIBLE);
            commentNumLayout.setVisibility(View.GONE);
        }
    }

    int webViewMinHeight;
    boolean isExternalUrl = false;

    /**
     * The web view is created once and reused for every later bind.
     */
    private void initWebView() {
        if (webView == null) {
            try {
                webView = new ETWebView(this);
                webView.setIsNeedReceive(true);
                webViewLayout.setMinimumHeight(webViewMinHeight);
                webView.setup(this, true);
                webViewLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                webView.setWebViewClient(new LifeDetailsWebViewClient(this));
                webView.setWebChromeClient(new LifeDetailsWebChromeClient(this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts below 1 hide their label instead of showing 0.
     */
    final void updateCounters() {
        if (postDetail.likeCount < 1)
            zanText.setVisibility(View.GONE);
        else {
            zanText.setVisibility(View.VISIBLE);
            zanText.setText(AppUtils.formatCount(postDetail.likeCount));
        }

        if (postDetail.commentCount < 1)
            commentCountText.setVisibility(View.GONE);
        else {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(AppUtils.formatCount(postDetail.commentCount));
        }

        if (postDetail.shareCount < 1)
            shareCountText.setVisibility(View.GONE);
        else {
            shareCountText.setVisibility(View.VISIBLE);
            shareCountText.setText(AppUtils.formatCount(postDetail.shareCount));
        }

        // The icon color and glyph follow isLike: 0 means not liked, any other value means liked.
        zanIcon.setTextColor(postDetail.isLike == 0
                ? getResources().getColor(R.color.gray2)
                : AppConstants.themeColorPrimary);
        zanIcon.setText(postDetail.isLike == 0 ? "\ue609" : "\ue611");

        zanText.setTextColor(postDetail.isLike == 0
                ? getResources().getColor(R.color.gray3)
                : AppConstants.themeColorPrimary);
        updateCommentCountVisibility();
    }

    boolean isForbidden = false;

    private void updateCollectIcon() {
        int icon = postDetail.isCollect == 0 ? R.drawable.icon_collect : R.drawable.icon_collected;
        collectButton.setImageResource(icon);
    }

    /**
     * This only ever shows the comment count row. A count dropping to 0 does not hide it again.
     */
    private void updateCommentCountVisibility() {
        if (postDetail.commentCount > 0) {
            commentNumLayout.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener imageClickListener = new DetailsImageClickListener(this);


    public void trackAdExposure() {
        try {
            int statusAndHeadHei = AppUtils.getStatusBarHeight(this) + AppUtils.getStatusBarHeight(this)
                    + AppUtils.dpToPx(this, 48);

            int tempHei = AppConstants.screenHeight - AppUtils.dpToPx(this, 50);

            AdExposureUtil.trackExposure(gdtLayout, statusAndHeadHei, tempHei);

            AdExposureUtil.trackExposure(relatedLayout, statusAndHeadHei, tempHei);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void loadPostById(String pid) {
        new DetailsLoadThread(this, pid).start();
    }

    /**
     * The existing FeedItem is filled in place, and shareTitle is taken after the fill so it
     * matches the new data.
     */
    final void parseDetailJson(String content) {
        if (postDetail == null) postDetail = new FeedItem();
        postDetail.fillFromJson(content);
        shareTitle = postDetail.displayTitle;

    }

    /**
     * The message codes below match the cases in MessageHandler. Code 1 is also posted directly
     * from initViews, and 103 is sent from onEvent.
     */
    MessageHandler handler = new MessageHandler();
    final int stageLoaded = 1;
    final int replyResult = 2;
    final int commentsLoaded = 3;
    final int moreCommentsLoaded = 4;
    final int refreshDetail = 5;
    final int toastMessage = 6;
    final int deleteDone = 7;
    final int commentDeleted = 8;
    final int loadError = 9;
    final int notifyComments = 10;
    final int loadFailed = 11;
    final int closeOnDone = 12;
    final int collectDone = 13;
    final int signTaskToast = 101;
    final int loadScript = 102;

    final void loadComments(Context c, String pid, int page) {
        new CommentPageLoadThread(this, c, pid, page).start();
    }

    final void submitReply(Context context, String text, String postId, String commentId) {
        new SendCommentThread(this, context, text, postId, commentId).start();

    }

    int webViewHeight;
    private int mdType = 7;

    private boolean isFeedback = false;

    private String positionArg = "", adArgs = "", channelArg = "";
    private boolean showKeyboard = false;

    boolean needBack = false;

    final void togglePostPraise() {
        new PraiseToggleThread(this).start();
    }

    final void reportPost() {
        new ReportThreadThread(this).start();
    }

    final void praiseComment(int position) {
        new ItemPraiseThread(this, position).start();
    }


    final void deletePost() {
        new DeleteMyThreadThread(this).start();

    }

    final void reportComment(String commentId) {
        new ReportCommentThread(this, commentId).start();
    }

    SyncSettings syncManager;

    final void deleteComment(int commentId, int position) {
        new DeleteCommentThread(this, commentId, position).start();

    }


    /**
     * Saves the post as a note dated now, at most once per activity instance, and marks the post
     * collected if it is not.
     */
    final void saveAsEvent(int isCollect) {
        if (isSaved) {
            AppUtils.showToast(appContext, "您已保存，无需重复操作");
        } else {
            WeatherBean bean = new WeatherBean();
            bean.flag = 5;
            bean.syncState = 0;
            bean.lineType = 1;
            // Title precedence: the "title" extra, then the post title, then blank.
            bean.title = TextUtils.isEmpty(titleExtra) ? (TextUtils.isEmpty(postDetail.title) ? ""
                    : postDetail.title) : titleExtra;
            bean.note = postDetail.content;
            bean.cycle = 0;
            Calendar calendar = Calendar.getInstance();
            bean.isNormal = 1;
            bean.startYear = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to store months 1 to 12.
            bean.startMonth = calendar.get(Calendar.MONTH) + 1;
            bean.startDate = calendar.get(Calendar.DATE);
            bean.startHour = calendar.get(Calendar.HOUR_OF_DAY);
            bean.startMinute = calendar.get(Calendar.MINUTE);

            // The reminder time is the same as the start time, with no advance.
            bean.notifyYear = bean.startYear;
            bean.notifyMonth = bean.startMonth;
            bean.notifyDate = bean.startDate;
            bean.notifyHour = bean.startHour;
            bean.notifyMinute = bean.startMinute;

            bean.advance = 0L;
            bean.timeMillis = calendar.getTimeInMillis();
            bean.catId = -1;
            bean.subCatId = 0;
            bean.extraTime = System.currentTimeMillis();

            // Only PHOTO posts attach their image URLs as media.
            if (postDetail.type.equals("PHOTO") && postDetail.imageUrls != null) {
                if (bean.dayMedias == null) bean.dayMedias = new ArrayList<Attachment>();
                for (String imgUrl : postDetail.imageUrls) {
                    Attachment attachment = new Attachment();
                    attachment.filePath = imgUrl;
                    attachment.action = "A";
                    bean.dayMedias.add(attachment);
                }
            }
            bean.city = settingManager.getCurrentCity();
            try {
                String session = settingManager.getCityKey();

                if (!TextUtils.isEmpty(session)) {
                    WeatherInfo opWeather = WeatherApi.loadCachedWeather(appContext, session);
                    int weatherIndex = opWeather.getTodayWeatherIndex();
                    // The forecast index is range-checked. Any error here is swallowed, and the
                    // note is saved without weather.
                    if (weatherIndex > -1 && weatherIndex < opWeather.dayForecasts.size()) {
                        ForecastDay day = opWeather.dayForecasts.get(weatherIndex);
                        boolean isDaytime = AppUtils.isDaytime(day);
                        bean.tempHigh = day.high;
                        bean.tempLow = day.low;
                        bean.weather = isDaytime ? day.dayType : day.nightType;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            bean.data = bean.toDataJson();

            CalendarDbManager manager = CalendarDbManager.getInstance(appContext);
            int eventId = (int) manager.insertEvent(bean);
            ReminderManager.getInstance(appContext).scheduleReminder(eventId, bean.flag, bean.lineType,
                    bean.subCatId);
            isSaved = true;

            AppUtils.showToast(appContext, "已保存到记事");
            // Saving also starts a collect request when the post is not collected yet.
            if (postDetail.isCollect == 0) startCollect();
            if (postDetail.businessType == 2) {
                ADEventBean adEventBean = null;
                // isCollect decides which ad event is reported: 0 reports "save_event", anything
                // else reports "collect".
                if (isCollect == 0) {
                    adEventBean = new ADEventBean("save_event", System.currentTimeMillis(), (int) tagId, 16, isAnchor);
                } else {
                    adEventBean = new ADEventBean("collect", System.currentTimeMillis(), (int) tagId, 16, isAnchor);
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("post_id", postId);
                    adEventBean.args = object + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adManager.addAdEventUGC(this, adEventBean);
            }
        }
    }


    String replyDraft = "";
    private String widgetInfo = "";
    private TextView headerSpacerView;

    @Override
    protected void onClose() {
        // The update is posted only when the handler recorded an action (1 for refresh, 2 for
        // delete) for a real thread id.
        if (eventInfo.type != 0 && eventInfo.threadId > 0) de.greenrobot.event.EventBus.getDefault().post(eventInfo);
        AppUtils.hideSoftInput(commentInput);
        super.onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With an empty activity stack and no needBack, MainActivity is opened
        // first, so leaving this page does not leave the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (applicationManager.getActivityIndex() > 0 || needBack) {
                close();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getAsGestureViewScale() {
        return 8;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with RESULT_OK means a reply was posted: the draft is cleared, the hint is
        // picked again, the keyboard is hidden, and page 1 of the comments is reloaded.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            replyDraft = "";
            Random random = new Random();
            commentInput.setHint(commentHints[random.nextInt(commentHints.length)]);
            InputMethodManager imm = (InputMethodManager) ApplicationManager.appContext.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            loadComments(this, postId, 1);

            de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
        }
    }

    private boolean isSaved = false;

    class CommentAdapter extends BaseAdapter {
        final LifeDetailsActivity activity = LifeDetailsActivity.this;

        CommentHolder holder;

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself. Listeners read the Comment from the comments list by
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View contentView, ViewGroup viewGroup) {
            if (contentView == null) {
                contentView = LayoutInflater.from(appContext).inflate(R.layout.life_details_activity_item, null);
                holder = new CommentHolder();
                holder.nickText = (TextView) contentView.findViewById(R.id.textView_nick);
                holder.descText = (TextView) contentView.findViewById(R.id.textView_desc);
                holder.timeText = (TextView) contentView.findViewById(R.id.textView_time);
                holder.avatarImage = (ETNetworkImageView) contentView.findViewById(R.id.imageView2);
                holder.avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
                holder.avatarImage.setOnClickListener(avatarClickListener);
                holder.moreImage = (ImageView) contentView.findViewById(R.id.imageView_more);
                holder.moreImage.setOnClickListener(moreClickListener);
                holder.zanNumText = (TextView) contentView.findViewById(R.id.tv_zan_num);
                holder.zanIcon = (ETIconTextView) contentView.findViewById(R.id.ettv_zan);
                holder.zanLayout = (LinearLayout) contentView.findViewById(R.id.ll_zan);
                holder.zanLayout.setOnClickListener(moreClickListener);
                holder.imageLayout = (LinearLayout) contentView.findViewById(R.id.ll_images);
                holder.imageGallery = new ImageGridView(appContext);
                holder.imageLayout.addView(holder.imageGallery);
                holder.bottomLine = (ImageView) contentView.findViewById(R.id.iv_bottom_line);
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.addressText = (TextView) contentView.findViewById(R.id.tv_address);

                contentView.setTag(holder);
            } else {
                holder = (CommentHolder) contentView.getTag();
            }
            try {
                Comment comment = comments.get(i);
                // The last user's nick and avatar take precedence over the comment author's when
                // lastUserNick is set.
                if (!TextUtils.isEmpty(comment.lastUserNick)) {
                    holder.nickText.setText(comment.lastUserNick);
                    holder.avatarImage.loadImage(comment.lastUserAvatar, R.drawable.person_default);
                } else {
                    holder.nickText.setText(comment.nick);
                    holder.avatarImage.loadImage(comment.avatar, R.drawable.person_default);
                }

                if (postDetail.isFeedback == 1) {
                    holder.zanNumText.setVisibility(View.INVISIBLE);
                    holder.zanIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.zanNumText.setVisibility(View.VISIBLE);
                    holder.zanIcon.setVisibility(View.VISIBLE);
                }

                holder.descText.setText("");
                if (!TextUtils.isEmpty(comment.replyNick)) {
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(AppConstants.themeColorPrimary);
                    // Only the "@nick:" prefix is colored. Example: replyNick "abc" colors
                    // characters 0 to 5 of "@abc:text".
                    String beFollowedNick = "@" + comment.replyNick + ":" + comment.content;
                    SpannableStringBuilder nickSS = new SpannableStringBuilder(beFollowedNick);
                    nickSS.setSpan(foregroundSpan, 0, ("@" + comment.replyNick + ":").length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.descText.setText(nickSS);
                } else {
                    holder.descText.setText(comment.content);
                }

                if (comment.praiseNum > 0) {
                    holder.zanNumText.setText("" + comment.praiseNum);
                } else {
                    // A single space is shown instead of a zero count.
                    holder.zanNumText.setText(" ");
                }

                holder.timeText.setText(comment.createTime);
                // The row position is stored as the tag on the clickable views, so the shared
                // listeners know which comment was tapped.
                holder.moreImage.setTag(Integer.valueOf(i));
                holder.zanLayout.setTag(Integer.valueOf(i));
                holder.avatarImage.setTag(Integer.valueOf(i));
                holder.zanNumText.setTextColor(comment.hasPraised == 0
                        ? Color.argb(50, 0, 0, 0)
                        : AppConstants.themeColorPrimary);
                holder.zanIcon.setTextColor(comment.hasPraised == 0
                        ? Color.argb(50, 0, 0, 0)
                        : AppConstants.themeColorPrimary);
                holder.zanIcon.setText(comment.hasPraised == 0 ? "\ue609" : "\ue611");
                // The ad is resumed whenever row 7 is bound.
                if (i == 7 && gdtAdView != null) {
                    gdtAdView.resumeAd();
                }

                //设置评论内容的图片
                if (comment.imageUrls.size() > 0) {
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.imageGallery.setOnImageItemClickListener(new LifeImageClickListener(this, i));
                    holder.imageGallery.setData(comment.imageUrls);
                } else {
                    holder.imageLayout.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(comment.address)) {
                    holder.addressText.setVisibility(View.GONE);
                } else {
                    holder.addressText.setVisibility(View.VISIBLE);
                    holder.addressText.setText(comment.address);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contentView;
        }

        class CommentHolder {
            TextView nickText, descText, timeText, zanNumText, addressText;
            ETNetworkImageView avatarImage;
            ImageView moreImage, bottomLine;
            ETIconTextView zanIcon;
            LinearLayout zanLayout, imageLayout;
            ImageGridView imageGallery;
        }


    }

    int pendingPosition = -1;

    View.OnClickListener mainClickListener = new DetailsClickListener(this);
    private View.OnClickListener moreClickListener = new ItemActionClickListener(this);

    // 通过 webh: 链接回传网页高度
    private String scrollHeightScript = "javascript:var a=document.createElement('a');a.href='webh:'+document.body.scrollHeight;setTimeout(function() {var e = document.createEvent('MouseEvents');e.initEvent('click', true, true);a.dispatchEvent(e);}, 100);";

    @Override
    public void showSharePopWindow(Uri uri) {
        // Only screenshot URIs open the share flow. The second task is posted 100 ms after the
        // first.
        if (AppUtils.isScreenshot(this, uri)) {
            handler.post(new ShowShareScreenshotTask(this));
            handler.postDelayed(new TakeScreenshotTask(this), 100);
        }
    }

    private View.OnClickListener avatarClickListener = new DetailsMyThreadClickListener(this);

    private void requestShareTask() {
        if (signManager.canDoTask("ZHWNL_SHARE")) {
            signManager.requestTaskStatus("ZHWNL_SHARE", new ShareCreditCallback(this), "");
        }
    }

    private View.OnClickListener shareClickListener = new ShareClickListener(this);
    ShareDialog.ShareDialogListener shareCallback = new ShareCallback(this);

    private void startRefresh() {
        new Thread(new FetchMoldListTask(this)).start();
    }

    private void startCollect() {
        new Thread(new PostActionTask(this)).start();
    }


    /**
     * A new dialog is built for each share. md picks a direct channel ("wx", "pyq", "weibo", "qq",
     * "qzone", "copy"), and any other value shows the full dialog.
     */
    public void shareTo(String md) {
        shareDialog = new ShareDialog(this);
        shareDialog.setShareListener(shareCallback);
        shareDialog.setSignEnabled(true);
        shareDialog.setSkipRequest();
        shareDialog.dismiss();
        shareDialog.prepareToShow();
        // Default thumbnail width matches a grid tile, for example (1080-108)/3 = 324 px. With one
        // or two pictures the first view's real width is used instead.
        int imageWidth = (AppConstants.screenWidth - AppUtils.dpToPx(
                appContext.getApplicationContext(), 36)) / 3;
        if (pictureLayout.getChildCount() > 0 && postDetail.imageUrls.length <= 2) {
            try {
                ETNetworkImageView imageView = (ETNetworkImageView) pictureLayout.getChildAt(0);
                imageWidth = imageView.getViewWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String imageUrl = "", thumbPath = "";
        // Image precedence: the first post image, then the cover URL, else no image.
        if (postDetail.imageUrls != null && postDetail.imageUrls.length > 0) {
            imageUrl = postDetail.imageUrls[0];
            thumbPath = ImageCacheManager.getInstance(appContext).getThumbUrl(postDetail.imageUrls[0], imageWidth);
        } else if (!TextUtils.isEmpty(postDetail.coverUrl)) {
            imageUrl = postDetail.coverUrl;
            thumbPath = ImageCacheManager.getInstance(appContext).getThumbUrl(postDetail.coverUrl, imageWidth);
        }
        shareDialog.setShareInfo(
                appContext.getString(R.string.app_name3), shareTitle, thumbPath,
                postDetail.shareLink);
        if (!TextUtils.isEmpty(imageUrl)) ShareDialog.shareData.setImageUrl(imageUrl);
        if (postDetail.businessType == 2)
            shareDialog.setPostInfo(tagId, postId);

        shareDialog.initShareChannels();

        switch (md) {
            case "wx":
                ShareDialog.shareData.shareTo(1);
                reportShare("weixin");
                break;
            case "pyq":
                ShareDialog.shareData.shareTo(2);
                reportShare("weixin_moments");
                break;
            case "weibo":

                ShareDialog.shareData.shareTo(3);
                reportShare("weibo");
                break;
            case "qq":
                ShareDialog.shareData.shareTo(4);
                reportShare("QQ");
                break;
            case "qzone":
                ShareDialog.shareData.shareTo(5);
                reportShare("QQzone");
                break;
            case "copy":
                ShareDialog.shareData.shareTo(6);
                reportShare("link");
                break;
            default:
                shareDialog.show();
                break;
        }
    }

    PeacockManager adManager;

    final void reportShare(String md) {
        ADEventBean adEventBean = new ADEventBean("share", System.currentTimeMillis(), (int) tagId, 16, isAnchor);
        JSONObject object = new JSONObject();
        try {
            object.put("post_id", postId);
            object.put("share_to", md);
            adEventBean.args = object + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adManager.addAdEventUGC(this, adEventBean);
    }

    private void reportShareSuccess(String md) {
        // Sent only with a nonzero tagId and a non-empty postId. The anchor argument is always 0
        // here, unlike reportShare.
        if (tagId != 0 && !TextUtils.isEmpty(postId)) {
            ADEventBean adEventBean = new ADEventBean("share_success", System.currentTimeMillis(), (int) tagId, 16, 0);
            JSONObject object = new JSONObject();
            try {
                object.put("post_id", postId);
                object.put("share_to", md);
                adEventBean.args = object + "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adManager.addAdEventUGC(appContext, adEventBean);
        }
    }

    class MessageHandler extends Handler {
        final LifeDetailsActivity activity = LifeDetailsActivity.this;
        @Override
        public void handleMessage(Message message) {
            // Messages from background threads that arrive after finish() are dropped, so no views
            // are touched on a closing screen.
            if (isFinishing()) return;
            switch (message.what) {
                case deleteDone:
                    eventInfo.type = 2;
                    eventInfo.threadId = postDetail.id;
                    AppUtils.showToast(LifeDetailsActivity.this, R.string.delete_my_thread_success);
                    de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
                    close();
                    break;
                case stageLoaded:
                    dataLoaded = true;
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    bottomActionLayout.setVisibility(isForbidden ? View.GONE : View.VISIBLE);
                    titleLineImage.setVisibility(isForbidden ? View.GONE : View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    collectButton.setVisibility(View.VISIBLE);
                    if (refreshLayout.isRefreshing()) refreshLayout.reset();
                    bindPostDetail();
                    // Comments, the delayed header action and the ad page view run only for the
                    // first stageLoaded. A pull to refresh binds again without repeating them.
                    if (shouldAutoLoad) {
                        shouldAutoLoad = false;
                        loadComments(LifeDetailsActivity.this, postId, 1);
                        if (fromLifeList) postDelayed(new LifeHeaderClickRunnable(this), 500);
                        if (postDetail.businessType == 2) {
                            ADEventBean adEventBean = new ADEventBean("page_view", System.currentTimeMillis(), (int) tagId, 16, isAnchor);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("post_id", postId);
                                adEventBean.args = object + "";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            adManager.addAdEventUGC(LifeDetailsActivity.this, adEventBean);
                        }
                    }
                    setupAdHeader();
                    if (!isFeedback && postDetail.isFeedback == 0) {
                        if (postDetail.businessType == 2) {
                            postDelayed(new LifeHideViewRunnable(this), 300);
                        } else startRefresh();
                    }
                    reportReadTask();
                    break;
                case refreshDetail:
                    updateCounters();
                    eventInfo.type = 1;
                    eventInfo.threadId = postDetail.id;
                    eventInfo.isLiked = postDetail.isLike;
                    eventInfo.isUnliked = postDetail.isUnlike;
                    eventInfo.likeCount = postDetail.likeCount;
                    eventInfo.unlikeCount = postDetail.unlikeCount;
                    eventInfo.commentCount = postDetail.commentCount;
                    eventInfo.collectNum = postDetail.collectNum;
                    eventInfo.isCollect = postDetail.isCollect;
                    break;
                case toastMessage:
                    try {
                        String errorMessage = (String) message.obj;
                        AppUtils.showToast(appContext, errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case commentsLoaded:
                    try {
                        // A first-page load replaces the list, while moreCommentsLoaded appends to
                        // it.
                        comments.clear();
                        comments.addAll((ArrayList<Comment>) message.obj);
                        commentAdapter.notifyDataSetChanged();

                        // The bottom loader stays visible while more pages remain (firstVisibleItem <
                        // lastVisibleItem).
                        if (firstVisibleItem < lastVisibleItem) {
                            bottomLoadingView.getControlVisiableVG().setVisibility(View.VISIBLE);
                        } else {
                            bottomLoadingView.getControlVisiableVG().setVisibility(View.GONE);
                        }
                        updateCommentCountVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case notifyComments:
                    commentAdapter.notifyDataSetChanged();
                    break;
                case moreCommentsLoaded:
                    try {
                        comments.addAll((ArrayList<Comment>) message.obj);
                        commentAdapter.notifyDataSetChanged();
                        if (firstVisibleItem < lastVisibleItem) {
                            bottomLoadingView.getControlVisiableVG().setVisibility(View.VISIBLE);
                        } else {
                            bottomLoadingView.getControlVisiableVG().setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case replyResult:
                    // 1000 means success. Known error codes map to their own messages, and any
                    // other code gets the generic reply failure text.
                    if (message.arg1 == 1000) {
                        AppUtils.showToast(LifeDetailsActivity.this, "回复成功");
                        InputMethodManager imm = (InputMethodManager) ApplicationManager.appContext.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                        loadComments(LifeDetailsActivity.this, postId, 1);
                        de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
                    } else {
                        String errorMessage;
                        switch (message.arg1) {
                            case 4000:
                                errorMessage = appContext.getString(R.string.life_publish_error_5);
                                break;
                            case 4001:
                                errorMessage = appContext.getString(R.string.life_publish_error_2);
                                break;
                            case 4002:
                                errorMessage = appContext.getString(R.string.life_publish_error_3);
                                break;
                            case 4010:
                                errorMessage = appContext.getString(R.string.life_publish_error_6);
                                break;
                            case 4011:
                                errorMessage = appContext.getString(R.string.life_publish_error_7);
                                break;
                            default:
                                errorMessage = appContext.getString(R.string.life_msg_reply_fail);
                                break;
                        }
                        AppUtils.showToast(LifeDetailsActivity.this, errorMessage);
                    }
                    break;
                case signTaskToast:
                    AppUtils.showToast(appContext, message.obj + getString(R.string.sign_task_complete)
                            + message.arg1 + getString(R.string.sign_coins));
                    break;
                case loadScript:
                    if (webView != null) {
                        webView.loadUrl(scrollHeightScript);
                    }
                    break;
                case 103:
                    if (hasAdded) {
                        webView.loadUrl(postDetail.extUrl + "?alert=1");
                        break;
                    }
                    webView.loadUrl(postDetail.extUrl);
                    break;
                case commentDeleted:
                    // arg1 is the index of the removed comment in the comments list.
                    comments.remove(message.arg1);
                    commentAdapter.notifyDataSetChanged();
                    AppUtils.showToast(LifeDetailsActivity.this, R.string.delete_my_thread_success);
                    de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
                    break;
                case loadError:
                    noDataText.setText(getString(R.string.life_publish_error_6));
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    bottomActionLayout.setVisibility(View.GONE);
                    titleLineImage.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    collectButton.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) refreshLayout.reset();
                    refreshLayout.setIsCanPullToRefresh(false);
                    AppUtils.showToast(LifeDetailsActivity.this, R.string.life_publish_error_6);
                    break;
                case closeOnDone:
                    if (postDetail.businessType == 2) {
                        close();
                    } else {
                        refreshRelatedList();
                    }
                    break;
                case loadFailed:
                    // A failed load replaces the screen only when nothing was shown yet. A failed
                    // refresh keeps the loaded post on screen.
                    if (!dataLoaded) {
                        moreButton.setVisibility(View.GONE);
                        noDataText.setText(getString(R.string.getDataFailed2));
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        bottomActionLayout.setVisibility(View.GONE);
                        titleLineImage.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        collectButton.setVisibility(View.GONE);
                    }
                    if (refreshLayout.isRefreshing()) refreshLayout.reset();
                    if (postDetail.businessType == 2) {
                        postDelayed(new LifeHideViewRunnable(this), 300);
                    }
                    break;
                case collectDone: {
                    postDetail.collectNum++;
                    postDetail.isCollect = 1;
                    updateCollectIcon();
                    // Chains to refreshDetail, so the counters and eventInfo pick up the new
                    // collect state.
                    sendEmptyMessage(refreshDetail);
                    break;
                }
                default:
                    break;
            }
        }
    }

}
