package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * 天气通知设置
 */
public class WeatherNotificationSettingActivity extends EFragmentActivity implements View.OnClickListener {
    private LinearLayout weatherStatusLayout, weeklyStatusLayout, weatherColorLayout, weeklyColorLayout,
            extraStatusLayout;
    private TextView weatherStatusText, weeklyStatusText, extraStatusText, weatherColorText, weeklyColorText;
    private CheckBox weatherCheckBox, weeklyCheckBox, extraCheckBox;
    private Button closeButton;
    private AppSettings settings;
    private String[] weatherColorNames, weeklyColorNames;
    private boolean settingsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only sends broadcasts and touches no views. Any
        // launch with a non-empty action sends both hide broadcasts.
        handleIntent(getIntent());

        setContentView(R.layout.weather_noficition_setting_activity);
        setTheme((LinearLayout) findViewById(R.id.ll_rootview));

        settings = AppSettings.getInstance(this);
        weatherColorNames = getResources().getStringArray(R.array.weather_status_text_colors);
        weeklyColorNames = getResources().getStringArray(R.array.weather_status_text_colors);

        initViews();
    }

    private void initViews() {
        weatherStatusLayout = (LinearLayout) findViewById(R.id.LinearLayout_weather_notification_status);
        weeklyStatusLayout = (LinearLayout) findViewById(R.id.LinearLayout_weekly_notification_status);
        extraStatusLayout = (LinearLayout) findViewById(R.id.LinearLayout_extra_notification_status);
        weatherColorLayout = (LinearLayout) findViewById(R.id.linearLayout_weather_text_color);
        weeklyColorLayout = (LinearLayout) findViewById(R.id.linearLayout_weekly_text_color);

        weatherStatusText = (TextView) findViewById(R.id.tv_weather_status);
        weeklyStatusText = (TextView) findViewById(R.id.tv_weekly_status);
        extraStatusText = (TextView) findViewById(R.id.tv_extra_status);
        weatherColorText = (TextView) findViewById(R.id.tv_weather_text_color);
        weeklyColorText = (TextView) findViewById(R.id.tv_weekly_text_color);

        weatherCheckBox = (CheckBox) findViewById(R.id.checkBox_settings_weahterStatus);
        weeklyCheckBox = (CheckBox) findViewById(R.id.checkBox_settings_weeklyStatus);
        extraCheckBox = (CheckBox) findViewById(R.id.checkBox_settings_extraStatus);
        closeButton = (Button) findViewById(R.id.button1);

        weatherStatusLayout.setOnClickListener(this);
        weeklyStatusLayout.setOnClickListener(this);
        extraStatusLayout.setOnClickListener(this);
        weatherColorLayout.setOnClickListener(this);
        weeklyColorLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        weatherCheckBox.setChecked(settings.isShowCalendar());
        weeklyCheckBox.setChecked(settings.isAutoLocate());
        extraCheckBox.setChecked(settings.isShowWeather());

        // The stored value is shifted by one to index the names: -1 picks the first name and 0 the
        // second, so the array needs at least stored value + 2 entries.
        weatherColorText.setText(weatherColorNames[settings.getFontSize() + 1]);
        weeklyColorText.setText(weeklyColorNames[settings.getFontStyle() + 1]);

        // The extra row is made visible only above API 15; otherwise it keeps the visibility the
        // layout gives it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            extraStatusLayout.setVisibility(View.VISIBLE);
        }

        if (settings.isShowCalendar())
            weatherStatusText.setText(getString(R.string.weather_notification_on));
        else
            weatherStatusText.setText(getString(R.string.weather_notification_off));

        if (settings.isAutoLocate())
            weeklyStatusText.setText(getString(R.string.weather_notification_on));
        else
            weeklyStatusText.setText(getString(R.string.weather_notification_off));
        if (settings.isShowWeather())
            extraStatusText.setText(getString(R.string.weather_notification_on));
        else
            extraStatusText.setText(getString(R.string.weather_notification_off));
    }

    @Override
    public void onClick(View v) {
        // Each row click flips the stored setting first, then copies it into the checkbox and the
        // on/off text. The checkboxes have no listener here, so row clicks are the only way these
        // settings change on this screen.
        if (v == weatherStatusLayout) {
            // 天气状态栏
            boolean isChecked = !settings.isShowCalendar();
            settings.setShowCalendar(isChecked);
            weatherCheckBox.setChecked(isChecked);
            // Turning weather on also turns extra on, and turning it off also turns extra off.
            // This keeps extra from staying on while weather is off.
            if (isChecked) {
                weatherStatusText.setText(getString(R.string.weather_notification_on));
                UmengStats.settingsStart(this, "statusBar", "weatherOn");
                // 同时打开天气状态栏提醒
                if (!settings.isShowWeather()) {
                    settings.setShowWeather(true);
                    extraCheckBox.setChecked(true);
                    extraStatusText.setText(getString(R.string.weather_notification_on));
                }
            } else {
                UmengStats.settingsStart(this, "statusBar", "weatherOff");
                weatherStatusText.setText(getString(R.string.weather_notification_off));
                // 同时关闭天气状态栏提醒
                if (settings.isShowWeather()) {
                    settings.setShowWeather(false);
                    extraCheckBox.setChecked(false);
                    extraStatusText.setText(getString(R.string.weather_notification_off));
                }
            }
            // Marks the settings for upload in onClose. The broadcast is sent on every
            // toggle, whether on or off.
            settingsChanged = true;
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification"));
        } else if (v == weeklyStatusLayout) {
            // 周历状态栏
            boolean isChecked = !settings.isAutoLocate();
            settings.setAutoLocate(isChecked);
            weeklyCheckBox.setChecked(isChecked);
            if (isChecked) {
                weeklyStatusText.setText(getString(R.string.weather_notification_on));
                UmengStats.settingsStart(this, "statusBar", "calendarOn");
            } else {
                weeklyStatusText.setText(getString(R.string.weather_notification_off));
                UmengStats.settingsStart(this, "statusBar", "calendarOff");
            }
            settingsChanged = true;
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification"));
        } else if (v == extraStatusLayout) {
            // 额外提醒
            if (!settings.isShowCalendar()) {
                // Extra can only be toggled while weather is on. Otherwise the click only shows a
                // toast, and neither the setting nor settingsChanged changes.
                AppUtils.showToast(this, getString(R.string.open_weather_notification_first));
                return;
            }
            boolean isChecked = !settings.isShowWeather();
            settings.setShowWeather(isChecked);
            extraCheckBox.setChecked(isChecked);
            if (isChecked)
                extraStatusText.setText(getString(R.string.weather_notification_on));
            else {
                extraStatusText.setText(getString(R.string.weather_notification_off));
            }
            settingsChanged = true;
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification"));
        } else if (v == weatherColorLayout) {
            Intent intent = new Intent(this, ConfigureStatusBarWeatherActivity.class);
            startActivityForResult(intent, 1);
        } else if (v == weeklyColorLayout) {
            Intent intent = new Intent(this, ConfigureStatusBarWeeklyActivity.class);
            startActivityForResult(intent, 2);
        } else if (v == closeButton) {
            // If the main activity is not alive, MainActivity is started before closing, so
            // leaving this screen still ends on the main screen.
            if (GestureLockState.isMainActivityAlive()) {
                close();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 match the weather and weekly colour screens started in onClick.
        // The new value is read back from settings, not from data, so data may be null here. The
        // same plus-one shift as in setup applies.
        if (resultCode == RESULT_OK && requestCode == 1) {
            int colorsIndex = settings.getFontSize();
            weatherColorText.setText(weatherColorNames[colorsIndex + 1]);
            settingsChanged = true;
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            int colorsIndex = settings.getFontStyle();
            weeklyColorText.setText(weeklyColorNames[colorsIndex + 1]);
            settingsChanged = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            Intent intent2 = new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification");
            sendBroadcast(intent2);
            intent2 = new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification");
            sendBroadcast(intent2);
        }
    }

    @Override
    public boolean isGotoSlideGuide() {
        return false;
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Uploads only if something changed on this screen. The flag is never cleared here, so
        // every later call uploads again.
        if (settingsChanged)
            ConfigSyncManager.getInstance().uploadConfig();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls close() and still passes the event to super, so the default back handling
        // runs as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }
}
