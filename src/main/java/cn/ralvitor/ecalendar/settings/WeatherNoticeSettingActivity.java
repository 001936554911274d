package cn.ralvitor.ecalendar.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.WeatherNotifier;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Turns the daily weather notice on or off and sets its time.
 */
public class WeatherNoticeSettingActivity extends EFragmentActivity {
    private Button backButton;
    private CheckBox noticeCheck;
    LinearLayout timeLayout;
    private TextView timeText;
    int remindType = -1;
    ListChooseDialog choiceDialog;
    int remindMinutes;
    int selectedIndex = 0;
    String[] timeLabels;
    ECalendarPrefs noticePrefs;

    WheelDatePickerDialog timeWheelDialog;
    private LinearLayout rootLayout;

    private boolean prefEnabled = false;
    private boolean noticeEnabled = false;
    boolean settingChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_notice_setting);

        noticePrefs = ECalendarPrefs.getInstance(this);

        prefEnabled = noticePrefs.isWeatherNoticeFromNet();
        // -1 means the user never chose a state.
        remindType = noticePrefs.getWeatherNoticeState();
        remindMinutes = noticePrefs.getWeatherNoticeTime();
        // Times are minutes past midnight: 600 is 10:00, 540 is 9:00 and 480 is 8:00. Any other
        // value selects index 3.
        if (remindMinutes == 600) {
            selectedIndex = 0;
        } else if (remindMinutes == 540) {
            selectedIndex = 1;
        } else if (remindMinutes == 480) {
            selectedIndex = 2;
        } else {
            selectedIndex = 3;
        }

        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
        setTheme(rootLayout);
        backButton = (Button) findViewById(R.id.btn_back);
        noticeCheck = (CheckBox) findViewById(R.id.ckb_notice);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeText = (TextView) findViewById(R.id.tv_time);

        backButton.setOnClickListener(new WeatherNoticeCloseListener(this));

        // With no local choice, the value from the network setting is used; otherwise 1 means on.
        if (remindType == -1) {
            noticeEnabled = prefEnabled;
        } else {
            noticeEnabled = remindType == 1;
        }
        noticeCheck.setChecked(noticeEnabled);
        // The time row is shown only while the notice is enabled.
        timeLayout.setVisibility(noticeEnabled ? View.VISIBLE : View.GONE);

        noticeCheck.setOnCheckedChangeListener(new NoticeSwitchListener(this));

        // Label order must match selectedIndex 0 to 3.
        timeLabels = new String[] { getString(R.string.remind_time_1),
                getString(R.string.remind_time_2),
                getString(R.string.remind_time_3),
                getString(R.string.remind_time_4) };
        timeLayout.setOnClickListener(new NoticeFrequencyClickListener(this));
        updateTimeText();
    }

    final void updateTimeText() {
        // -1 shows the custom label. Otherwise, for example, 540 is split into formatTime(9, 0).
        if (remindMinutes == -1) {
            timeText.setText(getString(R.string.newtheme_zidingyi));
        } else {
            timeText.setText(AppUtils.formatTime((remindMinutes / 60),
                    remindMinutes % 60));
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        // Reschedules the notice every time, but uploads the config only after a change.
        WeatherNotifier.getInstance(ApplicationManager.appContext)
                .scheduleWeatherNotice();
        if (settingChanged) {
            ConfigSyncManager.getInstance().uploadConfig();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // close() runs before the default back-key handling.
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

}
