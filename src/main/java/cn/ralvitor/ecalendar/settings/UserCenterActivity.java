package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.bean.UnreadCount;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.model.AlarmInfo;
import cn.ralvitor.ecalendar.model.UserInfoSyncedEvent;
import cn.ralvitor.ecalendar.settings.skin.DiySkinActivity;
import cn.ralvitor.ecalendar.sign.CreditActivity;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.BindPhoneActivity;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar.sync.counter.SyncEvent;
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar.sync.weibo.ShareSyncManager;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.LifeMessageActivity;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.life.StackBlurUtil;
import cn.ralvitor.ecalendar.tools.life.TagsManageActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;
import cn.psea.sdk.PeacockManager;

import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息页面
 */
public class UserCenterActivity extends EFragmentActivity implements View.OnClickListener {
    private RelativeLayout feedLayout;
    private RelativeLayout creditLayout;
    private RelativeLayout bindPhoneLayout;
    private RelativeLayout bindWeixinLayout;
    private TextView feedBackHotText;
    private TextView bindPhoneState;
    TextView bindWeixinState;
    private CustomCircleView redPointView;
    private PullRefreshScrollView pullRefreshLayout;
    ImageView topBgImage;
    private ImageView weixinLine;
    ImageView bindWeixinImage;
    private ImageView topBgBlackImage;
    LoginDialog pubNoticeItem;
    LoadingView loadingView;
    boolean isBound;
    LoginResult dataHelper;
    SyncSettings accountPrefs;
    ECalendarPrefs settingsManager;
    AccountPrefs bindManager;
    private CalendarDbManager messageManager;

    // 消息数
    private int syncMessageCount;
    private int unsyncNum;
    private RelativeLayout navbarLayout;
    UnreadCount bannerData;
    private String lastUserId;
    private ThirdPartyTokenManager accountStorage;
    float overscrollOffset;
    private ValueAnimator offsetAnimator;
    private AdDexBean adData;
    private RelativeLayout topLayout;
    private RelativeLayout contentLayout;
    RelativeLayout navbarBgLayout;
    ProgressBar progressBar;
    private Button backButton;
    private TextView userNameText;
    private TextView syncTimeText;
    TextView pointsText;
    private TextView adText;
    private RelativeLayout messageLayout;
    private CustomCircleView pointView;
    private ETADLayout adLayout;
    ETNetworkImageView avatarImage;
    private LinearLayout preferenceLayout;
    private LinearLayout themeLayout;
    private LinearLayout itemsLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout praiseLayout;
    private RelativeLayout settingLayout;
    Messenger serviceMessenger = null;
    Messenger replyMessenger = null;

    private final int msgSyncStatsLoaded = 100;
    private final int msgSyncStatsFailed = 200;
    private final int msgCreditsLoaded = 300;
    private final int msgWeixinBindSuccess = 700;
    private final int msgWeixinBindFailed = 800;

    int navbarAlpha = 0;

