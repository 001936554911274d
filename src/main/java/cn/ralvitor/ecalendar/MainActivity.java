/*
 * Runs the main screen: four bottom tabs, a full-screen daily picture over the calendar, an add
 * menu and a prompt about unsynced data. onCreate calls MainInitTask synchronously, then starts
 * StartupTask, the update check, the broadcast receiver and the binding to SynService. Tabs are
 * built lazily by showPage through createPage and then kept, hidden or shown in one transaction.
 * Picture cards come from ad slot 10, either from cache or from a worker thread whose JSON reaches
 * onAdListLoaded on the main thread as handler message 12. MainHandler also turns init progress
 * (-2/-1), tab bar fades (10/11), sync results (1002) and the notebook red point (4000) into view
 * changes. The static theme flags set elsewhere are consumed once in onResume.
 */
package cn.ralvitor.ecalendar;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.AvatarFileManager;
import cn.ralvitor.ecalendar.settings.WeatherNotificationSettingActivity;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar.tools.find.FindDataManager;
import cn.ralvitor.ecalendar.tools.find.FindFragment;
import cn.ralvitor.ecalendar.tools.find.ToolGroup;
import cn.ralvitor.ecalendar.tools.find.ToolItem;
import cn.ralvitor.ecalendar.tools.life.LifeFragment;
import cn.ralvitor.ecalendar.tools.notebook.MusicPlayerController;
import cn.ralvitor.ecalendar.tools.record.NoticeManagerFragment;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.update.UpdateManager;
import cn.ralvitor.ecalendar2.R;

/**
 * 主界面：底部四个标签（0 日历、1 记录、2 生活、3 发现），日历下拉后显示全屏每日图片（可翻页、播放音乐、保存、分享），
 * 右下角“+”打开添加菜单；启动时在后台初始化本地数据，并绑定同步服务。
 */
public class MainActivity extends EFragmentActivity {

    /**
     * 主界面与各页面之间的回调，由 MainGestureHandler 实现
     */
    public interface MainActivityCallback {
        /** 请求同步服务开始同步 */
        void requestSync();

        /** 下拉刷新 */
        void onRefresh();

        void onScrollStart();

        void onScrollEnd();

        /** 打开记录列表 */
        void openRecordList();

        /** 下拉过程中全屏图片的透明度，0-255 */
        void onAlphaChanged(int alpha);

        /** 下拉状态变化，1 为全屏图片 */
        void onStateChanged(int state);

        /** 全屏图片上的点击 */
        void onTap(long time, float rawX, float rawY);

        void onCollapse();

        /** 下一张全屏图片 */
        void showNext();

        /** 上一张全屏图片 */
        void showPrevious();

        /** 点击“+” */
        void onAddClicked();

        /** 分享完成，截屏 */
        void onShareEvent();

        /** 搜索收起 */
        void onSearchHidden();

        /** 记录页无数据时的点击 */
        void onNoDataClick();
    }

    /**
     * 未同步数据提示
     */
    class SyncPromptHolder {
        /**
         * The owning activity is stored but not read in the code shown; the holder works only
         * through the prompt view.
         */
        final MainActivity activity;
        final TextView promptView;

        SyncPromptHolder(MainActivity activity, TextView promptView) {
            this.activity = activity;
            this.promptView = promptView;
            // The click listener gets the holder itself, so it reaches both the view and the
            // activity.
            promptView.setOnClickListener(new SyncPromptClickListener(this));
        }

