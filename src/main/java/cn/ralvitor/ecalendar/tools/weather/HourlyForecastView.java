package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.HourForecast;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.common.customviews.WeatherRecyclerView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Horizontal strip of hourly forecasts. The view and its adapter share one item list, so setData
 * rewrites what the adapter shows before notifying it.
 */
public class HourlyForecastView {
    private View rootView;
    private HourlyAdapter adapter;

    private ArrayList<HourlyItem> items = new ArrayList<>();

    public View getView() {
        return rootView;
    }

    private WeatherRecyclerView recyclerView;

    private Context context;

    public HourlyForecastView(Context context) {
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        rootView = View.inflate(context, R.layout.view_weather_hour, null);
        recyclerView = (WeatherRecyclerView) rootView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (AppConstants.displayMode >= 9) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void setData(WeatherInfo data) {
        AppUtils.logInfo("setdata" + (data != null ? data.city : null) + " " + this.toString());
        // Null or empty hourly data keeps the previous items on screen but still replaces
        // weatherData, which isInSunRange reads.
        if (data != null && data.hourForecasts != null && data.hourForecasts.size() != 0) {
            weatherData = data;
            hours = data.hourForecasts;
            items.clear();
            for (int i = 0; i < hours.size(); i++) {
                HourForecast h = hours.get(i);
                HourlyItem item = new HourlyItem();
                // Only the first entry may read "now", and only if its hour equals the device's
                // current hour.
                if (i == 0 && isCurrentHour(h.time)) {
                    item.topLabel = context.getString(R.string.now);
                } else {
                    item.topLabel = formatHour(h.time);
                }
                // Daytime icons are chosen when the hour falls between today's sunrise and sunset
                // hours.
                boolean isSunShow = isInSunRange(parseHour(h.time));
                item.iconRes = WeatherIconMapper.extraIconResIds[WeatherIconMapper.indexByCodeOrName(h.type, "", isSunShow)];
                // The temperature is shown with two leading spaces, e.g. "  23°".
                item.bottomLabel = "  " + h.weather + "°";
                items.add(item);
            }
            if (adapter == null) {
                adapter = new HourlyAdapter(context);
                adapter.setItems(items);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        } else {//...采集失败~~error
            logFetchFailure();
            weatherData = data;
        }
    }

    /**
     * Times must end in HHmm, so the two characters before the last two are the hour; "1430" gives
     * 14. Strings shorter than four characters throw.
     */
    private int parseHour(String t) {
        return Integer.parseInt(t.substring(t.length() - 4, t.length() - 2));
    }

    private String formatHour(String t) {
        return t.substring(t.length() - 4, t.length() - 2) + "时";
    }

    /**
     * Compares only the hour before ':'. Sunrise "05:48" and sunset "19:02" give true for hours 5
     * through 18. Without today's forecast it returns false.
     */
    private boolean isInSunRange(int h) {
        boolean r = false;
        ForecastDay d = getCurrentDetail(weatherData);
        if (d != null) {
            String r1 = d.sunrise.split(":")[0];
            String r2 = d.sunset.split(":")[0];
            int a1 = Integer.parseInt(r1);
            int a2 = Integer.parseInt(r2);
            r = (h >= a1 && h < a2);
        }
        return r;
    }

    private boolean isCurrentHour(String t) {
        int h = parseHour(t);
        Calendar calendar = Calendar.getInstance();
        int hourCurrent = calendar.get(Calendar.HOUR_OF_DAY);
        AppUtils.logInfo("hourCurrent::" + hourCurrent);
        return hourCurrent == h;
    }

    /**
     * Unlike WeatherView, an index of -1 gives null here rather than the first day.
     */
    private ForecastDay getCurrentDetail(WeatherInfo data) {
        ForecastDay d = null;
        int i = data.getTodayWeatherIndex();
        if (i > -1 && i < data.dayForecasts.size()) d = data.dayForecasts.get(i);
        return d;
    }

    private WeatherInfo weatherData;
    private ArrayList<HourForecast> hours;

    private void logFetchFailure() {
        AppUtils.logInfo("获取24时天气失败");
    }

    /**
     * Fits six cells per screen width after 5dp margins on each side. At 1080 px and density 3
     * that is (1080 - 30) / 6 = 175 px.
     */
    private int itemWidth() {
        return (context.getResources().getDisplayMetrics().widthPixels - AppUtils.dipToPx(context, 5.0f) * 2) / 6;
    }

    class HourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<HourlyItem> items;
        private Context context;

        public HourlyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list itself, not a copy.
         */
        public void setItems(ArrayList<HourlyItem> items) {
            this.items = items;//不需要包含其他组件 只负责展示
            AppUtils.logInfo("szie::" + this.items.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.weather_element, null);
            convertView.setMinimumWidth(itemWidth());
            return new HourlyViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HourlyItem item = items.get(position);
            HourlyViewHolder hourlyViewHolder = ((HourlyViewHolder) holder);
            hourlyViewHolder.bind(item.topLabel, item.iconRes, item.bottomLabel);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class HourlyViewHolder extends RecyclerView.ViewHolder {
            public TextView topText;
            public ImageView iconView;
            public TextView bottomText;

            public HourlyViewHolder(View itemView) {
                super(itemView);
                topText = (TextView) itemView.findViewById(R.id.tv_top);
                iconView = (ImageView) itemView.findViewById(R.id.iv);
                bottomText = (TextView) itemView.findViewById(R.id.tv_btm);
            }

            public void bind(String t1, int iconRes, String t2) {
                topText.setText(t1);
                iconView.setImageResource(iconRes);
                bottomText.setText(t2);
            }
        }
    }
}
