/*
 * Settings screen for the daily points-task reminder: a switch row, and a time row shown only
 * while the switch is on. The stored time is read as minutes since midnight and split into hour
 * and minute for display. Turning the switch off saves the setting and cancels the scheduled
 * notice through CreditNoticeScheduler. The time row opens a list of three fixed times plus a
 * custom entry, and RemindItemClickListener handles the choice.
 */
package cn.ralvitor.ecalendar.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.ListChooseDialog;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

public class CreditRemindActivity extends EFragmentActivity implements View.OnClickListener {

    private ImageView checkIcon;
    private RelativeLayout timeLayout;
    TextView timeText;
    private boolean reminderOn = false;
    ECalendarPrefs settings;
    ListChooseDialog timeDialog;
    WheelDatePickerDialog wheelPicker;
    /**
     * Defaults only. initRemindViews replaces them with the stored time.
     */
    int hour = 8;
    int minute = 0;
    String[] timeOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_remind);
        settings = ECalendarPrefs.getInstance(this);
        initRemindViews();
    }

    private void initRemindViews() {
        // Stored as minutes since midnight. For example, 510 gives hour 8 and minute 30.
        int time = settings.getCreditTaskNoticeTime();
        hour = time / 60;
        minute = time % 60;
        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(toolbarLayout);
        // The order here must match selectedTimeIndex: 8:00, 12:00, 20:00, then the custom entry
        // at index 3.
        timeOptions = new String[] { AppUtils.formatTime(8, 0), AppUtils.formatTime(12, 0), AppUtils.formatTime(20, 0),
                getString(R.string.newtheme_zidingyi) };
        reminderOn = settings.isCreditTaskNotice();
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        timeLayout.setOnClickListener(this);
        timeText.setText(AppUtils.formatTime(hour, minute));
        checkIcon.setImageResource(reminderOn ? R.drawable.check_true : R.drawable.check_false);
        timeLayout.setVisibility(reminderOn ? View.VISIBLE : View.GONE);

        findViewById(R.id.rl_check).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                close();
                break;
            case R.id.rl_check:
                reminderOn = !reminderOn;
                checkIcon.setImageResource(reminderOn ? R.drawable.check_true : R.drawable.check_false);
                settings.setCreditTaskNotice(reminderOn);
                // Only turning off acts on the scheduler here. Turning on just saves the flag and
                // shows the time row.
                if (!reminderOn) {
                    timeLayout.setVisibility(View.GONE);
                    CreditNoticeScheduler scheduler = CreditNoticeScheduler.getInstance(CreditRemindActivity.this);
                    scheduler.cancelNotice();
                    UmengStats.pointsClick(this, "tasks", "reminderOff");
                } else {
                    timeLayout.setVisibility(View.VISIBLE);
                    UmengStats.pointsClick(this, "tasks", "reminderOn");
                }
                break;
            case R.id.rl_time:
                // Created on first use and reused on later taps.
                if (timeDialog == null) {
                    timeDialog = new ListChooseDialog(this);
                }
                timeDialog.showList(timeOptions, new RemindItemClickListener(this), selectedTimeIndex());
                timeDialog.show();
                break;
        }
    }

    /**
     * Finds the preset by comparing the shown text with the preset strings, which match because
     * both come from AppUtils.formatTime. Any other time, such as 9:15, counts as custom (3).
     */
    private int selectedTimeIndex() {
        if (TextUtils.equals(timeText.getText(), timeOptions[0]))
            return 0;
        else if (TextUtils.equals(timeText.getText(), timeOptions[1]))
            return 1;
        else if (TextUtils.equals(timeText.getText(), timeOptions[2]))
            return 2;
        else
            return 3;
    }
}