        /**
         * A positive count shows the prompt with that number, so 3 gives "有3条数据未同步，点击查看"; zero or
         * a negative count hides it.
         */
        void show(int failCount) {
            if (failCount > 0) {
                promptView.setText("有" + failCount + "条数据未同步，点击查看");
                promptView.setVisibility(View.VISIBLE);
            } else {
                promptView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the instance being
     * destroyed, so an older instance's teardown does not clear a newer one.
     */
    public static MainActivity instance = null;
    /** 主题在后台变化（配置下载或皮肤下载），回到主界面时需要重新应用 */
    public static boolean themeChanged = false;
    /**
     * If any of the three theme flags is set, onResume clears all of them and re-applies the theme
     * once.
     */
    public static boolean skinChanged = false;
    public static boolean needRefreshTheme = false;

    Context context;
    /**
     * Created when the activity is constructed on the main thread, so work posted to it from
     * worker threads runs on the main thread.
     */
    Handler handler = new MainHandler();
    ECalendarPrefs preferences;
    PeacockManager adManager;

    /** 根布局，用于应用主题背景 */
    ViewGroup themeOnly;
    /**
     * initUi points secondBottomBar and titleBar at the same tab bar, so fading titleBar fades the
     * bottom tabs.
     */
    MainTabBar bottomBar;
    MainTabBar secondBottomBar;
    /**
     * The record tab (index 1); its red point is cleared when that tab opens and re-shown by
     * message 4000.
     */
    MainTabBar.TabItem notebookTab;
    View titleBar;
    /**
     * Taken from the "currentTabPosition" extra and clamped by initData to 0..3 before it indexes
     * pages.
     */
    int currentPageIndex = 0;
    /**
     * Passed only to LifeFragment when the life tab is first created; later changes do not reach
     * an existing fragment.
     */
    private int jumpToTab = 0;
    /**
     * One slot per tab, filled the first time a tab is shown and then only hidden or shown.
     */
    private final Fragment[] pages = new Fragment[4];
    /**
     * Null until the calendar tab is first created, which is why every caller checks it.
     */
    MainCalendarFragment baseLayout;
    private AddMenuView addMenuView;
    private SyncPromptHolder syncPromptHolder;
    private ProgressDialog progressDialog;

    // 全屏图片
    ViewFlipper picFlipper;
    MainBgView firstPicView;
    MainBgView secondPicView;
    View fullPicBar;
    View backView;
    ImageView shareIcon;
    ImageView saveIcon;
    /**
     * Cards from ad slot 10; adIndex points to the card in currentAd and is reset to 0 each time a
     * list loads.
     */
    ArrayList<AdDexBean> adList = new ArrayList<AdDexBean>();
    AdDexBean currentAd = null;
    int adIndex = 0;
    /**
     * -1 means no card owns the music player; prepareShowPrevious compares it with adIndex.
     */
    int musicAdIndex = -1;
    /**
     * Passed to each card's bindData; view events are logged only in state 1, and any nonzero
     * value makes the back key close the picture.
     */
    int fullPicState = 0;
    int fullPicAlpha = 0;
    /**
     * While true, onAdListLoaded drops a newly loaded list so cards are not replaced in the middle
     * of a flip.
     */
    boolean isSwitching = false;
    MusicPlayerController musicPlayer;
    ShareDialog shareDialog;
    long lastSaveTime = 0;
    AvatarFileManager avatarManager;

    /** 0 为日历，1 为全屏图片模式 */
    int viewMode = 0;
    int syncViewMode = 0;
    long syncStartTime = 0;

    // 同步服务
    Messenger serviceMessenger = null;
    Messenger replyMessenger = null;
    /**
     * Guards the goodbye message and the unbind in onDestroy so unbindService is not called
     * without a binding.
     */
    boolean isServiceBound = false;
    private MessengerConnection serviceConnection = new MessengerConnection(this);

    /**
     * Each load flag becomes true only when its load actually ran, which for data and header needs
     * the calendar fragment to exist.
     */
    boolean isDataLoaded = false;
    boolean isHeaderLoaded = false;
    boolean isToolsLoaded = false;
    /**
     * A one-shot request: onResume clears it and then opens the weather notification settings.
     */
    private boolean gotoSettingFromNotification = false;

    /**
     * The calendar and record fragments share this one gesture handler as their main callback.
     */
    private MainActivityCallback mainCallback = new MainGestureHandler(this);
    private MainReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Screens opened from outside (widgets, notices, plugins) read this to know whether the
        // main screen is behind them.
        ApplicationManager.getInstance().setSuspended(true);
        context = this;
        preferences = ECalendarPrefs.getInstance(this);
        // The ad manager serves the ad slot 10 picture cards and records their view events.
        adManager = PeacockManager.getInstance(this, AppConstants.exitPageDir);
        // The tab to open comes from the launching intent and defaults to the calendar (0).
        currentPageIndex = getIntent().getIntExtra("currentTabPosition", 0);
        jumpToTab = getIntent().getIntExtra("jumpToTab", 0);
        // run() is called directly, so initialization finishes on the main thread before the guide
        // check and the background tasks start.
        new MainInitTask(this).run();
        // 首次启动时在主界面之上打开引导页（标记由 StartupTask 在首次初始化后清除）
        if (getSharedPreferences("mySP", Context.MODE_PRIVATE).getBoolean("isEcalendar4.2.0FirstIn", true)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        // StartupTask runs with start(), apart from the main thread's startup work.
        new StartupTask(this).start();
        new UpdateManager().startCheck(this);
        // Lets the application manager call back into this screen when the app resumes.
        applicationManager.setCallback(new AppResumeCallback(this));

        // Listens for automatic location changes and client config theme changes; onDestroy
        // unregisters it.
        receiver = new MainReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED");
        filter.addAction("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CLIENT_CONFIG_THEME_CHANGE");
        registerReceiver(receiver, filter);

        // BIND_AUTO_CREATE starts the sync service if it is not running; serviceConnection
        // receives the messenger.
        bindService(new Intent(this, SynService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // 已登录时在后台刷新用户资料，成功后广播资料变化
        AccountPrefs accountPrefs = AccountPrefs.getInstance(this);
        AccountUtils.verifyAccount(accountPrefs.getUserUid(), accountPrefs.getUserAcctk(), new UserInfoChangeListener(this), this);
    }

    /** 读取启动参数与数据（在界面建立之前） */
    void initData() {
        // Out-of-range tabs fall back to the calendar, so an extra of 5 or -1 becomes 0 and
        // showPage cannot index past pages.
        if (currentPageIndex < 0 || currentPageIndex >= pages.length) {
            currentPageIndex = 0;
        }
        // Clears any earlier cards so the picture starts empty until loadAdList fills it.
        adList.clear();
        adIndex = 0;
        currentAd = null;
    }

    /** 建立界面：标签页、底部标签栏、全屏图片与添加菜单 */
    void initUi() {
        setContentView(R.layout.main_activity);
        themeOnly = (ViewGroup) findViewById(R.id.rl_main_root);
        // The root layout gets the theme here; onResume re-applies it with setThemeOnly after a
        // theme change.
        setTheme(themeOnly);

        picFlipper = (ViewFlipper) findViewById(R.id.vf_full_pic);
        // Two card views are prepared for flipping; firstPicView is added to the flipper only when
        // cards load or the picture opens.
        firstPicView = new MainBgView(this, 1);
        secondPicView = new MainBgView(this, 1);

        fullPicBar = findViewById(R.id.rl_full_pic_bar);
        backView = findViewById(R.id.tv_full_pic_back);
        shareIcon = (ImageView) findViewById(R.id.iv_full_pic_share);
        saveIcon = (ImageView) findViewById(R.id.iv_full_pic_save);
        saveIcon.setOnClickListener(new SaveImageClickListener(this));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFullPic();
            }
        });
        // The picture's action bar stays hidden until the full-screen picture is used.
        fullPicBar.setVisibility(View.GONE);

        bottomBar = (MainTabBar) findViewById(R.id.main_tab_bar);
        secondBottomBar = bottomBar;
        titleBar = bottomBar;
        // notebookTab must be set before showPage, which reads its red point state.
        notebookTab = bottomBar.getTab(1);
        bottomBar.setOnTabClickListener(new MainTabBar.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                showPage(position);
            }
        });

