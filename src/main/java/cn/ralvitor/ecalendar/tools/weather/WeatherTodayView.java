package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds today's weather panel: current and high/low temperature, wind, humidity, alarm banner, a
 * collapsible hourly list and two ad slots. One click handler serves all of them.
 */
public class WeatherTodayView implements View.OnClickListener {
    private Context context;
    private View rootView;
    private LinearLayout hourlyShowLayout;
    private LinearLayout hourlyLayout;
    private TextView updateTimeText, alarmText, nowTempText, highTempText, lowTempText,
            nowWeatherText, windText, windLevelText, humidityText, feelText;
    private View blankView;
    private ImageView nowWeatherIcon, expandIcon;
    private HourlyForecastView hourlyAdapter;
    private ETNetworkImageView adUpImage, adDownImage;
    ETADLayout adUpLayout;
    private CustomCircleView adPointView;
    private AdDexBean adUpItem, adDownItem;

    private WeatherAlarmDialog alarmDialog;
    private WeatherInfo weatherData;
    private LinearLayout alarmLayout;
    private ETNetworkImageView alarmIcon;
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
    ETADLayout adDownLayout;

    public WeatherTodayView(Context context) {
        this.context = context;
        // Inflated without a parent; the caller attaches getView().
        rootView = LayoutInflater.from(this.context).inflate(R.layout.weather_today_view, null);
        initViews();
    }

