package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.JieqiPrefs;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.tools.life.LifeMessageSettingActivity;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.io.File;

/**
 * 提醒设置：系统节日提醒、个人节日提醒及提醒时间、节气提醒、铃声选择。
 * 相关设置改变时发送广播通知其它组件
 */
public class RemindSettingActivity extends EFragmentActivity implements View.OnClickListener {
    /* sharedpreferance */
    private AppSettings prefs;
    private JieqiPrefs jieqiRemind;
    private CheckBox systemFestivalCheck, meFestivalCheck, jieqiCheck;
    private TextView meRingText;
    private LinearLayout systemFestivalLayout, meFestivalLayout, meRingLayout, jieqiLayout, meFestivalTimeLayout;
    TextView meFestivalTimeText;
    private boolean systemFestivalOn;
    private int selectedTimeIndex = 0;
    private boolean defaultOn = true, jieqiOn = true, meFestivalOn;

    WheelDatePickerDialog wheelDialog;
    ListChooseDialog timeDialog;
    CalendarDbManager ringPathManager;
    ECalendarPrefs remindConfig;
    /* UI component */
    private LinearLayout rootLayout, newMessageLayout;
    private Button backButton;

    /* Life Cycle methods */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.remind_setting_activity);
        prefs = AppSettings.getInstance(this);
        // This must run before setTheme, because rootLayout is assigned inside it. Reversing the
        // order would pass a null root.
        initViews();
        setTheme(rootLayout);
    }

    /**
     * Binds the views and loads the three toggle states. The system festival toggle is backed by
     * the sound-enabled setting and the personal festival toggle by the shake-enabled setting.
     */
    private void initViews() {
        remindConfig = ECalendarPrefs.getInstance(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        systemFestivalLayout = (LinearLayout) findViewById(R.id.linearLayout_system_festival);
        meFestivalLayout = (LinearLayout) findViewById(R.id.linearLayout_me_festival);
        meRingLayout = (LinearLayout) findViewById(R.id.linearLayout_me_ring);
        meFestivalTimeLayout = (LinearLayout) findViewById(R.id.linearLayout_me_festival_time);
        jieqiLayout = (LinearLayout) findViewById(R.id.linearLayout_jieqi);
        systemFestivalCheck = (CheckBox) findViewById(R.id.cb_system_festival);
        meFestivalCheck = (CheckBox) findViewById(R.id.cb_me_festival);
        jieqiCheck = (CheckBox) findViewById(R.id.cb_jieqi);

        systemFestivalLayout.setOnClickListener(this);
        meFestivalLayout.setOnClickListener(this);
        meRingLayout.setOnClickListener(this);
        meFestivalTimeLayout.setOnClickListener(this);
        jieqiLayout.setOnClickListener(this);

        meRingText = (TextView) findViewById(R.id.tv_me_ring);
        meRingText.setTextColor(Color.rgb(120, 120, 120));
        meFestivalTimeText = (TextView) findViewById(R.id.tv_me_festival_time);

        systemFestivalOn = prefs.isSoundEnabled();
        systemFestivalCheck.setChecked(systemFestivalOn);

        meFestivalOn = prefs.isShakeEnabled();
        meFestivalCheck.setChecked(meFestivalOn);

        jieqiRemind = new JieqiPrefs(this);
        jieqiOn = jieqiRemind.isJieQiRemind();
        jieqiCheck.setChecked(jieqiOn);

        newMessageLayout = (LinearLayout) findViewById(R.id.linearLayout_new_message);
        newMessageLayout.setOnClickListener(this);
        updateRingText();
        updateTimeText();
    }

    /*
     * when particular view clicked,then do the things bellow (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.linearLayout_new_message:
                startActivity(new Intent(this, LifeMessageSettingActivity.class));
                break;
            case R.id.linearLayout_system_festival:
                // Each toggle is written to settings at once. The system and personal festival
                // toggles send the same ring-state broadcast.
                systemFestivalOn = !systemFestivalOn;
                prefs.setSoundEnabled(systemFestivalOn);
                systemFestivalCheck.setChecked(systemFestivalOn);
                if (systemFestivalOn) {
                    UmengStats.settingsStart(this, "reminder", "systemOn");
                } else {
                    UmengStats.settingsStart(this, "reminder", "systemOff");
                }

                sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_RingStateChanged"));
                break;
            case R.id.linearLayout_jieqi:
                jieqiOn = !jieqiOn;
                jieqiRemind.setJieQiRemind(jieqiOn);
                jieqiCheck.setChecked(jieqiOn);

                sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_JIEQI_REMIND_STATE_CHANGED"));
                break;
            case R.id.linearLayout_me_festival_time:
                // Computed on every open so the dialog marks the current choice. The index is -1
                // when no time is stored.
                loadSelectedTimeIndex();
                ringPathManager = CalendarDbManager.getInstance(this);

                String items[] = {getString(R.string.remind_time_1), getString(R.string.remind_time_2),
                        getString(R.string.remind_time_3), getString(R.string.remind_time_4)};
                timeDialog = new ListChooseDialog(this);
                timeDialog.showList(items, new RemindItemClickListener(this), selectedTimeIndex);
                timeDialog.show();
                break;
            case R.id.linearLayout_me_festival:
                meFestivalOn = !meFestivalOn;
                prefs.setShakeEnabled(meFestivalOn);
                meFestivalCheck.setChecked(meFestivalOn);
                sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_RingStateChanged"));
                break;
            case R.id.linearLayout_me_ring: // 铃声
                Intent intent = new Intent();
                intent.setClass(this, NewChooseRingActivity.class);
                // Passes the current ring path so the chooser can mark it.
                intent.putExtra("selectedPath", prefs.getLastAddress());
                intent.putExtra("activityComeFrom", "RemindSettingActivity");
                startActivity(intent);
                break;
        }
    }

    /**
     * Time is stored as hour * 100 + minute. 930 gives 9:30 and 1415 gives 14:15.
     */
    final void setTimeText(int time) {
        int hour = time / 100;
        int minute = time % 100;
        meFestivalTimeText.setText(AppUtils.formatTime(hour, minute));
    }

    private void updateTimeText() {
        // -1 means no reminder time is stored, so the time text is hidden.
        if (remindConfig.getSystemFestival() == -1) {
            meFestivalTimeText.setVisibility(View.GONE);
        } else {
            meFestivalTimeText.setVisibility(View.VISIBLE);
            setTimeText(remindConfig.getSystemFestival());
        }
    }

    private void loadSelectedTimeIndex() {
        if (remindConfig.getSystemFestival() == -1) {
            selectedTimeIndex = -1;
        } else {
            int festivalType = remindConfig.getFestivalCategory();
            int festivalTimediff = remindConfig.getFestivalIndex();
            // Category 10, 9 or 8 with index 0 maps to list entries 0, 1 or 2. Every other
            // combination maps to entry 3. The four entries match the items array below.
            if (festivalType == 10 && festivalTimediff == 0) {
                selectedTimeIndex = 0;
            } else if (festivalType == 9 && festivalTimediff == 0) {
                selectedTimeIndex = 1;
            } else if (festivalType == 8 && festivalTimediff == 0) {
                selectedTimeIndex = 2;
            } else {
                selectedTimeIndex = 3;
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the ring may have been changed in the ring chooser.
        updateRingText();
    }

    private void updateRingText() {
        String lastAddress = prefs.getLastAddress();
        String lastCity = prefs.getLastCity();
        File ringFile = new File(lastAddress);
        // The ring name is shown only while a file exists at the stored path. Otherwise the text
        // is blank.
        if (!ringFile.exists()) {
            meRingText.setText("");
        } else {
            meRingText.setText(lastCity);
        }
    }

}
