package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LocationHelper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.WeatherCityManager;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Picks a city by GPS, search or the hot-city list. It either returns the city to the caller or
 * starts WeatherMainActivity directly.
 */
public class ChooseCityActivity extends EFragmentActivity implements View.OnClickListener {

	CheckBox autoLocationCheck;
	AppSettings settings;
	TextView gpsCityText;
	private Button backButton;
	private EditText searchInput;
	private LinearLayout rootLayout, hotCityLayout, gpsLayout;
	LinearLayout searchLayout;
	ProgressBar searchProgress;
	ListView searchList;
	private ImageView searchButton;
	ArrayList<CityInfo> searchResults = new ArrayList<CityInfo>();
	SearchResultAdapter searchAdapter;
	private LayoutInflater inflater;
	private HotCityView hotCityView;

	ArrayList<CityInfo> cities = null;
	private ArrayList<String> cityKeys = null;

	CityInfo selectedCity = null;
	private final int kindNone = 0, kindGps = 1, kindSearch = 2, kindHot = 3;
	@SuppressWarnings("unused")
	private long lastActionTime = 0;
	boolean needRestart = false;

	Runnable searchRunnable = new CitySearchRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city_activity);
		// The keyboard starts hidden.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		settings = AppSettings.getInstance(this);
		inflater = LayoutInflater.from(this);
		needRestart = getIntent().getBooleanExtra("isNeedRestartActivity", false);
		initViews();
		// A location failure is only logged, so the screen stays usable without GPS.
		try {
			LocationHelper.getInstance(ApplicationManager.appContext).requestLocation(getClass().getName(), locationCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Keys of cities already added are used to refuse duplicates. If the intent has none, they
		// are loaded from the store.
		cityKeys = getIntent().getStringArrayListExtra("cityKeyList");// 已经有的天气列表
		if(cityKeys == null){
			cityKeys = loadCityKeys();
		}
	}
	
	private ArrayList<String> loadCityKeys() {
		WeatherCityManager mgr = WeatherCityManager.getInstance(getApplicationContext());
		mgr.loadCityKeys();
		return mgr.getCityKeys();
	}
	
	boolean isCityAdded(String cityKey) {
		// With no key list, every city counts as not added.
		return cityKeys != null ? cityKeys.contains(cityKey) : false;
	}

	public void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		setTheme(rootLayout);
		searchProgress = (ProgressBar) findViewById(R.id.pb_searching);
		searchButton = (ImageView) findViewById(R.id.iv_sb_search);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new CloseClickListener(this));
		hotCityLayout = (LinearLayout) findViewById(R.id.ll_hotCity);
		gpsLayout = (LinearLayout) findViewById(R.id.ll_gps);
		gpsLayout.setOnClickListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchLayout.setVisibility(View.GONE);

		searchList = (ListView) findViewById(R.id.lv_search);
		autoLocationCheck = (CheckBox) findViewById(R.id.checkBox_settings_autoLocation);
		autoLocationCheck.setChecked(settings.isNotificationEnabled());
		autoLocationCheck.setOnClickListener(new AutoLocationClickListener(this));
		gpsCityText = (TextView) findViewById(R.id.textView_gpsCity);
		searchInput = (EditText) findViewById(R.id.edt_selectCity_input);

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.setOnKeyListener(new SearchKeyListener(this));
		searchList.setOnItemClickListener(new SearchResultClickListener(this));
		searchButton.setOnClickListener(this);
		
		hotCityView = new HotCityView(this);
		hotCityLayout.addView(hotCityView.getView());
		hotCityView.setOnCitySelectedListener(new CityPickCallback(this));
	}

	void startSearch(boolean isStartSearchByButton) {
		String text = searchInput.getText().toString().trim();
		// Empty input hides the search results and the progress bar.
		if (TextUtils.isEmpty(text)) {// 搜索输入为空默认为热门城市
			searchLayout.setVisibility(View.GONE);
			searchProgress.setVisibility(View.GONE);
		} else {// 搜索输入不为空
			searchProgress.setVisibility(View.VISIBLE);
			WeatherBackground.ensureExecutor();
			// The search runs off the main thread, and the executor is created on first use.
			WeatherBackground.executor.execute(new CityLookupRunnable(this, text));
		}

		if (isStartSearchByButton) {
			AppUtils.hideSoftInput(searchInput);
		}
	}

	public void onClick(View v) {
		if (v == searchButton) {// search
			startSearch(true);
		} else if (v == gpsLayout && selectedCity != null) {
			if (isCityAdded(selectedCity.cityKey))
				Toast.makeText(getApplicationContext(), getString(R.string.oneCityCantBeAddTwice), Toast.LENGTH_SHORT).show();
			else {
				// In restart mode the city goes to a new WeatherMainActivity instead of being
				// returned as a result.
				if (needRestart) {// 重启天气activity
					Intent intent = new Intent(this, WeatherMainActivity.class);
					intent.putExtra("isNeedRestartActivity", true);
					intent.putExtra("cityname", selectedCity.cityName);
					intent.putExtra("citykey", selectedCity.cityKey);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("cityname", selectedCity.cityName);
					intent.putExtra("citykey", selectedCity.cityKey);
					// These extras are read by AddCityActivity under request code 2.
					setResult(RESULT_OK, intent);
				}
				close();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first clears and closes the search results.
			if (searchLayout.getVisibility() == View.VISIBLE) {
				searchInput.setText("");
				searchLayout.setVisibility(View.GONE);
				return true;
			}
			// With both city-pair values empty, the caller gets RESULT_CANCELED. The key still
			// goes on to super.
			if (settings.getCityPairSecond().equals("") && settings.getCityPairFirst().equals("")) {
				setResult(RESULT_CANCELED);
				close();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class SearchResultAdapter extends BaseAdapter {

		private ViewHolder holder;
		private ArrayList<String> displayNames = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();

		public SearchResultAdapter(ArrayList<CityInfo> cities) {
			buildDisplayNames(cities);
		}

		public void buildDisplayNames(ArrayList<CityInfo> cities) {
			// Builds "name.province.country" and skips empty parts; for example, name A with
			// province B and no country gives "A.B". The shared builder is reset after each city.
			displayNames.clear();
			for (CityInfo city : cities) {
				if (!TextUtils.isEmpty(city.cityName))
					sb.append(city.cityName);
				if (!TextUtils.isEmpty(city.province))
					sb.append("." + city.province);
				if (!TextUtils.isEmpty(city.country))
					sb.append("." + city.country);
				displayNames.add(sb.toString());
				sb.setLength(0);
			}
		}

		public int getCount() {
			return displayNames.size();
		}

		public Object getItem(int position) {
			// This returns the position, not the city.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_city_activity_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(displayNames.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
		}
	}

	@Override
	public int getAsGestureViewScale() {
		return 5;
	}

	@Override
	public boolean isGotoSlideGuide() {
		return false;
	}

	@Override
	protected void onClose() {
		super.onClose();
		// The keyboard is hidden when leaving the screen.
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
        	inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	Handler messageHandler = new ChooseCityHandler(this);

	/**
	 * "search" sends what 3, "gps" sends what 1, and any other type sends what 0.
	 */
	final void sendLocateMessage(String type) {
		Message m = messageHandler.obtainMessage();
		if (type.equals("search")) {
			m.what = 3;
		} else if (type.equals("gps")) {
			m.what = 1;
		}
		messageHandler.sendMessage(m);
	}

	LocationHelper.CityListCallback locationListener = new ChooseCityCallback(this);
	
	private LocationHelper.LocationCallback locationCallback = new ChooseCityLocationCallback(this);
}
