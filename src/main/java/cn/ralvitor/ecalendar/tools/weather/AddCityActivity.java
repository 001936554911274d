package cn.ralvitor.ecalendar.tools.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.AsyncLoadManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.WeatherCityManager;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the saved cities as a grid with their weather. The screen has an edit mode for deleting
 * cities and a refresh-all button, and it receives new cities from a picker that returns with
 * request code 2.
 */
public class AddCityActivity extends EFragmentActivity implements View.OnClickListener {
    AsyncLoadManager weatherManager;
    GridView cityGrid;
    ArrayList<CityInfo> cityList;
    CityAdapter cityAdapter;
    private LinearLayout linear;
    private ImageView btn_back;
    private ImageView btn_city_edit;
    ImageView btn_refresh;
    WeatherCityManager cityStore;
    CalendarDbManager cityManager;
    private int currentHour;
    private boolean mCityEditMode = false;
    boolean refreshing = false;
    /**
     * Holds the index of the city being fetched, or -1 when no refresh is running. It is reset to
     * -1 on every cancel path.
     */
    int refreshingIndex = -1;
    /**
     * getView shows the loading layout only for the cell at this position.
     */
    public int selectedPosition = -1;
    boolean cityAdded = false;
    boolean cityChanged = false;

    AsyncLoadManager.LoadListener weatherCallback = new AddCityCallback(this);

