package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 *  天气的总体设置界面
 */
public class WeatherSettingActivity extends EFragmentActivity implements View.OnClickListener {

    private LinearLayout rootLayout, noticeLayout, widgetClickLayout, cycleLayout;
    private Button backButton;
    private TextView widgetClickText;
    TextView cycleText;
    private int cycleIndex;
    AppSettings settings;
    String[] cycleNames;
    ListChooseDialog cycleDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_weather_setting);
        settings = AppSettings.getInstance(this);
        cycleNames = getResources().getStringArray(R.array.weatherCycle);
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        noticeLayout = (LinearLayout) findViewById(R.id.linearLayout_weather_notice);
        cycleLayout = (LinearLayout) findViewById(R.id.linearLayout_widgetSettings_weatherCycle);
        widgetClickLayout = (LinearLayout) findViewById(R.id.linearLayout_widgetSettings_weatherWidgetClick);
        backButton = (Button) findViewById(R.id.btn_back);

        cycleText = (TextView) findViewById(R.id.textView_widgetSettings_weatherCycle);
        widgetClickText = (TextView) findViewById(R.id.textView_widgetSettings_weatherWidgetClick);

        setTheme(rootLayout);

        loadCycleIndex();
        // cycleIndex must be loaded before indexing; cycleNames needs at least six entries,
        // indexes 0 to 5.
        cycleText.setText(cycleNames[cycleIndex]);
        widgetClickText.setText(settings.getLocationName());

        noticeLayout.setOnClickListener(this);
        cycleLayout.setOnClickListener(this);
        widgetClickLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.linearLayout_weather_notice:
                // 前往天气提醒设置
                startActivity(new Intent(this, WeatherNoticeSettingActivity.class));
                break;
            case R.id.linearLayout_widgetSettings_weatherCycle:
                // 设置天气桌面更新频率
                loadCycleIndex();
                cycleDialog = new ListChooseDialog(this);
                cycleDialog.showList(cycleNames, new WeatherIntervalItemListener(this), cycleIndex);
                cycleDialog.show();
                break;
            case R.id.linearLayout_widgetSettings_weatherWidgetClick:
                // 设置天气widget的点击应用
                startActivityForResult(new Intent(this, ChooseAppActivity.class), 1);
                break;
            default:
                break;
        }
    }

    // 加载天气更新频率
    private void loadCycleIndex() {
        // Maps the interval in milliseconds to a list position: 3,600,000 (1 h) gives 1, 3 h gives
        // 2, 6 h gives 3, 12 h gives 4, and 86,400,000 (24 h) gives 5. Any other value, including
        // 0, gives 0. All products fit in an int.
        long curUpdateTime = settings.getUpdateInterval();
        if (curUpdateTime == 60 * 60 * 1000) {
            cycleIndex = 1;
        } else if (curUpdateTime == 3 * 60 * 60 * 1000) {
            cycleIndex = 2;
        } else if (curUpdateTime == 6 * 60 * 60 * 1000) {
            cycleIndex = 3;
        } else if (curUpdateTime == 12 * 60 * 60 * 1000) {
            cycleIndex = 4;
        } else if (curUpdateTime == 24 * 60 * 60 * 1000) {
            cycleIndex = 5;
        } else {
            cycleIndex = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only for RESULT_OK on request 1. A missing appName extra leaves the text
        // empty.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // 天气widget的点击应用选择结果
            String appName = data.getStringExtra("appName");
            widgetClickText.setText(appName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
