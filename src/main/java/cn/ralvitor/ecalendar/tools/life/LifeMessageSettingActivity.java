package cn.ralvitor.ecalendar.tools.life;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Settings screen with six on/off message switches. Every tap is written to ECalendarPrefs at
 * once, so there is no save step and leaving the screen keeps what was set.
 */
public class LifeMessageSettingActivity extends EFragmentActivity implements View.OnClickListener {

    private ImageView lifeCheck, lizhiCheck, remindCheck, weatherCheck, festivalCheck, creditCheck;
    /**
     * Index i holds message type i + 1 as passed to isMessageType and setMessageType.
     * loadSettings, onClick and the six ImageViews must all keep this same order.
     */
    private boolean[] settings;
    private ECalendarPrefs settingsManager;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_message_setting);
        settingsManager = ECalendarPrefs.getInstance(this);
        initViews();
        // Must run after initViews, because it uses the ImageViews and statusText
        // found there.
        loadSettings();
    }

    private void initViews() {
        setTheme((LinearLayout) findViewById(R.id.ll_root));
        findViewById(R.id.button_back).setOnClickListener(new FinishClickListener(this));
        statusText = (TextView) findViewById(R.id.tv_msg_status);
        findViewById(R.id.ll_life).setOnClickListener(this);
        findViewById(R.id.ll_lizhi).setOnClickListener(this);
        findViewById(R.id.ll_remind).setOnClickListener(this);
        findViewById(R.id.ll_weather).setOnClickListener(this);
        findViewById(R.id.ll_festival).setOnClickListener(this);
        findViewById(R.id.ll_credit).setOnClickListener(this);
        lifeCheck = (ImageView) findViewById(R.id.iv_life);
        lizhiCheck = (ImageView) findViewById(R.id.iv_lizhi);
        remindCheck = (ImageView) findViewById(R.id.iv_remind);
        weatherCheck = (ImageView) findViewById(R.id.iv_weather);
        festivalCheck = (ImageView) findViewById(R.id.iv_festival);
        creditCheck = (ImageView) findViewById(R.id.iv_credit);
    }

    private void loadSettings() {
        // Type numbers 1 to 6 land at indexes 0 to 5; for example, type 4 is settings[3] and
        // drives weatherCheck.
        settings = new boolean[] {settingsManager.isMessageType(1), settingsManager.isMessageType(2), settingsManager.isMessageType(3),
                settingsManager.isMessageType(4), settingsManager.isMessageType(5), settingsManager.isMessageType(6)};
        lifeCheck.setImageResource(settings[0] ? R.drawable.check_true : R.drawable.check_false);
        lizhiCheck.setImageResource(settings[1] ? R.drawable.check_true : R.drawable.check_false);
        remindCheck.setImageResource(settings[2] ? R.drawable.check_true : R.drawable.check_false);
        weatherCheck.setImageResource(settings[3] ? R.drawable.check_true : R.drawable.check_false);
        festivalCheck.setImageResource(settings[4] ? R.drawable.check_true : R.drawable.check_false);
        creditCheck.setImageResource(settings[5] ? R.drawable.check_true : R.drawable.check_false);
        updateStatusText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_life:
                // Each row follows the same three steps: flip the local flag, redraw its icon,
                // then persist the new value under the matching type number.
                settings[0] = !settings[0];
                lifeCheck.setImageResource(settings[0] ? R.drawable.check_true : R.drawable.check_false);
                settingsManager.setMessageType(1, settings[0]);
                break;
            case R.id.ll_lizhi:
                settings[1] = !settings[1];
                lizhiCheck.setImageResource(settings[1] ? R.drawable.check_true : R.drawable.check_false);
                settingsManager.setMessageType(2, settings[1]);
                break;
            case R.id.ll_remind:
                settings[2] = !settings[2];
                remindCheck.setImageResource(settings[2] ? R.drawable.check_true : R.drawable.check_false);
                settingsManager.setMessageType(3, settings[2]);
                break;
            case R.id.ll_weather:
                settings[3] = !settings[3];
                weatherCheck.setImageResource(settings[3] ? R.drawable.check_true : R.drawable.check_false);
                settingsManager.setMessageType(4, settings[3]);
                break;
            case R.id.ll_festival:
                settings[4] = !settings[4];
                festivalCheck.setImageResource(settings[4] ? R.drawable.check_true : R.drawable.check_false);
                settingsManager.setMessageType(5, settings[4]);
                break;
            case R.id.ll_credit:
                settings[5] = !settings[5];
                creditCheck.setImageResource(settings[5] ? R.drawable.check_true : R.drawable.check_false);
                settingsManager.setMessageType(6, settings[5]);
                break;
        }
        // Runs for every click, including ids outside the switch, so the status line always
        // reflects the current array.
        updateStatusText();
    }

    private void updateStatusText() {
        // Shows "on" when at least one of the six types is enabled, and "off" only when all six
        // are off.
        if (hasAnyEnabled()) {
            statusText.setText(getString(R.string.weather_notification_on));
        } else {
            statusText.setText(getString(R.string.weather_notification_off));
        }
    }

    /**
     * Stops at the first enabled entry. An all-false array returns false.
     */
    private boolean hasAnyEnabled() {
        boolean result = false;
        for (boolean enabled : settings) {
            if (enabled) {
                result = true;
                break;
            }
        }
        return result;
    }
}
