package cn.ralvitor.ecalendar.tools.weather;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dialog showing one forecast day's day and night halves, with an optional sunrise/sunset row. A
 * touch outside the dialog cancels it.
 */
public class WeatherDayDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView tv_title, tv_dayWeather, tv_dayTemp, tv_dayWind, tv_nightWeather, tv_nightTemp, tv_nightWind,
            tv_sunrise, tv_sunset;
    private View layout_sun;
    private ImageView iv_day, iv_night;
    /**
     * Input dates are eight digits, year first. displayFormat rewrites them as month and day with Chinese
     * unit characters.
     */
    private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat displayFormat = new SimpleDateFormat("MM月dd日");

    public WeatherDayDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_weather_onedaydetail, null);
        setContentView(contentView);
        initViews(contentView);
        setCanceledOnTouchOutside(true);
    }

    public WeatherDayDialog(Context context) {
        this(context, R.style.no_background_dialog);
    }

    private void initViews(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_dayWeather = (TextView) view.findViewById(R.id.tv_day_weather);
        tv_dayTemp = (TextView) view.findViewById(R.id.tv_day_temp);
        tv_dayWind = (TextView) view.findViewById(R.id.tv_day_wind);
        iv_day = (ImageView) view.findViewById(R.id.iv_day);
        tv_nightWeather = (TextView) view.findViewById(R.id.tv_night_weather);
        tv_nightTemp = (TextView) view.findViewById(R.id.tv_night_temp);
        tv_nightWind = (TextView) view.findViewById(R.id.tv_night_wind);
        iv_night = (ImageView) view.findViewById(R.id.iv_night);
        layout_sun = view.findViewById(R.id.layout_sun);
        tv_sunrise = (TextView) view.findViewById(R.id.tv_sunrise);
        tv_sunset = (TextView) view.findViewById(R.id.tv_sunset);
    }

    /**
     * A null info leaves the previous content. The date is parsed first, so a bad date leaves
     * every field unchanged. A later failure leaves the fields set before it already updated.
     */
    public void showWeather(ForecastDay info, String sunrise, String sunset) {
        if (info == null) {
            return;
        }
        try {
            Date date = inputFormat.parse(info.date);
            String dateStr = displayFormat.format(date);
            tv_title.setText(dateStr);
            tv_dayWeather.setText(info.dayType);
            tv_dayTemp.setText(info.high+"℃");
            tv_dayWind.setText(info.dayWindDirection+info.dayWindLevel);
            // The mapper's index is used directly into altIconResIds. The day lookup passes true
            // and the night lookup passes false.
            iv_day.setImageResource(WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(info.dayIcon, info.dayType,true)]);
            tv_nightWeather.setText(info.nightType);
            tv_nightTemp.setText(info.low+"℃");
            tv_nightWind.setText(info.nightWindDirection+info.nightWindLevel);
            iv_night.setImageResource(WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCodeOrName(info.nightIcon, info.nightType,false)]);
            // The sun row shows only when both times are non-empty.
            if (TextUtils.isEmpty(sunrise) || TextUtils.isEmpty(sunset)) {
                layout_sun.setVisibility(View.GONE);
            } else {
                layout_sun.setVisibility(View.VISIBLE);
                tv_sunrise.setText(sunrise);
                tv_sunset.setText(sunset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event coordinates are relative to the dialog window. The scaled slop widens the accepted
     * bounds on every side, so touches just past an edge still count.
     */
    private boolean isTouchInside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        AppUtils.logDebug("x:"+x+" y:"+y);
        return (x >= -slop) && (y >= -slop)
                && (x <= (decorView.getWidth() + slop))
                && (y <= (decorView.getHeight() + slop));

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final boolean handled = getWindow().superDispatchTouchEvent(event) && event.getAction() == MotionEvent.ACTION_DOWN && isTouchInside(event) && isShowing();
        if (handled) {
            cancel();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