        syncPromptHolder = new SyncPromptHolder(this, (TextView) findViewById(R.id.tv_sync_prompt));

        addMenuView = new AddMenuView(this);
        ((FrameLayout) findViewById(R.id.fl_add_menu)).addView(addMenuView.getView());
        // The tab bar is hidden while the add menu is shown and restored when it hides.
        addMenuView.setOnShowListener(new HideTabAction(this));
        addMenuView.setOnHideListener(new ShowTabAction(this));

        // Runs after the tab bar and notebookTab exist, since showPage updates both.
        showPage(currentPageIndex);
        // Must come after picFlipper and firstPicView are set up, because cached JSON makes
        // onAdListLoaded run right away.
        loadAdList();
        updateRedPoint();
        // The notebook check runs on its own worker thread.
        new Thread(new NotebookCheckTask(this)).start();
    }

    /**
     * Tab 1 is the record list, 2 the life page, 3 the find page, and any other index the
     * calendar. Calendar and record fragments get the shared callback, and the calendar fragment
     * is also kept as baseLayout.
     */
    private Fragment createPage(int position) {
        switch (position) {
            case 1: {
                NoticeManagerFragment fragment = NoticeManagerFragment.newInstance(true);
                fragment.setMainCallback(mainCallback);
                return fragment;
            }
            case 2:
                return LifeFragment.newInstance(jumpToTab);
            case 3:
                return new FindFragment();
            default: {
                MainCalendarFragment fragment = new MainCalendarFragment();
                fragment.setMainCallback(mainCallback);
                baseLayout = fragment;
                return fragment;
            }
        }
    }

