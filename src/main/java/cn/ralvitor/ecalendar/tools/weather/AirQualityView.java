package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AirQuality;
import cn.ralvitor.ecalendar2.R;

/**
 * Air quality card; a click on the head opens and closes its body. bindData needs a non-null
 * AirQuality.
 */
public class AirQualityView {
    private String[] levelNames;
    private AirQualityMonitorBarView monitorBar;
    private View rootView;
    private TextView levelText, suggestionText, descText, valueText;
    private View headView;

    public View getView() {
        return rootView;
    }

    View bodyView;
    ImageView expandIcon;
    boolean expanded = false;
    private Context context;

    public AirQualityView(Context context) {
        this.context = context;
        levelNames = this.context.getResources().getStringArray(R.array.weather_enviroment_level);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_weather_environment, null);
        bindViews();
    }

    //绑定控件
    private void bindViews() {
        headView = rootView.findViewById(R.id.layout_head);
        headView.setOnClickListener(new ExpandClickListener(this));
        bodyView = rootView.findViewById(R.id.layout_body);
        expandIcon = (ImageView) rootView.findViewById(R.id.iv_expand);
        valueText = (TextView) rootView.findViewById(R.id.textView1);
        descText = (TextView) rootView.findViewById(R.id.textView3);
        suggestionText = (TextView) rootView.findViewById(R.id.tv_suggestion);
        monitorBar = (AirQualityMonitorBarView) rootView.findViewById(R.id.airQualityMonitorView1);
        levelText = (TextView) rootView.findViewById(R.id.textView9);
    }

    /**
     * 绑定数据
     *
     * @param data 空气质量数据
     */
    public void bindData(AirQuality data) {
        // A non-numeric aqi sets the bar to 0, while the raw text is still shown and the level
        // reads "--". For example, "75" gives bar 75 and level index 1.
        int aqi;
        try {
            aqi = Integer.valueOf(data.aqi);
            monitorBar.setValue(aqi);
        } catch (Exception e) {
            monitorBar.setValue(0);
        }
        if (TextUtils.isEmpty(data.aqi)) valueText.setText("--");
        else valueText.setText(data.aqi);

        if (TextUtils.isEmpty(data.pollutants))
            descText.setText(context.getString(R.string.zan_wu));
        else
            descText.setText(data.pollutants);

        if (TextUtils.isEmpty(data.suggest)) suggestionText.setText("--");
        else suggestionText.setText(data.suggest);

        if (!TextUtils.isEmpty(data.aqi)) {
            try {
                levelText.setText("[" + levelName(Integer.valueOf(data.aqi)) + "]");
            } catch (Exception e) {
                levelText.setText("--");
            }
        } else {
            levelText.setText("--");
        }
    }


    /**
     * Bands: up to 50 gives index 0, 51–100 index 1, 101–150 index 2, 151–200 index 3, 201–300
     * index 4, 301–500 index 5. Above 500 returns empty, shown as "[]". The level array needs at
     * least six entries.
     */
    private String levelName(int value) {
        String name = "";
        if (value <= 50) {
            name = levelNames[0];
        } else if (value > 50 && value <= 100) {
            name = levelNames[1];
        } else if (value > 100 && value <= 150) {
            name = levelNames[2];
        } else if (value > 150 && value <= 200) {
            name = levelNames[3];
        } else if (value > 200 && value <= 300) {
            name = levelNames[4];
        } else if (value > 300 && value <= 500) {
            name = levelNames[5];
        }
        return name;
    }
}