    private ServiceConnection syncServiceConnection = new UserCenterServiceConnection(this);
    Handler uiHandler = new UserCenterHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_center);
        initViews();
        // initViews must come first, because the loaders below use the views and prefs it assigns.
        loadAdData();
        // Sync status, the profile fetch and account verification run only for a logged-in user.
        // Otherwise this activity is recorded as the top activity, and onDestroy clears that
        // again.
        if (AccountChecker.isLoggedIn(getApplicationContext())) {
            loadSyncStatus();
            loadUserInfo();
            bindAccount();
        } else {
            ApplicationManager.topActivity = this;
        }
    }

    /**
     * Shows the title of the first item in the personal ad list. The banner is hidden when the
     * list is null or empty, when that title is empty, or when parsing throws. adData stays set
     * when only the title is empty.
     */
    private void loadAdData() {
        try {
            AdList adList = AdList.fromJson(PeacockManager.getInstance(getApplicationContext(),
                    AppConstants.exitPageDir).getCommonADJSONData(this, 33, "personal"), userManager);
            if (adList != null && adList.items.size() > 0) {
                adData = adList.items.get(0);
                String title = adData.title;
                if (!TextUtils.isEmpty(title)) {
                    adLayout.setVisibility(View.VISIBLE);
                    adText.setText(title);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Captures lastUserId once; later calls compare it with the current sync account to detect a
     * switch.
     */
    private void initViews() {
        accountStorage = new ThirdPartyTokenManager(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        settingsManager = ECalendarPrefs.getInstance(this);
        accountPrefs = SyncSettings.getInstance(this);
        bindManager = AccountPrefs.getInstance(this);
        lastUserId = accountPrefs.getSynAccount();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (Button) findViewById(R.id.btn_back);
        loadingView = (LoadingView) findViewById(R.id.ll_progress);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        navbarLayout = (RelativeLayout) findViewById(R.id.rl_navbar);
        navbarBgLayout = (RelativeLayout) findViewById(R.id.rl_navbar_bg);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        pointsText = (TextView) findViewById(R.id.tv_jifen);
        adText = (TextView) findViewById(R.id.tv_huafei);
        adLayout = (ETADLayout) findViewById(R.id.layout_huafei);
        avatarImage = (ETNetworkImageView) findViewById(R.id.iv_user_avatar);
        syncTimeText = (TextView) findViewById(R.id.tv_ugc_num_time);
        messageLayout = (RelativeLayout) findViewById(R.id.rl_msg);
        pointView = (CustomCircleView) findViewById(R.id.ccv_point);
        preferenceLayout = (LinearLayout) findViewById(R.id.ll_pianhao);
        themeLayout = (LinearLayout) findViewById(R.id.ll_theme);
        itemsLayout = (LinearLayout) findViewById(R.id.layout_items);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.layout_bind_phone);
        bindWeixinLayout = (RelativeLayout) findViewById(R.id.layout_bind_weixin);
        bindPhoneState = (TextView) findViewById(R.id.tv_bind_phone_state);
        bindWeixinState = (TextView) findViewById(R.id.tv_bind_weixin_state);
        bindWeixinImage = (ImageView) findViewById(R.id.img_bind_weixin);
        creditLayout = (RelativeLayout) findViewById(R.id.rl_credit);
        inviteLayout = (RelativeLayout) findViewById(R.id.layout_invite);
        timeLayout = (RelativeLayout) findViewById(R.id.layout_time);
        praiseLayout = (RelativeLayout) findViewById(R.id.layout_haoping);
        feedLayout = (RelativeLayout) findViewById(R.id.layout_feed);
        settingLayout = (RelativeLayout) findViewById(R.id.layout_setting);
        feedBackHotText = (TextView) findViewById(R.id.tv_feed_back_hot);
        pullRefreshLayout = (PullRefreshScrollView) findViewById(R.id.pull_to_refresh_layout);
        topBgImage = (ImageView) findViewById(R.id.img_top_bg);
        topBgBlackImage = (ImageView) findViewById(R.id.img_top_bg_black);
        weixinLine = (ImageView) findViewById(R.id.weixin_line);
        redPointView = (CustomCircleView) findViewById(R.id.ccv_red_point);

        pullRefreshLayout.setOnPullRefreshListener(new UserCenterScrollListener(this));
        // When isThemeAttrPending is set, the header reaches under the status bar. The background
        // images are 203dp plus the status bar height, and the top layout and the 46dp navbar are
        // pushed down by the status bar height. For example, if dipToPx gives 609 for 203 and the
        // status bar is 72, the images are 681 pixels tall.
        if (isThemeAttrPending) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.getStatusBarHeight(this) + AppUtils.dipToPx(this, 203));
            topBgImage.setLayoutParams(params);
            topBgBlackImage.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 203));
            params1.topMargin = AppUtils.getStatusBarHeight(this);
            topLayout.setLayoutParams(params1);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 46));
            params2.topMargin = AppUtils.getStatusBarHeight(this);
            navbarLayout.setLayoutParams(params2);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 46) + AppUtils.getStatusBarHeight(this));
            navbarBgLayout.setLayoutParams(params3);
        }
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);

        contentLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        preferenceLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        creditLayout.setOnClickListener(this);
        feedLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        pointsText.setOnClickListener(this);
        adLayout.setOnClickListener(this);
        bindWeixinLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);

        int dotColor = getResources().getColor(R.color.black_20);
        int bgColor = getResources().getColor(R.color.black_20);
        int dotColor1 = getResources().getColor(R.color.black_10);
        int bgColor1 = getResources().getColor(R.color.black_10);

        AppUtils.setViewBackground(pointsText, 1, dotColor, bgColor, dotColor1, bgColor1,
                AppUtils.dipToPx(this, 14));
        dotColor = getResources().getColor(R.color.black_20);
        bgColor = getResources().getColor(R.color.black_20);
        dotColor1 = getResources().getColor(R.color.color_ff7f00);
        bgColor1 = getResources().getColor(R.color.color_ff7f00);
        AppUtils.setViewBackground(adLayout, 1, dotColor, bgColor, dotColor1, bgColor1,
                AppUtils.dipToPx(this, 2));
    }

    /**
     * Sends message -1 with replyTo set so the service can answer through replyMessenger. Does
     * nothing while serviceMessenger is null.
     */
    public void registerSyncClient() {
        if (serviceMessenger != null) {
            Message message = Message.obtain(null, -1, 0, 0);
            message.replyTo = replyMessenger;
            try {
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if it is not running. The isBound check avoids a
        // second bind.
        if (!isBound) {
            // 绑定到同步服务。
            bindService(new Intent(getApplicationContext(), SynService.class), syncServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        // Message -2 is sent before unbinding, while serviceMessenger is still set. A send failure
        // is only logged.
        if (serviceMessenger != null) {
            try {
                Message message = Message.obtain(null, -2, 0, 0);
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isBound) {
            unbindService(syncServiceConnection);
            // Cleared so that the next onStart binds again.
            isBound = false;
        } else {
            stopService(new Intent(getApplicationContext(), SynService.class));
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //背景渐变
        int r = Color.red(AppConstants.themeColorPrimary);
        int g = Color.green(AppConstants.themeColorPrimary);
        int b = Color.blue(AppConstants.themeColorPrimary);

        navbarBgLayout.setBackgroundColor(Color.argb(navbarAlpha, r, g, b));
        refreshUserInfo(true);
        updateFeedBackDot();
        StatisticsUtils.logEvent("page_view", -1, 15, 0, "", "");
        feedBackHotText.setVisibility(settingsManager.isFeedBackIconShow() ? View.VISIBLE : View.GONE);
        // lastUserId is updated only after refreshUserInfo has run, so the comparison inside
        // refreshUserInfo still sees the old account and reloads its data first. Moving this above
        // refreshUserInfo would skip that reload on an account switch.
        if (!lastUserId.equals(accountPrefs.getSynAccount())) {
            lastUserId = accountPrefs.getSynAccount();
        }
    }

    // 以回弹动画将顶部下拉偏移恢复为 0
    final void resetHeaderOffset() {
        // The animator is created on first use and reused by later calls.
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.addUpdateListener(new UserCenterAnimationListener(this));
            offsetAnimator.setDuration(500L);
            offsetAnimator.setInterpolator(new OvershootInterpolator());
        }
        offsetAnimator.setFloatValues(new float[]{overscrollOffset, 0.0F});
        offsetAnimator.start();
    }

    /**
     * Stretches the header by offset pixels: both background images grow by offset, and the top
     * layout and the item list move down by offset. An offset of 0 restores the sizes set in
     * initViews, with the items 203dp down. Each sum is truncated by the int cast, so an offset of
     * 12.7 adds 12 pixels when the other terms are whole.
     */
    void applyHeaderOffset(float offset) {
        if (isThemeAttrPending) {
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
            bgParams.height = (int) (AppUtils.getStatusBarHeight(getApplicationContext())
                    + AppUtils.dipToPx(getApplicationContext(), 203.0F) + offset);
            // Both images get the same LayoutParams object, so they always keep the same height.
            topBgImage.setLayoutParams(bgParams);
            topBgBlackImage.setLayoutParams(bgParams);
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            topParams.topMargin = (int) (AppUtils.getStatusBarHeight(getApplicationContext()) + offset);
            topLayout.setLayoutParams(topParams);
        } else {
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
            bgParams.height = (int) (AppUtils.dipToPx(getApplicationContext(), 203.0F) + offset);
            topBgImage.setLayoutParams(bgParams);
            topBgBlackImage.setLayoutParams(bgParams);
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            topParams.topMargin = (int) offset;
            topLayout.setLayoutParams(topParams);
        }
        RelativeLayout.LayoutParams itemsParams = (RelativeLayout.LayoutParams) itemsLayout.getLayoutParams();
        itemsParams.topMargin = (int) (AppUtils.dipToPx(getApplicationContext(), 203.0F) + offset);
        itemsLayout.setLayoutParams(itemsParams);
    }

    /**
     * The credits text is first filled from the cached total. Only isRefreshPoints also starts a
     * background fetch; the user-info event passes false.
     */
    private void refreshUserInfo(boolean isRefreshPoints) {
        pointsText.setText(String.format(getString(R.string.str_jifen_num), settingsManager.getUserTotalCredits()));
        if (isRefreshPoints) {
            refreshPoints();
        }
        if (AccountChecker.isLoggedIn(getApplicationContext())) {
            bindPhoneLayout.setVisibility(View.VISIBLE);
            bindWeixinLayout.setVisibility(View.VISIBLE);
            weixinLine.setVisibility(View.VISIBLE);
            // Only a value of 1 counts as verified; any other value shows the unbound state.
            // onClick uses the same test.
            if (bindManager.getMobilePhoneVerified() == 1) {
                bindPhoneState.setTextColor(getResources().getColor(R.color.color_999999));
                bindPhoneState.setText(bindManager.getUserPhone());
            } else {
                bindPhoneState.setTextColor(getResources().getColor(R.color.color_4bc91e));
                bindPhoneState.setText(R.string.noBind);
            }
            if (bindManager.isWxBind()) {
                bindWeixinState.setTextColor(getResources().getColor(R.color.color_999999));
                bindWeixinState.setText(bindManager.getWxName());
                bindWeixinImage.setVisibility(View.INVISIBLE);
            } else {
                bindWeixinState.setTextColor(getResources().getColor(R.color.color_4bc91e));
                bindWeixinState.setText(R.string.noBind);
                bindWeixinImage.setVisibility(View.VISIBLE);
            }
            // With no remote logo URL, a built-in avatar resource is used when its id is not -1.
            // Its blurred copy becomes the header background, cached under a key built from the
            // local logo index; index 3 gives "local_3_blur". When the id is -1, the avatar and
            // background are left unchanged.
            if (TextUtils.isEmpty(bindManager.getUserLogo())) {
                if (bindManager.getUserLogoResId() != -1) {
                    avatarImage.setImageResource(bindManager.getUserLogoResId());
                    String url = "local_" + bindManager.getLocalLogoIndex() + "_blur";
                    AppUtils.printLog("alden local " + url);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bindManager.getUserLogoResId());
                    setBlurredBackground(bitmap, url);
                }
            } else {
                avatarImage.loadImage(bindManager.getUserLogo(), R.drawable.home_touxiang, new UserCenterImageListener(this));
            }
            userNameText.setText(bindManager.getUserNick());

            // A changed sync account re-registers with the sync service and reloads profile data.
            // lastUserId is updated in onResume, not here.
            if (!lastUserId.equals(accountPrefs.getSynAccount())) {
                registerSyncClient();
                loadUserInfo();
            }
        } else {
            bindPhoneLayout.setVisibility(View.GONE);
            bindWeixinLayout.setVisibility(View.GONE);
            weixinLine.setVisibility(View.GONE);
            userNameText.setText(R.string.str_unlogin);
            avatarImage.setImageResource(R.drawable.home_touxiang);
            topBgImage.setImageResource(R.drawable.bg_unlogin);
            // When logged out, only the local unsynced count is shown, and the text is empty when
            // that count is zero.
            loadUnreadCount();
            if (unsyncNum > 0) {
                syncTimeText.setText(String.format(getResources().getString(R.string.personal_syn_num_no1), unsyncNum));
            } else {
                syncTimeText.setText("");
            }
        }
    }

    final void loadSyncStatus() {
        String result = accountPrefs.getYunNum(getApplicationContext());

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                int messageCount = 0;
                messageCount += object.optInt("festival");
                messageCount += object.optInt("notice");
                messageCount += object.optInt("note");
                messageCount += object.optInt("event");
                messageCount += object.optInt("todo");
                messageCount += object.optInt("rec");
                syncMessageCount = messageCount;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // unsyncNum must be refreshed here, before it picks which format string is used below.
        loadUnreadCount();

        long syncEnd = accountPrefs.getLastSyncEnd();
        String syncString;
        // A last-sync time of 0 means a sync has never finished, and the no-sync text is shown.
        if (syncEnd == 0) {
            syncString = getResources().getString(R.string.noTongbu);
        } else {
            Date date = new Date(syncEnd);
            // Month-day and 24-hour time, in the default locale and time zone.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            syncString = mSimpleDateFormat.format(date) + getResources().getString(R.string.str_syn);
        }
        // With no unsynced items, the text leaves the unsynced count out.
        if (unsyncNum <= 0) {
            syncTimeText.setText(String.format(getResources().getString(R.string.user_center_message_num_yunduan), syncMessageCount) + "，" + syncString);
        } else {
            syncTimeText.setText(
                    String.format(getResources().getString(R.string.user_center_message_num_yunduan_and_unsyn_num), syncMessageCount, unsyncNum) + "，"
                            + syncString);
        }
    }

    private void loadUnreadCount() {
        // The database manager is fetched once and then reused.
        if (messageManager == null) {
            messageManager = CalendarDbManager.getInstance(getApplicationContext());
        }
        unsyncNum = messageManager.getUnsyncCount();
    }

    final void loadUserInfo() {
        // Each call starts a new thread.
        new FetchSyncDataThread(this).start();
    }

    public void refreshPoints() {
        new FetchCreditsThread(this).start();
    }

    public void bindAccount() {
        AccountUtils.verifyAccount(bindManager.getUserUid(), bindManager.getUserAcctk(), null, UserCenterActivity.this);
    }

    final void refreshUI() {
        refreshUserInfo(true);
    }

    final void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                close();
                break;
            }
            case R.id.iv_user_avatar:
            case R.id.tv_user_name: {
                if (AccountChecker.isLoggedIn(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), UserInfoSettingsActivity.class);
                    intent.putExtra("synNum_yes", syncMessageCount);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, RegistAndLoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.layout_time: {
                StatisticsUtils.logEvent("click", -302, 15, 0, "", "");
                // This entry tests for an empty sync account rather than calling AccountChecker as
                // the avatar entry does, so the two entries route by different checks.
                if (TextUtils.isEmpty(accountPrefs.getSynAccount())) {
                    Intent intent = new Intent(this, RegistAndLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), UserInfoCenterActivity.class);
                    intent.putExtra("synNum_yes", syncMessageCount);
                    startActivity(intent);
                }
                break;
            }
            case R.id.layout_huafei: {
                // A tap is ignored when no ad item was loaded.
                if (adData != null) {
                    adLayout.handleAdClick(adData);
                    StatisticsUtils.logEvent("click", adData.id, 15, 0, "", "");
                }
                break;
            }
            case R.id.tv_jifen:
            case R.id.rl_credit: {
                StatisticsUtils.logEvent("click", -306, 15, 0, "", "");
                Intent intent = new Intent(this, CreditActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_pianhao: {
                StatisticsUtils.logEvent("click", -202, 15, 0, "-1.2.2", "");
                Intent intent = new Intent(this, TagsManageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_theme: {
                StatisticsUtils.logEvent("click", -203, 15, 0, "-1.2.3", "");
                Intent intent = new Intent(this, DiySkinActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layout_bind_weixin: {
                // Tapping the row when WeChat is already bound does nothing.
                if (!bindManager.isWxBind()) {
                    startWeixinLogin();
                }
                break;
            }
            case R.id.layout_bind_phone: {
                if (bindManager.getMobilePhoneVerified() == 1) {
                    Intent intent = new Intent(this, MyBindingPhone.class);
                    intent.putExtra("phone", bindManager.getUserPhone());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("fromBind", true);
                    startActivity(intent);
                }
                break;
            }
            case R.id.layout_invite: {
                StatisticsUtils.logEvent("click", -301, 15, 0, "", "");
                SettingsActivity.startAccountActivity(this);
                break;
            }
            case R.id.layout_haoping: {
                StatisticsUtils.logEvent("click", -303, 15, 0, "", "");
                try {
                    // Opens the store page for this package. If no app handles market links,
                    // startActivity throws and a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(ApplicationManager.appContext, getString(R.string.sorry_has_no_market));
                }
                break;
            }
            case R.id.layout_feed: {
                StatisticsUtils.logEvent("click", -305, 15, 0, "", "");
                // The feedback hint is cleared on every tap, before choosing between the
                // first-time publish page and the feedback list.
                settingsManager.setFeedBackIconShow(false);
                if (settingsManager.isFirstFeedBack()) {
                    Intent intentFeed = new Intent(this, LifePublishActivity.class);
                    intentFeed.putExtra("flag", 1);
                    startActivity(intentFeed);
                } else {
                    Intent feedBackIntent = new Intent(this, FeedBackListActivity.class);
                    startActivity(feedBackIntent);
                }
                break;
            }
            case R.id.layout_setting: {
                StatisticsUtils.logEvent("click", -304, 15, 0, "", "");
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_msg: {
                StatisticsUtils.logEvent("click", -106, 15, 0, "-1.1.1", "");
                startActivity(new Intent(this, LifeMessageActivity.class));
                // The flag is cleared after the message page starts, so updateFeedBackDot hides
                // the dot on resume.
                settingsManager.setHasNewMsg(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void updateFeedBackDot() {
        if (pointView != null) {
            if (settingsManager.hasNewMsg()) {
                pointView.setVisibility(View.VISIBLE);
            } else {
                pointView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any alarm event only re-evaluates the message dot.
     */
    public void onEvent(AlarmInfo alarmInfo) {
        updateFeedBackDot();
    }

    /**
     * pageState selects the flow. 0 logs in with the stored WeChat tokens. 4, which
     * startWeixinLogin sets, posts message 0 to uiHandler and then binds the WeChat account with
     * the openid and access_token from ShareSyncManager. Null events and other states are ignored.
     */
    public void onEvent(SyncEvent syncEvent) {
        if (syncEvent != null) {
            if (ApplicationManager.pageState == 0) {
                loginWithStoredWeixin();
            } else if (ApplicationManager.pageState == 4) {
                uiHandler.sendEmptyMessage(0);

                ShareSyncManager manager = ShareSyncManager.getInstance(this);
                // loginThirdParty takes openid before access_token, the reverse of the
                // token-then-uid order of startLoginTask.
                loginThirdParty("WEIXIN", manager.getTokenMap().get("openid"),
                        manager.getTokenMap().get("access_token"), "");
            }
        }
    }

    public void onEventMainThread(UserInfoSyncedEvent userInfoSyncedEvent) {
        refreshUserInfo(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationManager.topActivity = null;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * The app id is chosen by app flavor 0 to 3; any other flavor leaves it as an empty string.
     * pageState is set to 4 before the request is sent, so the SyncEvent that follows is handled
     * as a bind. Without the WeChat app only a toast is shown, and pageState keeps its old value.
     */
    public void startWeixinLogin() {
        String WX_APP_ID = "";
        int appFlavor = AppUtils.getAppFlavor(this);
        if (appFlavor == 0) {
            WX_APP_ID = "WX_APP_ID_PLACEHOLDER_0";
        } else if (appFlavor == 1) {
            WX_APP_ID = "WX_APP_ID_PLACEHOLDER_1";
        } else if (appFlavor == 2) {
            WX_APP_ID = "WX_APP_ID_PLACEHOLDER_2";
        } else if (appFlavor == 3) {
            WX_APP_ID = "WX_APP_ID_PLACEHOLDER_3";
        }
        IWXAPI iWxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        boolean WXAppInstalled = iWxapi.isWXAppInstalled();
        if (WXAppInstalled) {
            ApplicationManager.pageState = 4;
            iWxapi.registerApp(WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "qweqweqwe";
            iWxapi.sendReq(req);
        } else {
            AppUtils.showToast(this, R.string.WXNotInstalled);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            uiHandler.sendEmptyMessage(5);
        } else {
            if (resultCode == RESULT_CANCELED) {
                uiHandler.sendEmptyMessage(1);
            }
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {// 新浪微博绑定
                    HashMap<String, String> sina = accountStorage.loadUserInfo(ThirdPartyTokenManager.SINA_TOKEN);
                    if (sina != null) {
                        startLoginTask(1, sina.get("Sina_access_token"), sina.get("Sina_uid"), this);
                    }
                } else if (requestCode == 2) {
                    OAuthTokenStore info = OAuthTokenStore.getInstance(getApplicationContext());
                    if (info != null) {
                        startLoginTask(2, info.getAccessToken(), info.getUid(), this);
                    }
                }
            }
        }
    }

    /**
     * Login runs on a new thread only when the network is available; otherwise only a toast is
     * shown. The type codes used in this class are 1 for Sina, 2 for the OAuthTokenStore account
     * and 5 for WeChat.
     */
    private void startLoginTask(int typeLogin, String token, String uid, Context context) {
        if (AppUtils.isNetworkAvailable(this)) {
            UserCenterLoginThread loginThread = new UserCenterLoginThread(this, typeLogin, token, uid, context);
            loginThread.start();
        } else {
            AppUtils.showToast(this, R.string.checknet);
        }
    }

    public void loginWithStoredWeixin() {
        HashMap<String, String> weixin = accountStorage.loadUserInfo(ThirdPartyTokenManager.WX_TOKEN);
        if (weixin != null) {
            // The stored access_token is passed as the token and openid as the uid.
            startLoginTask(5, weixin.get("access_token"), weixin.get("openid"), this);
        }
    }

    /**
     * The blurred image is cached in tempDir under a hash of bitmapkey, so a repeat key reads the
     * file instead of blurring again. Any exception falls back to the logged-out background.
     */
    final void setBlurredBackground(Bitmap bitmap, String bitmapkey) {
        try {
            String temp = AppUtils.toHashString(bitmapkey.getBytes());
            String fileName = AppConstants.tempDir + temp;
            Bitmap newBitmap;
            if (fileExists(fileName)) {
                AppUtils.printLog("alden sdcard");
                newBitmap = BitmapFactory.decodeFile(fileName);
            } else {
                AppUtils.printLog("alden FastBlurUtil");
                newBitmap = StackBlurUtil.blurBitmap(StackBlurUtil.scaleBitmap(bitmap, 10), 8, true);
                saveBitmapToFile(newBitmap, fileName);
            }
            topBgImage.setImageBitmap(newBitmap);
        } catch (Exception e) {
            topBgImage.setImageResource(R.drawable.bg_unlogin);
            e.printStackTrace();
        }
    }

    /**
     * Any existing file is deleted before the PNG is written; PNG is lossless, so quality 100 has
     * no effect. Errors are only logged.
     */
    private void saveBitmapToFile(Bitmap bitmap, String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the check throws.
     */
    private boolean fileExists(String fileName) {
        try {
            File file = new File(fileName);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the bind on a new thread; refreshToken may be empty, as onEvent passes it.
     */
    public void loginThirdParty(String accountType, String openID, String accessToken, String refreshToken) {
        new BindThirdPartyThread(this, accountType, openID, accessToken, refreshToken).start();
    }
}