    /** 切换到第 position 个标签 */
    void showPage(int position) {
        // One transaction hides every other created tab and then adds or shows the target. A new
        // fragment gets the tag "tab"+position, so tab 2 becomes "tab2". The position must be
        // 0..3.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i != position && pages[i] != null) {
                ft.hide(pages[i]);
            }
        }
        if (pages[position] == null) {
            pages[position] = createPage(position);
            ft.add(R.id.fl_main_content, pages[position], "tab" + position);
        } else {
            ft.show(pages[position]);
        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity state was
        // saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
        currentPageIndex = position;
        bottomBar.setSelected(position);
        // Opening the record tab clears its red point; showRedPoint(false) also resets
        // hasNewMessage.
        if (position == 1 && notebookTab.hasNewMessage) {
            notebookTab.showRedPoint(false);
        }
    }

    /** 重新应用主题后刷新第 index 个标签 */
    void refreshPage(int index) {
        // The calendar refreshes itself in place; any other created tab is detached and reattached
        // so its view is rebuilt.
        if (index == 0 && baseLayout != null) {
            baseLayout.refreshCalendar(0);
        } else if (pages[index] != null) {
            getSupportFragmentManager().beginTransaction().detach(pages[index]).attach(pages[index])
                    .commitAllowingStateLoss();
        }
    }

    /** 下拉刷新：重新加载日历数据与全屏图片 */
    void refresh() {
        // Reloads calendar data and the picture cards, then stops the pull indicator 1000 ms
        // later.
        loadData();
        loadAdList();
        if (baseLayout != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the delayed run happens after the earlier check.
                    if (baseLayout != null) {
                        baseLayout.stopPullRefresh();
                    }
                }
            }, 1000);
        }
    }

    void loadData() {
        // Without the calendar fragment nothing reloads and isDataLoaded stays false.
        if (baseLayout != null) {
            baseLayout.reloadData();
            isDataLoaded = true;
        }
    }

    /** 刷新日历页头部（头像、未读提示、签到任务） */
    void loadHeader() {
        if (baseLayout != null) {
            baseLayout.refreshUnreadBadge();
            baseLayout.refreshSignTask();
            isHeaderLoaded = true;
        }
    }

    /** 刷新发现页的工具红点 */
    void loadTools() {
        updateRedPoint();
        isToolsLoaded = true;
    }

    /** 全屏图片卡片（广告位 10）：先读缓存，没有时在后台从网络取 */
    void loadAdList() {
        // Cached JSON for slot 10 is used right away. Otherwise a worker thread asks the network
        // and posts the result as message 12 so views are touched only on the main thread. An
        // empty network result is dropped and no cards appear.
        String json = adManager.getCommonADJSONData(this, 10, "");
        if (!TextUtils.isEmpty(json)) {
            onAdListLoaded(json);
        } else {
            new Thread() {
                @Override
                public void run() {
                    String netJson = adManager.getCommonADJSONDataNet(context, 10, "");
                    if (!TextUtils.isEmpty(netJson)) {
                        handler.obtainMessage(12, netJson).sendToTarget();
                    }
                }
            }.start();
        }
    }

    private void onAdListLoaded(String json) {
        // Nothing changes when parsing gives no list, an empty list or arrives during a flip.
        // Otherwise the list is replaced, the first card becomes current and the flipper is
        // rebuilt with firstPicView alone.
        AdList list = AdList.fromJson(json, preferences);
        if (list == null || list.items.isEmpty() || isSwitching) {
            return;
        }
        adList.clear();
        adList.addAll(list.items);
        adIndex = 0;
        currentAd = adList.get(0);
        picFlipper.removeAllViews();
        firstPicView.bindData(currentAd, fullPicState);
        picFlipper.addView(firstPicView);
        // Shared with flips so the new first card is handled the same way, including the view
        // event.
        onPicChanged();
    }

    /** 进入全屏图片时显示当前卡片 */
    void showFullPicViews() {
        // Marks picture mode, adds firstPicView when the flipper is empty and a card exists, then
        // rebinds the visible card with the current state.
        viewMode = 1;
        if (picFlipper.getChildCount() == 0 && currentAd != null) {
            firstPicView.bindData(currentAd, fullPicState);
            picFlipper.addView(firstPicView);
        }
        if (picFlipper.getCurrentView() != null) {
            ((MainBgView) picFlipper.getCurrentView()).bindData(currentAd, fullPicState);
        }
        // Saving is offered only while there is a card to save.
        saveIcon.setVisibility(currentAd != null ? View.VISIBLE : View.GONE);
    }

    /** 收起全屏图片，回到日历 */
    void closeFullPic() {
        // Returns to calendar mode, stops the pull refresh and pauses music that is playing;
        // fullPicState is left unchanged here.
        viewMode = 0;
        if (baseLayout != null) {
            baseLayout.stopPullRefresh();
        }
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.handlePause();
        }
    }

    /** 向前翻页之前：正在播放的音乐属于当前卡片时，只收起播放界面 */
    void prepareShowPrevious() {
        // The player is reset only when the current card is the one whose music was loaded and it
        // is not playing at that moment.
        if (musicPlayer != null && adIndex == musicAdIndex && !musicPlayer.isPlaying()) {
            musicPlayer.resetPlayback();
        }
    }

    /** 翻页结束：移除旧卡片，记录新卡片的展示 */
    void onPicChanged() {
        // A finished flip leaves two children, and removing index 1 keeps the flipper at a single
        // card.
        if (picFlipper.getChildCount() == 2) {
            picFlipper.removeViewAt(1);
        }
        saveIcon.setVisibility(currentAd != null ? View.VISIBLE : View.GONE);
        // A view event for slot 10 is logged only when a card exists and the picture is in state
        // 1.
        if (currentAd != null && fullPicState == 1) {
            ADEventBean adEventBean = new ADEventBean("view", System.currentTimeMillis(), currentAd.id, 10, currentAd.isAnchor);
            adEventBean.tongji_type = 1;
            adEventBean.tongji_url = "";
            adManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
        }
    }

    /** 发现页中有未看过的工具时，发现标签显示红点 */
    public void updateRedPoint() {
        // Checks four group lists from FindDataManager, skipping null groups; if any tool has
        // selected set, the find tab (index 3) shows a red point.
        boolean hasRed = false;
        FindDataManager dataManager = FindDataManager.getInstance(this);
        ArrayList<ArrayList<ToolGroup>> all = new ArrayList<ArrayList<ToolGroup>>();
        all.add(dataManager.mainGroups);
        all.add(dataManager.navTopGroups);
        all.add(dataManager.topNativeGroups);
        all.add(dataManager.topNativeRollGroups);
        for (ArrayList<ToolGroup> groups : all) {
            for (ToolGroup group : groups) {
                if (group == null) {
                    continue;
                }
                for (ToolItem tool : group.tools) {
                    if (tool.selected) {
                        hasRed = true;
                    }
                }
            }
        }
        // Can run before initUi creates the tab bar, so the red point is set only when the bar
        // exists.
        if (bottomBar != null) {
            bottomBar.getTab(3).showRedPoint(hasRed);
        }
    }

    public void setGotoSettingFromNotification(boolean gotoSetting) {
        gotoSettingFromNotification = gotoSetting;
    }

    /** 显示添加菜单，日期为日历上选中的日期 */
    void showAddMenu() {
        // The menu gets the calendar's selected date when the calendar exists; otherwise it keeps
        // the date it already had. It then toggles open or closed.
        if (baseLayout != null) {
            addMenuView.setDate(baseLayout.mCurrentYear, baseLayout.mCurrentMonth, baseLayout.mCurrentDay);
        }
        addMenuView.toggleMenu();
    }

    /** 把媒体库的 Uri 转成文件路径 */
    String getPathFromUri(Context context, Uri uri) {
        // A file Uri gives its path directly. Any other Uri is queried for the media DATA column,
        // and the first row's value is returned. It returns null when there is no row or the query
        // throws, and the cursor is closed in every case.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are cleared first so the theme is applied once. The tab bar is recoloured and
        // only the current tab is refreshed.
        if (themeChanged || skinChanged || needRefreshTheme) {
            themeChanged = false;
            skinChanged = false;
            needRefreshTheme = false;
            setThemeOnly(themeOnly);
            bottomBar.applyTheme();
            refreshPage(currentPageIndex);
        }
        if (gotoSettingFromNotification) {
            gotoSettingFromNotification = false;
            startActivity(new Intent(this, WeatherNotificationSettingActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; a tab index outside 0..3 is
        // ignored.
        setIntent(intent);
        if (intent.hasExtra("currentTabPosition")) {
            int position = intent.getIntExtra("currentTabPosition", 0);
            if (position >= 0 && position < pages.length) {
                showPage(position);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 横屏周视图返回选中的日期
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null && baseLayout != null) {
            // A missing extra keeps the matching part of the current date.
            baseLayout.setSelectedDate(data.getIntExtra("year", baseLayout.mCurrentYear),
                    data.getIntExtra("month", baseLayout.mCurrentMonth), data.getIntExtra("date", baseLayout.mCurrentDay));
            baseLayout.refreshCalendar(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first goes to an open add menu (swallowed), then to the full-screen
        // picture, then to the calendar's search, then from another tab back to the calendar. Only
        // after all of these does it reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addMenuView != null && addMenuView.isActive()) {
                return true;
            }
            if (fullPicState != 0) {
                closeFullPic();
                return true;
            }
            if (currentPageIndex == 0 && baseLayout != null && baseLayout.handleSearchBack()) {
                return true;
            }
            if (currentPageIndex != 0) {
                showPage(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Message -2 goes to the service before the unbind; a failed send is only logged so
        // teardown continues.
        if (isServiceBound && serviceMessenger != null) {
            try {
                serviceMessenger.send(Message.obtain(null, -2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        if (musicPlayer != null) {
            musicPlayer.resetPlayback();
        }
        // Only the current instance clears the static reference and the suspended flag.
        if (instance == this) {
            instance = null;
            ApplicationManager.getInstance().setSuspended(false);
        }
        super.onDestroy();
    }

    class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while finishing are dropped, so no dialog is shown on a closing
            // screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case -2:
                    // 正在初始化本地数据
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getString(R.string.initLocalData));
                    progressDialog.show();
                    break;
                case -1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    loadData();
                    break;
                case 10:
                    // 进入全屏图片：隐藏底部标签栏
                    animateTitleBar(false);
                    break;
                // Leaving the picture resets viewMode to calendar and fades the tab bar back in.
                case 11:
                    viewMode = 0;
                    animateTitleBar(true);
                    break;
                case 12:
                    onAdListLoaded((String) msg.obj);
                    break;
                case 1002: {
                    // 同步结束
                    Bundle data = msg.getData();
                    // A missing bundle counts as zero failures and hides the prompt. A reload
                    // happens when the bundle is missing or anything was downloaded or uploaded,
                    // so download 0 and upload 2 reloads while 0 and 0 does not.
                    syncPromptHolder.show(data == null ? 0 : data.getInt("fail", 0));
                    if (data == null || data.getInt("download", 0) > 0 || data.getInt("upload", 0) > 0) {
                        loadData();
                    }
                    break;
                }
                case 4000:
                    // The stored hasNewMessage is shown only when the record tab is not open,
                    // since opening it clears the point.
                    if (currentPageIndex != 1) {
                        notebookTab.showRedPoint(notebookTab.hasNewMessage);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fades titleBar, which is the bottom tab bar, in or out over 200 ms and reports the animation
     * to FullPicAnimListener.
     */
    private void animateTitleBar(boolean show) {
        Animation animation = show ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new FullPicAnimListener(this));
        titleBar.startAnimation(animation);
    }
}
