package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.api.WeatherApi;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * Pull-to-refresh page that shows one city's weather as a ListView of cards. initViews creates the
 * cards and buildItems lists them; buildItems needs weatherData and the views to exist.
 */
public class WeatherView extends PullToRefreshRelativeLayout {
    private PullToRefreshRelativeLayout.RefreshListener pullRefreshListener = new WeatherPullListener(this);
    String cityName;
    String cityCode;
    /**
     * The adapter reports this as its view type count, so every ViewItem.type handed to the list
     * must lie in 0..7.
     */
    private final int typeCount = 8;
    private final int typeHeader = 0;
    WeatherAdapter adapter;
    WeatherTodayView todayView;
    private AirQualityView environmentView;
    private TemperatureTrendView lifeIndexView;
    private WeatherIndexCard bannerView;
    private WeatherBottomAdView bottomAdView;
    private SunriseView sunriseView;
    private WeatherSourceView tipView;
    private final int typeHour = 10;
    private final int typeSunrise = 11;
    private final int typeLife = 12;
    private final int typeAir = 13;
    private final int typeBottom = 14;
    Handler handler = new WeatherHandler(this);
    ListView weatherListView;
    public Context context;
    WeatherInfo weatherData;
    private AppSettings settings;
    /** 是否可见 */
    private boolean visibleToUser = false;
    private boolean dataLoaded = false;
    private long startTime = 0;
    private HashMap<String, AdDexBean> adBeanMap;
    private RefreshWeatherListener refreshWeatherListener;

