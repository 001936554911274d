package cn.ralvitor.ecalendar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LocationHelper;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.WeatherLoader;
import cn.ralvitor.ecalendar.common.ad.AdCallback;
import cn.ralvitor.ecalendar.common.ad.AdViewBase;
import cn.ralvitor.ecalendar.common.ad.ContentAdView;
import cn.ralvitor.ecalendar.common.ad.NativeSplashAd;
import cn.ralvitor.ecalendar.common.ad.SplashAd;
import cn.ralvitor.ecalendar.common.ad.SplashAdView;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.InviteManager;
import cn.ralvitor.ecalendar.push.PushIntentHelper;
import cn.ralvitor.ecalendar.settings.WeatherNotificationSettingActivity;
import cn.ralvitor.ecalendar.sign.CreditActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity;
import cn.ralvitor.ecalendar.tools.weather.AddCityActivity;
import cn.ralvitor.ecalendar.tools.weather.WeatherMainActivity;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen shown at app start. It decides whether an ad appears and leaves through
 * jumpToMain, which runs only once. Handler message 3 is the timed jump, 4 starts weather loading,
 * and 6 records a shown ad.
 */
public class SplashView extends RelativeLayout implements AdCallback {

    /**
     * Intent extra that selects where jumpToMain goes. A missing extra reads as 0, which opens
     * MainActivity; -1 opens nothing.
     */
    public static String startActivityExtra = "startActivityWhenFinish";
    private ApplicationManager appManager;
    private AppSettings themeManager;
    ECalendarPrefs preferences;
    public SplashView(final Context context, EFragmentActivity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    /**
     * Counts starts per calendar day in local time. The first start on a new yyyyMMdd day resets
     * the count to 1 and runs SplashPreloadTask on the cached pool. Later starts that day only add
     * 1.
     */
    private void getRecentFesTime() {
        String recentDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        if (!recentDate.equals(preferences.getRecentFesRecordDate())) {
            preferences.setAppStartNum(1);
            preferences.setRecentFesRecordDate(recentDate);
            // The pool is initialised before cachedThreadPool is used on the next line.
            appManager.initCachedPool();
            appManager.cachedThreadPool.execute(new SplashPreloadTask(this));
        } else {
            preferences.setAppStartNum(preferences.getAppStartNum() + 1);
        }
    }

    /**
     * 启动时要做的工作
     */
    private void init() {
        // Preferences must be loaded before getRecentFesTime, which reads them. Any exception in
        // these steps is logged, and the finally block still builds the views.
        appManager = ApplicationManager.getInstance();
        PeacockManager peacockManager = PeacockManager.getInstance(activity.getApplicationContext(), AppConstants.exitPageDir);
        // Test mode switches the SDK to local test mode and the test API URL before the instance
        // is kept in the field.
        if(AppUtils.isTestMode) {
            //测试
            PeacockManager.setLocalTestMode(true);
            peacockManager.setApiTestURL(true);
        }
        this.peacockManager = PeacockManager.getInstance(activity.getApplicationContext(), AppConstants.exitPageDir);
        try {
            preferences = ECalendarPrefs.getInstance(activity.getApplicationContext());
            getRecentFesTime();

            startTime = System.currentTimeMillis();
            themeManager = AppSettings.getInstance(activity);
            // "bg_15" is the default theme value. The first-launch check below relies on it still
            // being "bg_15".
            if (TextUtils.isEmpty(themeManager.getWeatherUrl())) {
                themeManager.setWeatherUrl("bg_15");
            }
            // Holds the version stored by the previous run (0 when none) for the whole session,
            // even after setNowVersionCode below. reportUpgrade and InitThread read it.
            lastVersionCode = preferences.getNowVersionCode();
            InviteManager.mode = lastVersionCode;
            InviteManager.cachedMode = -1;

            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            long timeLast = preferences.getLastUpdateOrInstallTime();
            // A stored time of 0 means it was never recorded, and isReturningUser stays false.
            if (timeLast != 0) {
                // More than 7 days since the last install or upgrade counts as a returning user.
                // 7*24*60*60*1000 = 604,800,000 ms, which still fits in the int product. A
                // returning user sees no logo.
                isReturningUser = (System.currentTimeMillis() - timeLast) > 7 * 24 * 60 * 60 * 1000;
            }
            // A changed version code means a fresh install or an upgrade. Storing the new code
            // makes this branch run once per version.
            if (lastVersionCode != versionCode) {
                //APP首次启动，或当前为升级状态
                //更新版本信息
                preferences.setLastUpdateOrInstallTime(System.currentTimeMillis());
                preferences.setNowVersionCode(versionCode);
                //创建快捷方式
                if (lastVersionCode == 0) {
                    long time = 0;
                    if (AppConstants.displayMode >= 23) {
                        time = 1000;
                    }
                    splashHandler.postDelayed(new ShortcutTask(this), time);
                }
                // First launch needs the need-check flag and the untouched default theme.
                // InitThread clears the flag, and getSplashAD and showSplashAd then leave the
                // fallback jump to InitThread.
                isFirstLaunch = preferences.isNeedCheckApp() && "bg_15".equals(themeManager.getWeatherUrl());
                if (isFirstLaunch) { // 首次启动
                    new InitThread(this).start();
                }
            }
            AppUtils.initApp(activity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failure above, so the layout is inflated and the weather load is
            // requested.
            initViews();
        }
    }

    /**
     * 应用女性模板
     */
    final void applyFemaleTheme() {
        // Runs on InitThread. It looks through launcher activities for a package listed in
        // R.array.female_app_pkg. The first match switches to theme "bg_8" with the colors at
        // index 10 of themes_text and themes_icon, so both arrays need at least 11 entries. With
        // no match, the theme is left alone.
        String[] pkg = activity.getResources().getStringArray(R.array.female_app_pkg);
        String[] following = activity.getResources().getStringArray(R.array.themes_text);
        String[] fColors = activity.getResources().getStringArray(R.array.themes_icon);
        List<String> list = Arrays.asList(pkg);
        PackageManager pManager = activity.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = pManager.queryIntentActivities(mainIntent, 0);
        if (null != resolveinfoList) {
            try {
                // Every match applies the same theme, so an unsorted list after a failed sort
                // gives the same result.
                Collections.sort(resolveinfoList, new ResolveInfo.DisplayNameComparator(pManager));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int size = resolveinfoList.size();
            for (int i = 0; i < size; i++) {
                ResolveInfo reInfo = resolveinfoList.get(i);
                String packageName = reInfo.activityInfo.packageName; // 这里完事找到了安装应用的包名
                // 在这里找一下列表list里有木有安装这个名
                if (list.contains(packageName)) {
                    themeManager.setWeatherUrl("bg_8");
                    themeManager.setGradientColors(following[10], fColors[10]);
                    appManager.setBitmap(null, themeManager.getGradientColorStartValue());
                    AppConstants.themeColorPrimary = themeManager.getGradientColorStartValue();
                    AppConstants.themeColorSecondary = themeManager.getGradientColorEndValue();
                    break;
                }
            }

        }
    }

    /**
     * Reads appManager, preferences and the flags set in init, which is why it runs last there.
     * Intent extras default to 0 when absent.
     */
    private void initViews() {
        handler = appManager.getEventHandler();
        appManager.setRefreshHandler(splashHandler);
        startAction = activity.getIntent().getIntExtra(startActivityExtra, 0);
        currentTabPosition = activity.getIntent().getIntExtra("currentTabPosition", 0);
        jumpToTab = activity.getIntent().getIntExtra("jumpToTab", 0);

        activity.getLayoutInflater().inflate(R.layout.loading_activity_zhwnl, this, true);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        splashLayout = (RelativeLayout) findViewById(R.id.rl_splash);
        adImageView = (ETNetworkImageView) findViewById(R.id.et_img_content);
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        skipLayout = (RelativeLayout) findViewById(R.id.rl_skip);
        if (isReturningUser) {
            logoImage.setVisibility(View.GONE);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        splashLayoutParams = (RelativeLayout.LayoutParams) splashLayout.getLayoutParams();
        // The splash area height comes from the screen's height/width ratio. Above 1.7, height =
        // width*1.4 (1080x2160: ratio 2.0, 1512 px). Otherwise bLRatio = 1.3/(ratio-1.3), which
        // exceeds 5 below about 1.56. So 1280x1920 (1.5) gets 1920*5/6 = 1600 px, and 1200x1920
        // (1.6, bLRatio 4.33) gets 1200*1.3 = 1560 px.
        float dwRatio = dm.heightPixels * 1f / dm.widthPixels;
        if (dwRatio > 1.7f) {
            splashLayoutParams.height = (int) (dm.widthPixels * 1.4f);
        } else {
            float bLRatio = 1.3f / (dwRatio - 1.3f);
            if (bLRatio > 5) {
                splashLayoutParams.height = dm.heightPixels * 5 / 6;
            } else {
                splashLayoutParams.height = (int) (dm.widthPixels * 1.3f);
            }
        }
        splashLayout.setLayoutParams(splashLayoutParams);
        // Ad, location, SDK and month-prefetch failures are logged, so the weather message and
        // launch counter below still run.
        try {
            setBackgroundColor(Color.WHITE);
            getSplashAD();
            LocationHelper.getInstance(activity.getApplicationContext()).requestLocation(getClass().getName(), appManager.dataListener);
            initAdSdk();
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so 1 is added; January is passed as 1.
            appManager.prefetchMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Weather loading starts through the handler as message 4 rather than inline.
        splashHandler.sendEmptyMessage(4);
        // getSplashAD has already run, so a content ad set up synchronously has set isContentMode
        // and keeps the default image off.
        if (!isContentMode) {
            adImageView.setImageResource(R.drawable.loading_default);
        }

        MobclickAgent.onEvent(activity.getApplicationContext(), "ad", "loading");
        // This launch counter grows on every start, unlike the per-day count in getRecentFesTime.
        preferences.setAppLunchTime(preferences.getAppLunchTime() + 1);
    }

    /**
     * 获取闪屏广告数据
     */
    private void getSplashAD() {
        // A stored list with items shows its first item at once. Otherwise a background network
        // fetch starts only outside normal mode, and only when the last fetch time is 0 or today.
        // In every other case the jump follows after splashDuration, unless first launch or a
        // shown ad handles it.
        AdList splashList = AdList.fromJson(peacockManager.getCommonADJSONData(ApplicationManager.appContext, 9, ""), preferences);
        if (splashList != null && splashList.items.size() > 0) {
            showSplashAd(splashList.items.get(0));
        } else {
            long splashNetTime = preferences.getSplashGetNetDataTime();
            if ((splashNetTime != 0 && !AppUtils.isToday(splashNetTime)) || InviteManager.getInstance().isNormalMode()) {
                if (!isFirstLaunch && !isAdShown) {
                    splashHandler.sendEmptyMessageDelayed(3, splashDuration);
                }
            } else {
                new Thread(new SplashAdFetcher(this)).start();
            }
        }
    }

    /**
     * Runs on the UI thread, from init or through SplashAdShowTask. A "dsp" ad picks the first
     * sdkType entry starting with "et_" or "kuaima"; "x,kuaima1,et_a" picks "kuaima1". Shape
     * "frame" uses SplashAd, otherwise NativeSplashAd or SplashAdView. Any other key becomes a
     * ContentAdView. A chosen ad raises splashDuration to 3000 ms; a "dsp" ad with no matching
     * entry leaves it unchanged.
     */
    void showSplashAd(AdDexBean adDexBean) {
        adData = adDexBean;
        if (shouldShowAd()) {
            if (TextUtils.equals(adData.key, "dsp")) {
                if (!TextUtils.isEmpty(adData.sdkType)) {
                    if (adData.sdkType.contains(",")) {
                        try {
                            String[] sdks = TextUtils.split(adData.sdkType, ",");
                            for (int i = 0; i < sdks.length; i++) {
                                if (!TextUtils.isEmpty(sdks[i]) && sdks[i].startsWith("et_")) {
                                    isContentMode = false;
                                    splashDuration = 3000;
                                    hasThirdPartyAd = true;
                                    if (TextUtils.equals(adData.shape, "frame")) {
                                        new SplashAd(activity, splashLayout, skipLayout, adData, peacockManager, sdks[i], this);
                                    } else {
                                        new NativeSplashAd(activity, sdks[i], adData, peacockManager, splashLayout, skipLayout, this);
                                    }
                                    break;
                                } else if (!TextUtils.isEmpty(sdks[i]) && sdks[i].startsWith("kuaima")) {
                                    isContentMode = false;
                                    splashDuration = 3000;
                                    hasThirdPartyAd = true;
                                    if (TextUtils.equals(adData.shape, "frame")) {
                                        new SplashAd(activity, splashLayout, skipLayout, adData, peacockManager, sdks[i], this);
                                    } else {
                                        // Only SplashAdView is kept, so jumpToMain and setIsExit
                                        // can set its isActive.
                                        dspAd = new SplashAdView(activity, sdks[i], adData, peacockManager, splashLayout, skipLayout, this);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (adData.sdkType.startsWith("et_")) {
                        isContentMode = false;
                        splashDuration = 3000;
                        hasThirdPartyAd = true;
                        if (TextUtils.equals(adData.shape, "frame")) {
                            new SplashAd(activity, splashLayout, skipLayout, adData, peacockManager, adData.sdkType, this);
                        } else {
                            new NativeSplashAd(activity, adData.sdkType, adData, peacockManager, splashLayout, skipLayout, this);
                        }
                    } else if (adData.sdkType.startsWith("kuaima")) {
                        isContentMode = false;
                        splashDuration = 3000;
                        hasThirdPartyAd = true;
                        if (TextUtils.equals(adData.shape, "frame")) {
                            new SplashAd(activity, splashLayout, skipLayout, adData, peacockManager, adData.sdkType, this);
                        } else {
                            dspAd = new SplashAdView(activity, adData.sdkType, adData, peacockManager, splashLayout, skipLayout, this);
                        }
                    }
                }
            } else {
                splashDuration = 3000;
                isContentMode = true;
                new ContentAdView(activity, splashLayout, skipLayout, adData, peacockManager, this);
            }
        }

        // Fallback jump after splashDuration. It is skipped on first launch, once onShow has run,
        // and while SplashAdFetcher is loading with its 1.5 s timeout pending. An ad handed over
        // by the fetcher arrives with isLoadingAd already false.
        if (!isFirstLaunch && !isAdShown && !isLoadingAd && !isAdPending) {
            splashHandler.sendEmptyMessageDelayed(3, splashDuration);
        }
    }

    /**
     * Frequency cap of limitView shows within limitHour ms. It uses the ad id and comma-separated
     * show times that message 6 stores. Either limit at 0 means no cap. An ad id different from
     * the last shown one clears the history.
     */
    private boolean shouldShowAd() {
        if (TextUtils.equals(adData.key, "dsp")) {
            // A "dsp" ad without limits gets at most 1 show in 6 h (21,600,000 ms).
            if (adData.limitHour == 0 && adData.limitView == 0) {
                adData.limitHour = 6 * 60 * 60 * 1000;
                adData.limitView = 1;
            }
        }
        if (adData.limitHour == 0 || adData.limitView == 0) {
            return true;
        }
        int lastId = preferences.getLastShowSplashSuccessID();
        if (lastId == -1 || adData.id != lastId) {
            preferences.setShowSplashSuccessTimeList("");
            return true;
        }

        String showTimes = preferences.getShowSplashSuccessTimeList();
        if (TextUtils.isEmpty(showTimes)) {
            return true;
        }
        String[] shows = TextUtils.split(showTimes, ",");
        long time = Long.parseLong(shows[shows.length - 1]);
        // When the most recent show falls before today, the history is cleared and the ad is allowed.
        if (!AppUtils.isToday(time)) {
            preferences.setLastShowSplashSuccessID(-1);
            preferences.setShowSplashSuccessTimeList("");
            return true;
        }
        // The limitView-th most recent show decides. With limitView 2 and times "t1,t2,t3", t2 is
        // checked, and now - t2 <= limitHour refuses the ad. Fewer recorded shows than limitView
        // always allow it.
        if (adData.limitView <= shows.length) {
            time = Long.parseLong(shows[shows.length - adData.limitView]);
            if (System.currentTimeMillis() - time <= adData.limitHour) {
                return false;
            }
        }
        return true;
    }

    /**
     * The city key comes from "cityKey2" in the location JSON, or getCityPairSecond when that is
     * empty. The id list passed to initPeacockAD includes 9, read by getSplashAD, and 5, fetched
     * by SplashPreloadTask. Failures are logged and do not stop the splash.
     */
    private void initAdSdk() {
        try {
            JSONObject jsonCity = themeManager.getLocationJson();
            String cityKey = jsonCity.optString("cityKey2", "");
            if (TextUtils.isEmpty(cityKey)) {
                cityKey = themeManager.getCityPairSecond();
            }
            peacockManager.setCommonData(SyncSettings.getInstance(activity.getApplicationContext()).getSynAccount(), cityKey, handler);
            String ids = "5,9,11,14,17,20,26,28,29,30,31,32,33,36,38,39,43,45,46,47";
            peacockManager.initPeacockAD(ids, handler);
            // Runs after setCommonData, inside the same try.
            reportUpgrade();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ad is visible, so the pending jump (fallback or fetch timeout) is cancelled. From here
     * only onClose or onError leave the splash. Bookkeeping runs as message 6 on the handler.
     */
    @Override
    public void onShow() {
        splashHandler.removeMessages(3);
        isAdShown = true;
        splashHandler.sendEmptyMessage(6);
    }


    /**
     * Jumps only when not exiting and the window has focus. A close without focus is remembered,
     * and the next onClose then jumps without focus, still only if isExit is false.
     */
    @Override
    public void onClose() {
        if (!isExit && (activity.hasWindowFocus() || isPendingShow)) {
            jumpToMain();
        } else {
            isPendingShow = true;
        }
    }

    /**
     * Any ad error leaves the splash at once.
     */
    @Override
    public void onError(String errMsg) {
        jumpToMain();
    }

    /**
     * isJumped makes this run once, whichever of message 3, onClose or onError comes first. 0 and
     * unknown startAction values open MainActivity with the tab extras; -1 opens nothing.
     */
    private void jumpToMain() {
        if (!isJumped) {
            if (dspAd != null) {
                dspAd.isActive = true;
            }
            isJumped = true;
            Intent intent;
            switch (startAction) {
                default:
                    intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("currentTabPosition", currentTabPosition);
                    intent.putExtra("jumpToTab", jumpToTab);
                    // The date a link or widget asked for goes on to the calendar.
                    for (String key : new String[]{"bootInterfaceFromWidget", "yearFromWidget", "monthFromWidget", "dateFromWidget"}) {
                        intent.putExtra(key, activity.getIntent().getIntExtra(key, -1));
                    }
                    activity.startActivity(intent);
                    break;
                case -1:
                    break;
                case 1:
                    intent = new Intent(activity, WeatherMainActivity.class);
                    intent.putExtra("notification", true);
                    intent.putExtra("isFromMsgCenterOrNotification", activity.getIntent().getBooleanExtra("isFromMsgCenterOrNotification", false));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(activity, WeatherMainActivity.class);
                    intent.putExtra("fromWhichWidget", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(activity, AddCityActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(activity, WeatherNotificationSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("notification_weather");
                    activity.startActivity(intent);
                    break;
                case 6:
                    PushIntentHelper.launchPushTarget(activity, activity.getIntent(), true);
                    break;
                case 10:
                    intent = new Intent(activity, CreditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case 11:
                    intent = new Intent(activity, PublicNoticeMainActivity.class);
                    intent.putExtra("fromLoadingView", true);
                    activity.startActivity(intent);
                    break;
            }
            // The splash activity closes with a fade for every startAction, -1 included.
            activity.close();
            activity.overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
        }

    }

    /**
     * Unregisters splashHandler from appManager and drops a pending jump, so nothing posts to or
     * jumps from a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        appManager.setRefreshHandler((Handler) null);
        splashHandler.removeMessages(3);
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * creates this view.
     */
    class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    jumpToMain();
                    break;
                case 4:
                    new WeatherLoader(activity, appManager, null, 1);
                    break;
                // Records a successful show for shouldShowAd: the ad id, plus the current time
                // appended to the list ("t1" becomes "t1,t2"). Time from start to display is
                // reported in ms as an int.
                case 6:
                    if (logoImage != null) {
                        logoImage.setVisibility(View.GONE);
                    }
                    displayTime = System.currentTimeMillis();
                    MobclickAgent.onEvent(activity.getApplicationContext(), "ad", "loading_success");
                    preferences.setLastShowSplashSuccessID(adData.id);
                    String showTimes = preferences.getShowSplashSuccessTimeList();
                    showTimes = TextUtils.isEmpty(showTimes) ? (System.currentTimeMillis() + "") : (showTimes + "," + System.currentTimeMillis());
                    preferences.setShowSplashSuccessTimeList(showTimes);
                    if (isContentMode) {
                        UmengStats.splashScreenShow(activity, "display", "content", (int) (displayTime - startTime));
                    } else {
                        UmengStats.splashScreenShow(activity, "display", "ad", (int) (displayTime - startTime));
                    }
                    ADEventBean adEventBean = new ADEventBean("view", System.currentTimeMillis(), adData.id, 3, adData.isAnchor);
                    adEventBean.tongji_type = 1;
                    adEventBean.tongji_url = adData.viewOther;
                    peacockManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
                    break;
            }
        }
    }


    /**
     * Broadcasts the launcher install-shortcut intent for the ECalendar activity with app_name3
     * and the app icon. It is reached through ShortcutTask on a fresh install.
     */
    final void createShortcut() {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        String name = ECalendar.class.getName();
        ComponentName comp = new ComponentName(activity.getPackageName(), name);
        shortcut.putExtra(
                Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(Intent.ACTION_MAIN).setComponent(comp)
                        .addCategory(Intent.CATEGORY_LAUNCHER));
        shortcut.putExtra(
                Intent.EXTRA_SHORTCUT_NAME,
                getResources().getString(R.string.app_name3));
        shortcut.putExtra("duplicate", false); // 不重复创建快捷方式
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity,
                        R.drawable.icon));
        activity.getApplicationContext().sendBroadcast(shortcut);
    }

    /**
     * Cancels only the timed jump; onClose and onError still jump.
     */
    public void cancelAutoJump() {
        splashHandler.removeMessages(3);
    }

    /**
     * Besides setting the flag read by onClose, marks the kept SplashAdView active, as jumpToMain
     * does.
     */
    public void setIsExit(boolean isExit) {
        this.isExit = isExit;
        if (dspAd != null) {
            dspAd.isActive = true;
        }
    }

    /**
     * 版本变化时上报升级事件，并记录当前渠道与版本
     */
    public void reportUpgrade() {
        // Compares the stored lastVersionCode with the installed one. On a change it sends
        // "app-upgrade" with the previous code, channel and version name. It then stores the
        // current channel and version name, so the next upgrade reports them as previous.
        DeviceInfo deviceInfo = new DeviceInfo(activity);
        int versionCode = deviceInfo.getVersionCode();
        if (lastVersionCode != versionCode) {
            // Reloaded when null, since this public method may run without init having set
            // preferences.
            if (preferences == null) {
                preferences = ECalendarPrefs.getInstance(activity);
            }
            JSONObject json = new JSONObject();
            try {
                json.put("pre_version_code", lastVersionCode);
                json.put("pre_channel", preferences.getLastChannel());
                json.put("pre_version", preferences.getLastVersionName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (peacockManager != null) {
                peacockManager.onEvent(activity, "app-upgrade", json);
            }
            preferences.setLastChannel(DeviceInfo.getChannel(activity));
            preferences.setLastVersionName(deviceInfo.getVersionName());
        }
    }

    /**
     * 0 means no version was stored before this run.
     */
    int lastVersionCode = 0;
    public int startAction = 0;
    private long startTime;
    private long displayTime;
    private int currentTabPosition = 0;
    private int jumpToTab = 0;
    private boolean isFirstLaunch = false;
    /**
     * Extra wait InitThread adds to splashDuration; 0 here.
     */
    long delayOffset = 0;

    /**
     * 800 by default; showSplashAd raises it to 3000 once an ad is set up.
     */
    long splashDuration = 800;//闪屏页停留时间(ms)
    public boolean isAdShown = false;
    boolean isExit = false;
    public boolean isContentMode = false;
    public boolean hasThirdPartyAd = false;
    /**
     * True while SplashAdFetcher waits on the network; it blocks the fallback jump in
     * showSplashAd.
     */
    boolean isLoadingAd = false;
    EFragmentActivity activity;
    private RelativeLayout rootLayout;
    private RelativeLayout splashLayout;
    private RelativeLayout.LayoutParams splashLayoutParams;
    private ETNetworkImageView adImageView;
    private RelativeLayout skipLayout;
    private AdViewBase dspAd;
    private AdDexBean adData;
    private ImageView logoImage;
    PeacockManager peacockManager;
    private Handler handler;
    private boolean isJumped = false;
    private boolean isAdPending = false;
    private boolean isReturningUser = false;

    private final int messageSuccess = 6;

    SplashHandler splashHandler = new SplashHandler();
    /**
     * Set when onClose arrives without window focus; lets the next onClose jump.
     */
    boolean isPendingShow = false;

}