    private void initViews() {
        hourlyAdapter = new HourlyForecastView(context);
        alarmLayout = (LinearLayout) rootView.findViewById(R.id.layout_weather_alarm);
        hourlyShowLayout = (LinearLayout) rootView.findViewById(R.id.ll_show_24hour);
        hourlyLayout = (LinearLayout) rootView.findViewById(R.id.ll_24hour);
        rootView.findViewById(R.id.rl_temp).setOnClickListener(this);
        updateTimeText = (TextView) rootView.findViewById(R.id.tv_refreshtime);
        alarmText = (TextView) rootView.findViewById(R.id.tv_weather_alarm);
        nowTempText = (TextView) rootView.findViewById(R.id.tv_nowtemp);
        highTempText = (TextView) rootView.findViewById(R.id.tv_high);
        lowTempText = (TextView) rootView.findViewById(R.id.tv_low);
        nowWeatherText = (TextView) rootView.findViewById(R.id.tv_nowweather);
        windText = (TextView) rootView.findViewById(R.id.tv_feng);
        windLevelText = (TextView) rootView.findViewById(R.id.tv_feng_li);
        humidityText = (TextView) rootView.findViewById(R.id.tv_shidu);
        feelText = (TextView) rootView.findViewById(R.id.tv_tigan);
        blankView = rootView.findViewById(R.id.view_kongbai);
        nowWeatherIcon = (ImageView) rootView.findViewById(R.id.img_nowweather);
        expandIcon = (ImageView) rootView.findViewById(R.id.iv_expand);
        alarmIcon = (ETNetworkImageView) rootView.findViewById(R.id.iv_alarm);
        adUpLayout = (ETADLayout) rootView.findViewById(R.id.et_ad_up);
        adUpImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_ad_up);
        adUpLayout.setOnClickListener(WeatherTodayView.this);
        adUpImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        adDownLayout = (ETADLayout) rootView.findViewById(R.id.et_ad_down);
        adDownImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_ad_down);
        adPointView = (CustomCircleView) rootView.findViewById(R.id.ccv_point);
        adDownLayout.setOnClickListener(this);
        // The typeface is loaded from assets on every construction.
        Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), "etouch_light.ttf");
        nowTempText.setTypeface(tf);
        hourlyShowLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        // The hourly list starts collapsed. onClick toggles it by reading this visibility.
        hourlyLayout.setVisibility(View.GONE);
    }

    public void bindWeather(WeatherInfo data, AdDexBean up, AdDexBean down) {
        // On missing data the views keep their previous content and the ads are not rebound. data
        // is still stored, and showAlarmDetail checks it for null.
        if (data == null || data.dayForecasts == null || data.dayForecasts.size() == 0) {
            AppUtils.showToast("获取今日天气详情失败");
            weatherData = data;
            return;
        }

        weatherData = data;
        int todayIndex = data.getTodayWeatherIndex();
        // -1 means no entry matched today, so the first entry is used.
        todayIndex = todayIndex == -1 ? 0 : todayIndex;
        //今天
        if (todayIndex < data.dayForecasts.size()) {
            ForecastDay today = data.dayForecasts.get(todayIndex);
            boolean isDaytime = AppUtils.isDaytime(today);
            int iconResId = isDaytime ? WeatherIconMapper.extraIconResIds[WeatherIconMapper.indexByCodeOrName(today.dayIcon, AppUtils.getWeatherName(today), true)]
                    : WeatherIconMapper.extraIconResIds[WeatherIconMapper.indexByCodeOrName(today.nightIcon, AppUtils.getWeatherName(today), false)];

            //顶部温度区域
            nowWeatherIcon.setImageResource(iconResId);
            nowWeatherText.setText(isDaytime ? today.dayType : today.nightType);
            // The current temperature is clamped into [low, high]: now 30 with high 28 shows 28;
            // now 5 with low 8 shows 8. low is parsed only when now is not above high. Any
            // non-integer value shows the raw text instead.
            int tempuatrue = 0;
            try {
                int nowTemp = Integer.parseInt(data.temperature);
                int highTemp = Integer.parseInt(today.high);
                if (nowTemp > highTemp) {
                    tempuatrue = highTemp;
                } else {
                    int lowTemp = Integer.parseInt(today.low);
                    tempuatrue = nowTemp < lowTemp ? lowTemp : nowTemp;
                }
                nowTempText.setText(tempuatrue + "");
            } catch (Exception e) {
                e.printStackTrace();
                //温度无法解析为数字时直接显示原文
                nowTempText.setText(data.temperature);
            }
            highTempText.setText(today.high + "°");
            lowTempText.setText(today.low + "°");

            //底部 风、湿度、体感等
            if (todayIndex < 2) {
                windText.setText(data.windDirection);
                windLevelText.setText(data.wind);
                if (TextUtils.isEmpty(data.humidity)) {
                    humidityText.setText(R.string.wu);
                } else {
                    humidityText.setText(data.humidity);
                }

                if (TextUtils.isEmpty(data.feelsLike)) {
                    feelText.setText(R.string.wu);
                } else {
                    feelText.setText(data.feelsLike + "°");
                }
            } else {
                humidityText.setText(R.string.wu);
                feelText.setText(R.string.wu);

                if (isDaytime) {
                    windText.setText(today.dayWindDirection);
                    windLevelText.setText(today.dayWindLevel);
                } else {
                    windText.setText(today.nightWindDirection);
                    windLevelText.setText(today.nightWindLevel);
                }
            }

            try {
                // updateTime is read as epoch milliseconds. A failure leaves the label as it was.
                updateTimeText.setText(sdf.format(new Date(data.updateTime))+context.getString(R.string.str_user_center_update));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data.alarm != null) {
                // The banner shows only if the alarm time lies within 24 h either side of now. 24
                // * 3600 * 1000 = 86,400,000 ms, which still fits in an int. A parse failure or
                // null time hides it.
                SimpleDateFormat tempSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    long time = tempSdf.parse(data.alarm.time).getTime();
                    long todayTime = System.currentTimeMillis() - 24 * 3600 * 1000;
                    long tomorrowTime = System.currentTimeMillis() + 24 * 3600 * 1000;
                    if (time >= todayTime && time <= tomorrowTime) {
                        alarmLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(data.alarm.imgUrl)) {
                            alarmIcon.setVisibility(View.GONE);
                        } else {
                            alarmIcon.setVisibility(View.VISIBLE);
                            alarmIcon.loadImage(data.alarm.imgUrl, R.drawable.blank);
                        }
                        String alarmStr = data.alarm.alarmType + data.alarm.alarmDegree + context.getString(R.string.weather_alarm_yujing);
                        alarmText.setText(alarmStr);
                    } else {
                        alarmLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    alarmLayout.setVisibility(View.GONE);
                }
            } else {
                alarmLayout.setVisibility(View.GONE);
            }

            // Removing first keeps repeated binds from stacking copies of the hourly view.
            hourlyLayout.removeAllViews();
            hourlyAdapter.setData(data);
            hourlyLayout.addView(hourlyAdapter.getView());

            // The expanded state survives rebinds, so the arrow is synced to it here.
            expandIcon.setImageResource(hourlyLayout.getVisibility() == View.VISIBLE ? R.drawable.ic_24_up : R.drawable.ic_24_down);
            //广告展示
            bindAds(up, down);

        }
    }

    /**
     * A null bean hides its slot. A non-null slot becomes visible only when its image listener
     * reports a successful load.
     */
    private void bindAds(AdDexBean up, AdDexBean down) {
        adUpItem = up;
        if (up == null) {
            adUpLayout.setVisibility(View.GONE);
        } else {
            adUpLayout.setAdInfo(up.id, 13, up.isAnchor);
            adUpLayout.setExtraInfo("", "H.1", "");
            adUpImage.loadImage(up.iconUrl, R.drawable.blank, new AdUpImageListener(this));
        }
        adDownItem = down;
        if (down == null) {
            adDownLayout.setVisibility(View.GONE);
        } else {
            adDownLayout.setAdInfo(down.id, 13, down.isAnchor);
            adDownLayout.setExtraInfo("", "H.2", "");
            adDownImage.loadImage(down.iconUrl, R.drawable.blank, new AdDownImageListener(this, down));
        }
    }

    /**
     * The red dot shows once now reaches redRemindTime, unless the stored "id,redRemindTime"
     * record matches this item. Clicking the down ad writes that record, so the dot stays hidden
     * until the id or time changes. A record with fewer than two parts counts as unmatched.
     */
    final void updateAdPoint(AdDexBean item) {
        boolean records = false;
        String lastInfo = ECalendarPrefs.getInstance(context).getWeatherRedPointIdAndTime();
        if (!TextUtils.isEmpty(lastInfo)) {
            try {
                String[] split = TextUtils.split(lastInfo, ",");
                if (TextUtils.equals(split[0], String.valueOf(item.id)) && TextUtils.equals(split[1], String.valueOf(item.redRemindTime))) {
                    records = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                records = false;
            }
        }
        if (System.currentTimeMillis() >= item.redRemindTime && !records) {
            adPointView.setVisibility(View.VISIBLE);
        } else {
            adPointView.setVisibility(View.GONE);
        }
    }

    public void refreshAdLayout() {
        // Exposure is measured between the status bar plus 44 dp and the screen height, and only
        // for slots holding an item.
        int top = AppUtils.getStatusBarHeight(context) + AppUtils.dpToPx(context, 44.0F);
        if (adUpItem != null) {
            AdExposureUtil.trackExposure(adUpLayout, top, AppConstants.screenHeight);
        }
        if (adDownItem != null) {
            AdExposureUtil.trackExposure(adDownLayout, top, AppConstants.screenHeight);
        }
    }

    /**
     * Needs a non-empty detailUrl. The dialog is created once and reused with fresh data.
     */
    public void showAlarmDetail() {
        if (weatherData != null && weatherData.alarm != null && !TextUtils.isEmpty(weatherData.alarm.detail)) {
            if (alarmDialog == null) {
                alarmDialog = new WeatherAlarmDialog(context, R.style.Theme_CustomDialog);
            }
            alarmDialog.setAlarmData(weatherData.alarm);
            alarmDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        // Both areas toggle the list. A visibility other than VISIBLE or GONE does nothing.
        if (v.getId() == R.id.ll_show_24hour || v.getId() == R.id.rl_temp) {
            if (hourlyLayout.getVisibility() == View.VISIBLE) {
                collapseHourly();
            } else if (hourlyLayout.getVisibility() == View.GONE) {
                expandHourly();
            }
        } else if (v.getId() == R.id.layout_weather_alarm) {
            showAlarmDetail();
        } else if (v.getId() == R.id.et_ad_up) {
            if (adUpItem != null && !TextUtils.isEmpty(adUpItem.clickUrl)) {
                // When handleNativeUrl returns false the URL opens in the web view. The click
                // event is recorded either way, but only when clickUrl is non-empty.
                if (!AppUtils.handleNativeUrl(context, adUpItem.clickUrl)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webUrl", adUpItem.clickUrl);
                    intent.putExtra("webTitle", adUpItem.title);
                    intent.putExtra("md", 13);
                    intent.putExtra("ad_item_id", adUpItem.id);
                    intent.putExtra("is_anchor", adUpItem.isAnchor);
                    context.startActivity(intent);
                }
                ADEventBean eventBean = new ADEventBean("click", System.currentTimeMillis(), adUpItem.id, 13, adUpItem.isAnchor);
                eventBean.tongji_type = 1;
                eventBean.tongji_url = "";
                PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir)
                        .addAdEventUGC(ApplicationManager.appContext, eventBean);
            }
        } else if (v.getId() == R.id.et_ad_down) {
            // The dot is hidden on any click, even without an item.
            adPointView.setVisibility(View.GONE);
            if (adDownItem != null) {
                if (!TextUtils.isEmpty(adDownItem.clickUrl)) {
                    if (!AppUtils.handleNativeUrl(context, adDownItem.clickUrl)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webUrl", adDownItem.clickUrl);
                        intent.putExtra("webTitle", adDownItem.title);
                        intent.putExtra("md", 13);
                        intent.putExtra("ad_item_id", adDownItem.id);
                        intent.putExtra("is_anchor", adDownItem.isAnchor);
                        context.startActivity(intent);
                    }
                }
                // The down ad's click is recorded, and the red-dot record written, even when
                // clickUrl is empty.
                ECalendarPrefs.getInstance(context).setWeatherRedPointIdAndTime(adDownItem.id + "," + adDownItem.redRemindTime);
                ADEventBean eventBean = new ADEventBean("click", System.currentTimeMillis(), adDownItem.id, 13, adDownItem.isAnchor);
                eventBean.tongji_type = 1;
                eventBean.tongji_url = "";
                PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir)
                        .addAdEventUGC(ApplicationManager.appContext, eventBean);
            }
        }
    }

    private void expandHourly() {
        expandIcon.setImageResource(R.drawable.ic_24_up);
        // The cast requires blankView to sit in a LinearLayout. The spacer is 7 dp expanded and 41
        // dp collapsed.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) blankView.getLayoutParams();
        lp.height = AppUtils.dpToPx(context, 7.0F);
        blankView.setLayoutParams(lp);
        hourlyLayout.setVisibility(View.VISIBLE);

    }

    private void collapseHourly() {
        expandIcon.setImageResource(R.drawable.ic_24_down);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) blankView.getLayoutParams();
        lp.height = AppUtils.dpToPx(context, 41.0F);
        blankView.setLayoutParams(lp);
        hourlyLayout.setVisibility(View.GONE);
    }

    public View getView() {
        return rootView;
    }
}
