package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门城市
 * 
 */
public class HotCityView {

	private Context context;

	private View rootView;

	private SizedGridView gridView;

	private HotCityAdapter adapter;

	/**
	 * parseCityList replaces this from both the UI thread and HotCityFetchThread. The adapter sees
	 * changes only when refreshAdapter copies the names.
	 */
	volatile ArrayList<CityInfo> hotCities = new ArrayList<CityInfo>();

	AppSettings cityStore;
	ECalendarPrefs settings;

	public HotCityView(Context context) {
		this.context = context;
		cityStore = AppSettings.getInstance(context);
		settings = ECalendarPrefs.getInstance(context);
		// The grid must exist before loadData, because the cached-list message ends in
		// refreshAdapter, which uses gridView.
		initGridView();
		loadData();
	}

	public View getView() {
		return rootView;
	}

	private void initGridView() {
		gridView = new SizedGridView(context);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gridView.setNumColumns(4);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setSelector(R.drawable.selector_list_bg);
		gridView.setOnItemClickListener(new HotCityItemClickListener(this));
		gridView.setOnSizeChangeListener(new HotCitySizeChangeListener(this));
		rootView = gridView;
	}

	private void loadData() {
		loadLocalCache();
		refreshFromServer();
	}

	private void loadLocalCache() {
		String favoriteCities = cityStore.getFavoriteCities();
		if (favoriteCities != null) {
			parseCityList(favoriteCities);
			// The message is handled later on the handler's looper, so the adapter is filled after
			// construction returns.
			handler.sendEmptyMessage(msgLocal);
		}
	}

	/**
	 * These values must match the case labels in HotCityHandler and the literal 1 sent by
	 * HotCityFetchThread.
	 */
	private final int msgLocal = 0;
	private final int msgServer = 1;

	Handler handler = new HotCityHandler(this);

	private void refreshFromServer() {
		// The request time is saved only after a successful parse, so a failed fetch is retried
		// the next time this view is built.
		long elapsed = System.currentTimeMillis() - settings.getHotcityRequestTime();
		// 1000 * 60 * 5 = 300000 ms, five minutes.
		if (elapsed > 1000 * 60 * 5) {
			AppUtils.log("立刻请求");
			new HotCityFetchThread(this).start();
		}
	}

	/**
	 * The list is replaced by a new one, so a bad status or unparsable text leaves it empty. It returns
	 * true only for status 1000. A JSON error partway through the array still returns true, with
	 * the cities read so far.
	 */
	boolean parseCityList(String data) {
		ArrayList<CityInfo> parsed = new ArrayList<CityInfo>();
		boolean success = false;
		try {
			JSONObject json = new JSONObject(data);
			int status = json.optInt("status");

			if (status == 1000) {
				success = true;
				String cityList = json.optString("data");
				JSONArray array = new JSONArray(cityList);
				for (int i = 0; i < array.length(); i++) {
					CityInfo citys = new CityInfo();
					citys.fromJson(array.getJSONObject(i));
					parsed.add(citys);
				}
			} else {
				AppUtils.log("server down");
				success = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		hotCities = parsed;
		return success;
	}

	/**
	 * This keeps its own copy of names, so edits to hotCities show only after setCities.
	 */
	class HotCityAdapter extends BaseAdapter {
		private ArrayList<String> cityNames = new ArrayList<String>();
		private ViewHolder holder;

		public void setCities(ArrayList<CityInfo> cities) {
			cityNames.clear();
			for (int i = 0; i < cities.size(); i++) {
				cityNames.add(cities.get(i).cityName);
			}
		}

		public HotCityAdapter(ArrayList<CityInfo> cities) {
			setCities(cities);
		}

		@Override
        public int getCount() {
			return cityNames.size();
		}

		@Override
        public Object getItem(int position) {
			// Returns the position, not a CityInfo. Clicks look the city up in hotCities instead.
			return position;
		}

		@Override
        public long getItemId(int position) {
			return position;
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.select_city_activity_hotitem, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(cityNames.get(position));
			return convertView;
		}

		// 存放控件 的ViewHolder
		class ViewHolder {
			TextView nameView;
		}
	}

	/**
	 * The first call creates and attaches the adapter; later calls copy names in and notify.
	 */
	final void refreshAdapter() {
		if (adapter == null) {
			adapter = new HotCityAdapter(hotCities);
			gridView.setAdapter(adapter);
		} else {
			adapter.setCities(hotCities);
			adapter.notifyDataSetChanged();
		}
	}

	OnCitySelectedListener listener;

	public interface OnCitySelectedListener {
		void onCityChosen(String cityName, String cityCode);
	}

	public void setOnCitySelectedListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}
}