    Handler handler = new AddCityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        // All view lookups and data loading happen in this call, so it must come after
        // setContentView.
        initViews();
    }

    private void initViews() {
        linear = (LinearLayout) findViewById(R.id.linear);
        setThemeAttr(linear);
        // This needs linear to be assigned first, because the background is set on it.
        applyBackground();
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        cityStore = WeatherCityManager.getInstance(getApplicationContext());
        cityStore.loadWeatherList();
        // This is the store's own list. Cities added later go into it directly, and the adapter
        // reads the same list.
        cityList = cityStore.getWeatherItems();
        weatherManager = AsyncLoadManager.getInstance(getApplicationContext());

        initCityGrid();
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_city_edit = (ImageView) findViewById(R.id.btn_city_edit);
        btn_city_edit.setOnClickListener(this);
        btn_refresh = (ImageView) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
    }

    private void applyBackground() {
        // 0 uses the default bitmap. Any other value tries the saved image file first. If that
        // file is unusable, 2 falls back to the default bitmap and any other value to a plain
        // color.
        int resid = getBackgoundImage();
        if (resid == 0) {
            // setBackground exists only from API 16 (JELLY_BEAN); the branch below covers older
            // levels with setBackgroundDrawable.
            if (AppConstants.displayMode >= Build.VERSION_CODES.JELLY_BEAN)
                linear.setBackground(new BitmapDrawable(WeatherBackground.getDefaultBitmap()));
            else
                linear.setBackgroundDrawable(new BitmapDrawable(WeatherBackground.getDefaultBitmap()));
        } else {
            String path = AppSettings.getInstance(getApplicationContext()).getWeatherSource();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                // The decoded file is cached, so it is decoded again only while the cache is still
                // empty.
                Bitmap bmp = WeatherBackground.getCachedBitmap();
                if (bmp == null) {
                    Drawable drawable = Drawable.createFromPath(path);
                    bmp = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
                    WeatherBackground.setCachedBitmap(bmp);
                }

                if (AppConstants.displayMode >= Build.VERSION_CODES.JELLY_BEAN)
                    linear.setBackground(new BitmapDrawable(bmp));
                else
                    linear.setBackgroundDrawable(new BitmapDrawable(bmp));
            } else {
                if (resid == 2) {
                    if (AppConstants.displayMode >= Build.VERSION_CODES.JELLY_BEAN)
                        linear.setBackground(new BitmapDrawable(WeatherBackground.getDefaultBitmap()));
                    else
                        linear.setBackgroundDrawable(new BitmapDrawable(WeatherBackground.getDefaultBitmap()));
                } else {
                    linear.setBackgroundColor(WeatherBackground.getBackgroundColor());
                }
            }
        }
    }

    private void initCityGrid() {
        cityGrid = (GridView) findViewById(R.id.gv_city);
        cityGrid.setOnItemClickListener(new CityItemClickListener(this));
        cityGrid.setOnItemLongClickListener(new AddCityLongClickListener(this));

        // The message is queued, so it is handled only after this setup returns.
        handler.sendEmptyMessage(0);

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            close();
            break;
        case R.id.btn_city_edit:
            // Edit mode cannot be toggled while a refresh is running.
            if (refreshing) {
                AppUtils.showToast(this.getApplicationContext(), R.string.getweathering);
                return;
            }
            toggleEditMode();
            break;
        case R.id.btn_refresh:
			// This check comes before the cancel branch, so with no network the button cannot
			// cancel a running refresh either.
			if (!AppUtils.isNetworkAvailable(this)) {
				AppUtils.showToast(this, R.string.syn_nonetwork);
				return;
			}
            // The same button both starts and cancels a refresh. Cancelling clears the refresh
            // state, puts the loader back in offline mode and hides every loading overlay.
            if (refreshing) {
                AppUtils.showToast(getApplicationContext(), "取消更新");
                refreshing = false;
                refreshingIndex = -1;
                weatherManager.setOfflineMode(true);
                hideItemLoading();
            } else {
                // Edit mode is left first, so delete buttons are hidden during the refresh.
                if (mCityEditMode)
                    toggleEditMode();
                refreshing = true;
                handler.sendEmptyMessage(9);
                weatherManager.setOfflineMode(false);
                // The key and name are ignored when isAll is true.
                refreshCityWeather(true, "", "");
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onClose() {
        // Leaving the screen cancels a running refresh. If the city list changed, the caller is
        // told with RESULT_OK.
        if (refreshing) {
            refreshing = false;
            refreshingIndex = -1;
            AppUtils.showToast(getApplicationContext(), R.string.cancal_refresh);
            weatherManager.setOfflineMode(true);
            hideItemLoading();
        }

        if (cityChanged)
            this.setResult(RESULT_OK, new Intent());
        super.onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. It leaves edit mode first, then cancels a refresh, and
        // only then closes.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cityAdapter != null && cityAdapter.editMode == true) {
                cityAdapter.editMode = false;
                cityAdapter.notifyDataSetChanged();
                // toggleEditMode flips mCityEditMode back to false. This relies on mCityEditMode
                // and the adapter flag always being in sync.
                toggleEditMode();
            } else if (refreshing) {
                refreshing = false;
                refreshingIndex = -1;
                AppUtils.showToast(getApplicationContext(), R.string.cancal_refresh);
                weatherManager.setOfflineMode(true);
                hideItemLoading();
            } else
                close();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    //this will be called when btn click OR onKeyDown of back key
    final void toggleEditMode() {
        // mCityEditMode is the source of truth; the adapter's flag is only copied from it.
        mCityEditMode = !mCityEditMode;
        btn_city_edit.setImageResource(mCityEditMode ? R.drawable.btn_ic_ok_w : R.drawable.ic_fun_edit);
        if (cityAdapter != null) {
            cityAdapter.editMode = mCityEditMode;
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is used without a null check, so the picker must always return the cityname and
        // citykey extras with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 2) {
            String cityName = data.getStringExtra("cityname");
            String cityKey = data.getStringExtra("citykey");
            AppSettings.getInstance(getApplicationContext()).setCityPair(cityName, cityKey);
            cityManager = CalendarDbManager.getInstance(this.getApplicationContext());
            // The new city starts with an empty cached entry and time 0 until its weather arrives.
            cityManager.saveWeatherCache(cityKey, cityName, "", 0L);
            cityChanged = true;
            CityInfo newCity = new CityInfo();
            newCity.cityName = cityName;
            newCity.cityKey = cityKey;
            cityList.add(newCity);

            // From 9 cities up, the plus cell is hidden. For example, 8 cities give 9 cells (8
            // plus the add cell), and 9 cities give exactly 9.
            if (cityList.size() >= 9) {
                if (cityAdapter == null) {
                    cityAdapter = new CityAdapter();
                    cityAdapter.setShowAddItem(false);
                    cityGrid.setAdapter(cityAdapter);
                } else {
                    cityAdapter.setShowAddItem(false);
                    cityAdapter.notifyDataSetChanged();
                }
            } else {
                if (cityAdapter == null) {
                    cityAdapter = new CityAdapter();
                    cityAdapter.setShowAddItem(true);
                    cityGrid.setAdapter(cityAdapter);
                } else {
                    cityAdapter.setShowAddItem(true);
                    cityAdapter.notifyDataSetChanged();
                }
            }
            WeatherInfo weatherInfo = new WeatherInfo();
            weatherInfo.city = cityName;
            weatherInfo.key = cityKey;
            // A matching WeatherInfo entry is added for the new city.
            cityStore.getWeatherInfos().add(weatherInfo);

            cityAdapter.notifyDataSetChanged();

            cityAdded = true;
            refreshing = true;
            // The new city is always the last one, so its index is size - 1.
            refreshingIndex = cityList.size() - 1;
            refreshCityWeather(false, cityKey, cityName);
        }
    }

    public void refreshCityWeather(boolean isAll, String cityKey, String cityName) {
        if (isAll == true) {
            weatherManager.requestBatch(cityList, weatherCallback);
        } else {
            // The position passed is always the last index, so single requests only fit a city
            // that was just appended.
            weatherManager.requestData(cityKey, cityName, cityList.size() - 1, weatherCallback);
        }
    }

    private void hideItemLoading() {
        handler.sendEmptyMessage(10);
        // Loading layouts are tagged with the city key in getView. Only cells currently on screen
        // are found.
        for (CityInfo city : cityList) {
            LinearLayout loadLayout = (LinearLayout) cityGrid.findViewWithTag(city.cityKey);
            if (loadLayout != null)
                loadLayout.setVisibility(View.GONE);
        }
    }

    public class CityAdapter extends BaseAdapter {
        final AddCityActivity activity = AddCityActivity.this;
        private LayoutInflater mInflater;
        private ViewHolder holder;
        private boolean showAddItem = true;
        public boolean editMode = false;
        private StringBuffer tag;

        public CityAdapter() {
            if (tag == null)
                tag = new StringBuffer();
            else
                tag.delete(0, tag.length());
        }

        public void setShowAddItem(boolean show) {
            showAddItem = show;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list. Edit mode never shows the plus cell. For example, 3
            // cities give 4 cells normally and 3 in edit mode.
            return cityList != null ? (editMode ? cityList.size() : (showAddItem ? cityList.size() + 1 : cityList.size())) : 0;
        }

        @Override
        public Object getItem(int position) {
            // This is valid only for positions below cityList.size(); the plus cell has no item.
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = LayoutInflater.from(AddCityActivity.this);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.city_item, null);
                holder.cityName = (TextView) convertView.findViewById(R.id.tv_cityitem_cityName);
                holder.weather = (TextView) convertView.findViewById(R.id.tv_cityitem_weather);
                holder.dayTemp = (TextView) convertView.findViewById(R.id.tv_cityitem_dayTemp);
                holder.nightTemp = (TextView) convertView.findViewById(R.id.tv_cityitem_nightTemp);
                holder.weatherIcon = (ImageView) convertView.findViewById(R.id.iv_cityitem_weather);

                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_cityitem_content);
                holder.plusLayout = (LinearLayout) convertView.findViewById(R.id.ll_cityitem_plus);
                holder.loadingLayout = (LinearLayout) convertView.findViewById(R.id.ll_cityitem_loading);
                holder.deleteButton = (Button) convertView.findViewById(R.id.btn_city_delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions at or past the list size render the plus cell.
            if (cityList.size() > 0 && position < cityList.size()) {
                CityInfo city = cityList.get(position);
                // The tags let the activity find a cell's views by city key. For example, key K
                // gives "K", "Ktv_weather", "Ktv_hightemper", "Ktv_lowtemper" and "Kiv_weather".
                // The buffer is cleared after each use.
                tag.append(city.cityKey);
                holder.loadingLayout.setTag(tag.toString().trim());
                holder.weather.setTag(tag.toString().trim() + "tv_weather");
                holder.dayTemp.setTag(tag.toString().trim() + "tv_hightemper");
                holder.nightTemp.setTag(tag.toString().trim() + "tv_lowtemper");
                holder.weatherIcon.setTag(tag.toString().trim() + "iv_weather");
                tag.delete(0, tag.length());

                holder.loadingLayout.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.plusLayout.setVisibility(View.GONE);
                holder.cityName.setText(city.cityName);

                if (position < cityList.size() && city != null) {
                    // An empty weather string means no data; the field is assumed non-null.
                    if (city.weatherType.equals("")) {
                        holder.weather.setText(getString(R.string.nodata));
                        holder.weatherIcon.setImageResource(R.drawable.weather_no);
                    } else {
	                    holder.weather.setText(city.weatherType);
	                    boolean isDay = city.isDay;
	                    // The icon comes from the day or night code, depending on city.isDay.
	                    int index = WeatherIconMapper.indexByCodeOrName(isDay ? city.dayIcon : city.nightIcon, city.weatherType, isDay);
	                    holder.weatherIcon.setImageResource(WeatherIconMapper.altIconResIds[index]);
                    }

                    if (city.dayTemp.equals("")) {
                        holder.dayTemp.setText("--");
                    } else {
                        holder.dayTemp.setVisibility(View.VISIBLE);
                        holder.dayTemp.setText(city.dayTemp + "°");
                    }

                    if (city.nightTemp.equals("")) {
                        holder.nightTemp.setText("--");
                    } else {
                        holder.nightTemp.setVisibility(View.VISIBLE);
                        holder.nightTemp.setText(city.nightTemp + "°");
                    }
                } else {
                    holder.weather.setText("");
                    holder.dayTemp.setText("");
                    holder.nightTemp.setText("");
                }

                // A new listener is set on every bind, because recycled views move between
                // positions.
                holder.deleteButton.setOnClickListener(new CityDeleteClickListener(this, position));

                // Fixed cities never get a delete button, even in edit mode.
                if (city.isFixed) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else
                    holder.deleteButton.setVisibility(editMode == false ? View.GONE : View.VISIBLE);
            } else {
                // A recycled city cell loses its city-key tag here, so findViewWithTag by key
                // cannot hit the plus cell.
                holder.loadingLayout.setTag(getString(R.string.more));
                holder.loadingLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.plusLayout.setVisibility(View.VISIBLE);
                holder.plusLayout.setOnClickListener(new CityAddClickListener(this));
                holder.deleteButton.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView cityName, weather, dayTemp, nightTemp;
            ImageView weatherIcon;
            Button deleteButton;
            LinearLayout contentLayout, plusLayout, loadingLayout;
        }
    }
}