    public void setAdBeanMap(HashMap<String, AdDexBean> adBeanMap) {
        this.adBeanMap = adBeanMap;
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        settings = AppSettings.getInstance(context);
        startTime = System.currentTimeMillis();
        weatherListView = new ListView(context);
        // The divider is white at alpha 20 of 255, about 8% opacity, and is drawn 0.5dp high.
        Drawable dividerColor = new ColorDrawable(Color.argb(20, 255, 255, 255));
        InsetDrawable divider = new InsetDrawable(dividerColor, 0, 0, 0, 0);
        weatherListView.setDivider(divider);
        weatherListView.setDividerHeight(AppUtils.dipToPx(context, 0.5f));
        weatherListView.setHeaderDividersEnabled(false);
        weatherListView.setCacheColorHint(Color.TRANSPARENT);
        weatherListView.setSelector(R.drawable.blank);
        this.addView(weatherListView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setListView(weatherListView);
        setOnRefreshListener(pullRefreshListener);
        setTextColorType(1);
        // A 1-pixel header sits above the adapter rows, so adapter position 0 is list position 1.
        TextView spacerView = new TextView(context);
        spacerView.setHeight(1);
        weatherListView.addHeaderView(spacerView);
        weatherListView.setOnScrollListener(new WeatherScrollListener(this));
        AppUtils.logDebug("weatherView onCreate cost " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * 刷新头部和广告卡片的布局
     */
    final void onScrollFinished() {
        if (todayView != null)
            todayView.refreshAdLayout();
        if (bannerView != null)
            bannerView.adjustAdPosition();
        if (bottomAdView != null)
            bottomAdView.updateLayout();
    }

    boolean viewsCreated = false;

    /**
     * Creates every card view and sets the flag first. buildItems and the adapter dereference
     * these views, so this must run before either of them.
     */
    final void initViews() {
        viewsCreated = true;
        todayView = new WeatherTodayView(context);
        environmentView = new AirQualityView(context);
        lifeIndexView = new TemperatureTrendView(context);
        bannerView = new WeatherIndexCard(context);
        bottomAdView = new WeatherBottomAdView(context);
        sunriseView = new SunriseView(context, null);
        // The sunrise card is the only one given a fixed height, 180dp.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 180.0f));
        sunriseView.setLayoutParams(params);
        tipView = new WeatherSourceView(context);
    }

    /**
     * The main city, matched against getCityPairSecond, builds its views and loads at once.
     * Another city whose views don't exist yet posts message 10 after 500 to 699 ms.
     * isAutoLocation is kept in isToday, which later decides whether the header posts message 14.
     */
    public void loadWeather(String city, String key, boolean isAutoLocation) {
        this.cityName = city;
        this.cityCode = key;
        this.isToday = isAutoLocation;
        if (settings.getCityPairSecond().equals(key)) {
            //如果是主城市 不延迟加载
            if (!viewsCreated)
                initViews();
            requestWeather(0, null);
        } else if (!viewsCreated) {
            //如果views没创建 延迟加载
            handler.sendEmptyMessageDelayed(10, new Random().nextInt(200) + 500);
        } else {
            //不需要延迟加载 作对应的处理
            requestWeather(0, null);
        }
    }

    public void setVisibleToUser(boolean visible) {
        visibleToUser = visible;
        // Hiding cancels a pending message 11 before resetting. Showing posts it after 100 ms and
        // re-lays the ad cards.
        if (!visible) {
            handler.removeMessages(11);
            reset();
        } else {
            handler.sendEmptyMessageDelayed(11, 100);
            onScrollFinished();
        }
    }

    /**
     * refresh 0 reads the cache synchronously and posts message 0. Any other value starts a
     * WeatherRefreshThread. The background image is stored either way.
     */
    public synchronized void requestWeather(int refresh, ImageView bg) {
        backgroundImage = bg;
        if (refresh == 0) {//加载缓存
            if (!TextUtils.isEmpty(cityCode)) {
                try {
                    weatherData = WeatherApi.loadCachedWeather(context, cityCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No city code means no data; message 0 is still sent.
                weatherData = null;
            }
            handler.sendEmptyMessage(0);
        } else {
            new WeatherRefreshThread(this).start();
        }
    }

    ImageView backgroundImage;
    boolean isToday = false;

    /**
     * Reports only when a listener is set, the page is visible and data exists. It uses today's
     * forecast and falls back to the first one when the index is -1. An index past the list sends
     * nothing.
     */
    private void notifyWeatherChanged() {
        if (refreshWeatherListener != null && visibleToUser && weatherData != null) {
            int index = weatherData.getTodayWeatherIndex();
            if (index == -1) index = 0;
            if (index < weatherData.dayForecasts.size()) {
                ForecastDay tempForecast = weatherData.dayForecasts.get(index);
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                boolean isDay = AppUtils.isDaytime(tempForecast);
                refreshWeatherListener.onBackgroundChanged(visibleToUser, isDay ? tempForecast.dayBgPic : tempForecast.nightBgPic);
            }
        }
    }

    /*天气的显示列表*/
    private ArrayList<ViewItem> items = new ArrayList<ViewItem>();

    /*天气元素类型  生活指数 日出日落等*/
    private class ViewItem {
        /**
         * 0 header 1 hour 2空气指数 3生活质数 4广告 5日出日落 6来源 7底部广告
         */
        public int type = 0;
        public boolean loaded = false;
    }

    /**
     * Rebuilds the card list; weatherData must be non-null and initViews must have run. The order
     * is header, air quality (only with airQuality data), 3, 4, 7, then sunrise and source.
     */
    final void buildItems() {
        items.clear();
        // The first build skips the background callback; later rebuilds send it before the list is
        // refilled.
        if (dataLoaded) notifyWeatherChanged();
        dataLoaded = true;
        ViewItem holder = new ViewItem();
        holder.loaded = false;
        holder.type = typeHeader;
        items.add(holder);
        if (weatherData.airQuality != null) {
            holder = new ViewItem();
            holder.loaded = false;
            holder.type = 2;
            items.add(holder);
        }
        holder = new ViewItem();
        holder.loaded = false;
        holder.type = 3;
        items.add(holder);
        holder = new ViewItem();
        holder.loaded = false;
        holder.type = 4;
        items.add(holder);
        holder = new ViewItem();
        holder.loaded = false;
        holder.type = 7;
        items.add(holder);

        int todayIndex = weatherData.getTodayWeatherIndex();
        if (todayIndex == -1) todayIndex = 0;
        //日出日落
        if (weatherData.dayForecasts != null && todayIndex < weatherData.dayForecasts.size()) {
            ForecastDay forecastDay = weatherData.dayForecasts.get(todayIndex);
            if (forecastDay != null) {
                String sunriseTime = forecastDay.sunrise;
                String sunsetTime = forecastDay.sunset;
                if (!TextUtils.isEmpty(sunriseTime) && !TextUtils.isEmpty(sunsetTime)) {
                    sunriseView.setSunTimes(sunriseTime, sunsetTime);
                    holder = new ViewItem();
                    // Marked loaded because setSunTimes was already called here, so the adapter
                    // only returns the view.
                    holder.loaded = true;
                    holder.type = 5;
                    items.add(holder);
                }
            }
            //来源
            if (!TextUtils.isEmpty(weatherData.sourceTitle)) {
                holder = new ViewItem();
                holder.loaded = false;
                holder.type = 6;
                items.add(holder);
            }
        }
    }

    /*数据超过5分钟则重新请求*/
    final void refreshIfStale() {
        // No data, or data 5 minutes (300000 ms) old or older, triggers a network refresh. Fresher
        // data only re-sends the background.
        boolean stale = weatherData == null || System.currentTimeMillis() - weatherData.updateTime >= 5 * 60 * 1000;
        if (stale) {
            requestWeather(1, null);
        } else {
            notifyWeatherChanged();
        }
    }

    public WeatherInfo getWeatherData() {
        return weatherData;
    }

    private boolean bannerShown = false;

    /**
     * Binds banner and bottom ad only when data with a city, the ad map and both views exist.
     * bannerShown then stops the adapter from binding the banner a second time.
     */
    final void bindAds() {
        if (weatherData != null && !TextUtils.isEmpty(weatherData.city) && adBeanMap != null && bannerView != null && bottomAdView != null) {
            bannerShown = true;
            bannerView.updateData(weatherData, adBeanMap.get("weather_banner"));
            bottomAdView.bindAd(weatherData, adBeanMap.get("bottomAd"));
        }
    }

    /**
     * 适配器
     */
    class WeatherAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return typeCount;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each card is bound once per buildItems, guarded by ViewItem.loaded, but the bottom
            // ad (type 7) is rebound on every call. Any exception, including one from a null
            // adBeanMap, is logged and a 1-pixel TextView is returned instead.
            View v = convertView;
            try {
                //根据类型绑定item
                ViewItem item = items.get(position);

                switch (getItemViewType(position)) {
                    case typeHeader:
                        if (!item.loaded) {
                            item.loaded = true;
                            todayView.bindWeather(weatherData, adBeanMap.get("weather_icon_up"), adBeanMap.get("weather_icon_down"));
                            // Message 14 is posted 300 ms later, and only when loadWeather was
                            // called with isAutoLocation true.
                            if (isToday)
                                handler.sendEmptyMessageDelayed(14, 300);
                        }
                        v = todayView.getView();
                        break;
                    case 2:
                        if (!item.loaded) {
                            item.loaded = true;
                            environmentView.bindData(weatherData.airQuality);
                        }
                        v = environmentView.getView();
                        break;

                    case 3:
                        if (!item.loaded) {
                            item.loaded = true;
                            lifeIndexView.setData(weatherData);
                        }
                        v = lifeIndexView.getView();
                        break;
                    case 4:
                        if (!item.loaded) {
                            item.loaded = true;
                            if (!bannerShown) {
                                bannerView.updateData(weatherData, adBeanMap.get("weather_banner"));
                            }
                        }
                        v = bannerView.getRootView();
                        break;
                    case 6:
                        //来源
                        if (!item.loaded) {
                            item.loaded = true;
                            tipView.bindSource(weatherData);
                        }
                        v = tipView.getView();
                        break;
                    case 5:
                        v = sunriseView;
                        break;
                    case 7:
                        bottomAdView.bindAd(weatherData, adBeanMap.get("bottomAd"));
                        v = bottomAdView.getView();
                        break;
                }
                if (v != null) {
                    return v;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                //如果适配器返回View为空 会奔溃 这里用一个TextView做兼容
                if (v == null) {
                    v = new TextView(context);
                    ((TextView) v).setHeight(1);
                }
            }
            return v;
        }
    }

    public void setRefreshWeatherListener(RefreshWeatherListener listener) {
        this.refreshWeatherListener = listener;
    }

    public interface RefreshWeatherListener {
        /**
         * 天气背景图和滤镜改变
         *
         * @param visible 是否可见
         * @param picName 图片名称
         */
        void onBackgroundChanged(Boolean visible, String picName);
    }
}
