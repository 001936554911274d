package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.AsyncLoadManager;

/**
 * Updates one grid cell per city. Views are found by tag, cityCode plus a suffix, and any view not
 * found is skipped.
 */
class AddCityCallback implements AsyncLoadManager.LoadListener {

    private final AddCityActivity activity;

    AddCityCallback(AddCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String cityCode, int index) {
        // Remembers which grid position is loading until onFinish resets it.
        activity.selectedPosition = index;
        LinearLayout loadingView = (LinearLayout) activity.cityGrid.findViewWithTag(cityCode);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(String cityCode, int status, WeatherInfo weatherInfo) {
        AppUtils.logDebug("cityKey:" + cityCode + "__cityName:" + weatherInfo.city);

        LinearLayout loadingView = (LinearLayout) activity.cityGrid.findViewWithTag(cityCode);
        TextView weatherText = (TextView) activity.cityGrid.findViewWithTag(cityCode + "tv_weather");
        TextView highTemp = (TextView) activity.cityGrid.findViewWithTag(cityCode + "tv_hightemper");
        TextView lowTemp = (TextView) activity.cityGrid.findViewWithTag(cityCode + "tv_lowtemper");
        ImageView weatherIcon = (ImageView) activity.cityGrid.findViewWithTag(cityCode + "iv_weather");

        // 临时对象用于刷新UI
        CityInfo tempCity = new CityInfo();

        // In offline mode the cell's text and icon are left unchanged; only the loading view is
        // hidden.
        if (weatherInfo != null && !activity.weatherManager.isOfflineMode()) {
            int dayIndex = weatherInfo.getTodayWeatherIndex();

            // If the today index is past the list, tempCity keeps its default fields and those are
            // shown.
            if (dayIndex < weatherInfo.dayForecasts.size()) {
                ForecastDay day = weatherInfo.dayForecasts.get(dayIndex);
                // The text follows preferDayWeather, while the icon follows isDaytime; the two are
                // checked separately.
                tempCity.weatherType = AppUtils.preferDayWeather(day) ? day.dayType : day.nightType;
                tempCity.dayTemp = day.high;
                tempCity.nightTemp = day.low;
                tempCity.dayIcon = day.dayIcon;
                tempCity.nightIcon = day.nightIcon;
                tempCity.isDay = AppUtils.isDaytime(day);
            }

            if (weatherText != null) weatherText.setText(tempCity.weatherType);
            if (highTemp != null) highTemp.setText(tempCity.dayTemp + "°");
            if (lowTemp != null) lowTemp.setText(tempCity.nightTemp + "°");
            if (weatherIcon != null) {
                int iconIndex = WeatherIconMapper.indexByCodeOrName(
                        tempCity.isDay ? tempCity.dayIcon : tempCity.nightIcon,
                        tempCity.weatherType,
                        tempCity.isDay);
                weatherIcon.setImageResource(WeatherIconMapper.altIconResIds[iconIndex]);
            }
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // A city just added is stored with status -1 and 1, and the flag is cleared; otherwise the
        // returned status is stored with 2.
        if (activity.cityAdded) {
            activity.cityAdded = false;
            activity.cityStore.refreshCityWeather(cityCode);
            activity.cityStore.notifyWeatherChanged(-1, 1);
        } else {
            activity.cityStore.refreshCityWeather(cityCode);
            activity.cityStore.notifyWeatherChanged(status, 2);
        }
    }

    @Override
    public void onError(String cityCode, int errorCode) {
        LinearLayout loadingView = (LinearLayout) activity.cityGrid.findViewWithTag(cityCode);

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // Clearing these re-enables long press and the add tile after a failed load.
        activity.refreshing = false;
        activity.refreshingIndex = -1;

        if (activity.cityAdded) {
            activity.cityAdded = false;
            activity.cityStore.notifyWeatherChanged(-1, 1);
        }
    }

    @Override
    public void onFinish(String cityCode, int errorCode) {
        AppUtils.logDebug("全部获取了" + cityCode);
        // Message 10 restores the refresh icon. Every refresh field is reset and offline mode is
        // turned off.
        activity.handler.sendEmptyMessage(10);
        activity.refreshing = false;
        activity.refreshingIndex = -1;
        activity.selectedPosition = -1;
        activity.weatherManager.setOfflineMode(false);
    }
}
