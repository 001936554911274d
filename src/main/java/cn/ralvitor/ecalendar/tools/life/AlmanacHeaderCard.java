package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ActionCallback;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

public class AlmanacHeaderCard extends BaseBannerCard {
    private ActionCallback callback;
    private TextView dateText, jiuOrFuText;
    private ImageView weatherIcon;
    private ApplicationManager appManager = null;

    public AlmanacHeaderCard(Activity activity, ActionCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.timeline_main_data_header, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        weatherIcon = (ImageView) view.findViewById(R.id.img_weather);
        jiuOrFuText = (TextView) view.findViewById(R.id.tv_jiuOrFu);
        dateText = (TextView) view.findViewById(R.id.tv_date);
    }

    /**
     * Fills the header from obj's "almanac" object. If that object is missing, every view stays as
     * it was. If only "title" or "jiuOrFu" is missing, that text keeps its previous value.
     */
    public void bindAlmanac(JSONObject obj) {
        try {
            JSONObject almanac = obj.optJSONObject("almanac");
            if (almanac != null) {
                if (almanac.has("title")) {
                    String date = almanac.optString("title", "");
                    dateText.setText(date);
                }
                if (almanac.has("jiuOrFu")) {
                    String jo = almanac.optString("jiuOrFu", "");
                    jiuOrFuText.setText(jo);
                }
                bindLunarIcon(almanac);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing year, month or date keys read as 0 here. When the cached almanac exists but its
     * dayForecasts is null, the icon keeps whatever visibility it had.
     */
    private void bindLunarIcon(JSONObject obj) {
        int year = obj.optInt("year");
        int month = obj.optInt("month");
        int date = obj.optInt("date");
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        WeatherInfo wi = appManager.getAlmanac();
        if (wi != null) {
            if (wi.dayForecasts != null) {
                int n = wi.getDayIndex(year, month, date);
                // An index of -1 or one past the list means no forecast for that date, so the icon
                // is hidden.
                if (n > -1 && n < wi.dayForecasts.size()) {
                    ForecastDay fd = wi.dayForecasts.get(n);
                    // The day icon code is used in daytime and the night code otherwise. The
                    // mapper then resolves it to an index into nightIconResIds.
                    int iconCode = AppUtils.isDaytime(fd) ? fd.dayIcon : fd.nightIcon;
                    int position = WeatherIconMapper.indexByCodeOrName(iconCode, fd.nightType, AppUtils.isNightTime(fd));
                    int resId = WeatherIconMapper.nightIconResIds[position];
                    weatherIcon.setVisibility(View.VISIBLE);
                    weatherIcon.setImageResource(resId);
                } else {
                    weatherIcon.setVisibility(View.GONE);
                }
            }
        } else {
            weatherIcon.setVisibility(View.GONE);
        }
    }

    /** 同 bindAlmanac */
    public void setData(JSONObject obj) {
        bindAlmanac(obj);
    }
}
