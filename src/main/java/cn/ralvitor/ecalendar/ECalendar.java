/*
 * Launch and splash activity: initializes two push SDKs, sets the status bar mode by API level,
 * shows a SplashView as its content and records one launch-source statistic. The source comes from
 * the "from_class_name" extra, matched against widget and notification class names, combined with
 * the start type extra. Back key, restart and focus callbacks are forwarded to the SplashView,
 * which holds the state for ad display, content mode, pending show and exit.
 */
package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.WeatherNotifier;
import cn.ralvitor.ecalendar.service.NotificationService;
import cn.ralvitor.ecalendar.service.NotificationServiceWeekly;
import cn.ralvitor.ecalendar.widget.NewWidget_Month;
import cn.ralvitor.ecalendar.widget.WeatherTrendWidget4x4;
import cn.ralvitor.ecalendar.widget.myWidget;
import cn.ralvitor.ecalendar.widget.myWidget1x1;
import cn.ralvitor.ecalendar.widget.myWidget_Month;
import cn.ralvitor.ecalendar.widget.myWidget_weather;
import cn.ralvitor.ecalendar.widget.myWidget_weather2;
import cn.ralvitor.ecalendar.widget.myWidget_weather4x1;
import cn.psea.sdk.PeacockManager;

import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;

public class ECalendar extends EFragmentActivity {
    private String widgetClassName = "";
    /**
     * Extra key under which a launching widget or service puts its class name; onCreate compares
     * its value against those class names.
     */
    public static String fromClassName = "from_class_name";
    private SplashView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KITKAT and above the status bar is made translucent after super.onCreate; below that
        // only the fullscreen flag is cleared.
        boolean needTintStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT? true:false;
        if(!needTintStatusBar){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        PushManager.getInstance().initialize(this.getApplicationContext());
        PushAgent.getInstance(getApplicationContext()).enable();
        super.onCreate(savedInstanceState);

        if(needTintStatusBar) {
            setTranslucentStatusBar();
        }

        contentView = new SplashView(null, this);
        setContentView(contentView);
        try {
            Bundle localBundle = getIntent().getExtras();
            // If the intent has no extras, getExtras returns null and the exception is swallowed,
            // so widgetClassName stays empty; a missing key instead yields null, which makes the
            // equals calls below throw and land in the outer catch.
            widgetClassName = localBundle.getString(fromClassName);
        } catch (Exception localException) {
        }
        PeacockManager mPeacockManager = PeacockManager.getInstance(ApplicationManager.appContext, AppConstants.exitPageDir);
        String ecalendarTag = "calendar";
        String pacockTag = "plugin_calendar";
        try{
            // Types 2 and 3 switch the tags to weather and 100 to ugc; any other value keeps the
            // calendar tags. For example type 2 from myWidget records "plugin_weather_widget_1"
            // and "weather_widget_1".
            int type = getIntent().getIntExtra(SplashView.startActivityExtra, 0);
            if(type == 2 || type == 3){
                ecalendarTag = "weather";
                pacockTag = "plugin_weather";
            } else if(type == 100){
                ecalendarTag = "ugc";
                pacockTag = "plugin_ugc";
            }

            // Each widget class maps to its own suffix, _widget_1 through _widget_8, combined with
            // the tags chosen above.
            if (widgetClassName.equals(myWidget.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_1"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_1");
            } else if (widgetClassName.equals(myWidget1x1.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_2"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_2");
            } else if (widgetClassName.equals(myWidget_Month.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_3"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_3");
            } else if (widgetClassName.equals(myWidget_weather.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_4"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_4");
            } else if (widgetClassName.equals(myWidget_weather2.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_5"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_5");
            } else if (widgetClassName.equals(myWidget_weather4x1.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_6"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_6");
            } else if (widgetClassName.equals(NewWidget_Month.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_7"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_7");
            } else if(widgetClassName.equals(WeatherTrendWidget4x4.class.getName())){
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams(pacockTag + "_widget_8"));
                UmengStats.widgetStart(ApplicationManager.appContext, ecalendarTag + "_widget_8");
            } else if (widgetClassName.equals(NotificationService.class.getName())) {
                // Launches from NotificationService are told apart by a boolean extra: a set flag
                // counts as a weather push, otherwise as the weather status-bar entry.
                if(getIntent().getBooleanExtra(NotificationService.weatherNoticeExtra,false)){
                    mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams("push_weather"));
                    UmengStats.launchStart(ApplicationManager.appContext, "notification", "weather");
                }else{
                    mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams("statusbar_weather"));
                    UmengStats.launchStart(ApplicationManager.appContext, "statusbar", "weather");
                }
            } else if (widgetClassName.equals(NotificationServiceWeekly.class.getName())) {
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams("statusbar_week"));
                UmengStats.launchStart(ApplicationManager.appContext, "statusbar", "week");
            } else if(widgetClassName.equals(WeatherNotifier.class.getName())){
                // Reported the same way as the weather-push case of NotificationService.
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams("push_weather"));
                UmengStats.launchStart(ApplicationManager.appContext, "notification", "weather");
            } else {
                // Any unrecognised source, including an empty class name, counts as an app-icon
                // launch.
                mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams("app_icon"));
                UmengStats.launchStart(ApplicationManager.appContext, "app", "shortcut");
            }
        } catch(Exception e){
            // Any exception while classifying still records an app-icon start.
            mPeacockManager.onEvent(ApplicationManager.appContext, "app-start", UmengStats.buildStartParams("app_icon"));
            UmengStats.launchStart(ApplicationManager.appContext, "app", "shortcut");
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected boolean isTranslucentStatusEnabled() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one; onCreate does
        // not rerun, so no new launch statistic is recorded.
        setIntent(intent);
    }

    private void setTranslucentStatusBar(){
        // Lollipop and later, except on devices whose brand is huawei, draw a transparent status
        // bar over the content; all other devices fall back to the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.BRAND.equalsIgnoreCase("huawei")) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // let the layout extend into the status bar
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // transparent status bar so the content shows through
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the splash auto-jump is cancelled, the exit is reported as content or ad only
        // when an ad was shown, and the view is marked as exiting before the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
            contentView.cancelAutoJump();
            if (contentView.isAdShown) {
                if (contentView.isContentMode) {
                    UmengStats.splashScreenExit(this, "content");
                } else {
                    UmengStats.splashScreenExit(this, "ad");
                }
            }
            contentView.setIsExit(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity while the splash is pending a show closes it.
        if (contentView.isPendingShow) {
            contentView.onClose();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus runs the same check as onRestart, so the pending splash is closed by
        // whichever callback arrives while the flag is set.
        if (hasFocus) {
            if (contentView.isPendingShow) {
                contentView.onClose();
            }
        }
    }
}
