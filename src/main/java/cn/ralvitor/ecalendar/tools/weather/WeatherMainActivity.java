package cn.ralvitor.ecalendar.tools.weather;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.MyFlowViewHorizontal;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.WeatherSettingsDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.FileCacheManager;
import cn.ralvitor.ecalendar.manager.SkinManager;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WeatherMainActivity
  extends EFragmentActivity
  implements View.OnClickListener
{
  /**
   * Broadcast from onPause when the selected city differs from the one at open.
   */
  public static String cityChangedAction = "ACTION_WEATHERACT_CITYNUMCHANGED";
  private AppSettings citySettings;
  private CalendarDbManager cityDbHelper;
  private long startTime;
  FileCacheManager fileManager;
  private WeatherSettingsDialog dialog;
  private RelativeLayout rootLayout;
  private RelativeLayout mainLayout;
  ETNetworkImageView bgImage;
  ETNetworkImageView bgImageBlur;
  private ImageView moreButton;
  ImageView refreshButton;
  ImageView homeButton;
  private LinearLayout cityLayout;
  TextView dateText;
  TextView cityText;
  private ImageView localIcon;
  IndicatorView indicator;
  MyFlowViewHorizontal flowView;
  private Animation rotateAnimation;
  private ShareDialog shareDialog;
  int backgroundType = -1;

  String backgroundPic = "";

  ArrayList<CityInfo> cityList = new ArrayList();
  private String cityName = "";
  private String cityKey = "";
  int currentIndex = 0;
  private String lastCityKey = "";
  boolean fromNotification = false;
  private boolean fromHome = false;
  private boolean hasCity = true;
  private HashMap<String, AdDexBean> adBeanMap = new HashMap();
  private boolean fromMsgCenter = false;

  Animation.AnimationListener animationListener = new WeatherBackgroundAnimationListener();

  WeatherView.RefreshWeatherListener refreshListener = new cn.ralvitor.ecalendar.tools.weather.WeatherBackgroundCallback(this);
  private final int startIndex = 0;
  /**
   * Scrolling onto a page makes it current (PageChangeListener moves currentIndex, the title and
   * the indicator along).
   */
  private MyFlowViewHorizontal.FlowListener flowListener = new PageChangeListener(this);

  /**
   * What 0 does: preloads the pages on either side. What 1 does: stops the refresh spinner.
   */
  Handler handler = new Handler()
  {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case 0:
        // Preloads the pages next to the current city.
        WeatherMainActivity.this.loadPreviousPage();
        WeatherMainActivity.this.loadNextPage();
        break;
      case 1:
        WeatherMainActivity.this.refreshButton.clearAnimation();
        break;
      }

    }

  };

  @Override
  protected void onPause()
  {
    super.onPause();
    if (this.shareDialog != null)
      this.shareDialog.hideProgress();
    syncCitySelection();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weather);
    Intent intent = getIntent();
    if (intent != null) {
      this.fromNotification = intent.getBooleanExtra("notification", false);
      this.fromHome = intent.getBooleanExtra("isFromHome", false);
      this.fromMsgCenter = intent.getBooleanExtra("isFromMsgCenterOrNotification", false);
      // On the first start from a notification the settings dialog is shown instead, and the
      // message-centre flag is dropped so the first load is not marked with it.
      if ((this.fromMsgCenter) && (this.fromNotification) && (this.userManager.isFirstStartWeatherFromNotification())) {
        this.fromMsgCenter = false;
      }
    }
    if (this.fromHome) {
      this.startTime = SystemClock.elapsedRealtime();
    }

    this.citySettings = AppSettings.getInstance(this);
    this.cityName = this.citySettings.getCityPairFirst();
    this.cityKey = this.citySettings.getCityPairSecond();
    this.cityDbHelper = CalendarDbManager.getInstance(getApplicationContext());
    // Restart path: the city comes from the extras and is stored with empty data and time 0.
    // lastCityKey stays "", so the first onPause treats it as a change and broadcasts.
    if ((intent != null) && (intent.getBooleanExtra("isNeedRestartActivity", false))) {
      this.cityName = intent.getStringExtra("cityname");
      this.cityKey = intent.getStringExtra("citykey");
      this.cityDbHelper.saveWeatherCache(this.cityKey, this.cityName, "", 0L);
      this.citySettings.setCityPair(this.cityName, this.cityKey);
    }
    else {
      // Remembers the city at open so onPause broadcasts only when the user ends up on another
      // one.
      this.lastCityKey = this.cityKey;
    }
    // No city stored: opens the chooser (request 2) with the flag that the branch above reads, and
    // ends this instance. hasCity false keeps onDestroy from recording stay statistics.
    if (TextUtils.isEmpty(this.cityKey)) {
      this.hasCity = false;
      Intent i = new Intent(this, ChooseCityActivity.class);
      i.putExtra("isNeedRestartActivity", true);
      startActivityForResult(i, 2);
      finish();
    }
    else
    {
      initViews();
      PeacockManager peacockManager = PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir);

      SkinManager.getInstance(this).reportAd(peacockManager, 3);
      afterInitViews();
      // A second trigger for the neighbour preload, one second after start; it is a Runnable, so
      // removeMessages(0) does not cancel it.
      this.handler.postDelayed(new Runnable()
      {
        public void run()
        {
          WeatherMainActivity.this.handler.sendEmptyMessage(0);
        }
      }
      , 1000L);
    }
  }

  /**
   * Type 0 and type 2 without a usable file use the default bitmap on both layers and the root. An
   * existing custom file is decoded once and cached; a failed decode caches null, so the next call
   * decodes again. The root background is left unchanged in that case. Any other type shows a
   * plain colour.
   */
  private void updateBackground()
  {
    this.backgroundType = getBackgoundImage();
    if (this.backgroundType == 0) {
      Bitmap bmp = WeatherBackground.getDefaultBitmap();
      this.bgImageBlur.setImageBitmap(bmp);
      this.bgImage.setImageBitmap(bmp);
      // setBackground was added in API level 16; below that, the deprecated setBackgroundDrawable
      // is used.
      if (AppConstants.displayMode >= 16)
      {
        this.rootLayout.setBackground(new BitmapDrawable(bmp));
      }
      else
        this.rootLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
    }
    else
    {
      String weatherSource = AppSettings.getInstance(getApplicationContext()).getWeatherSource();
      if ((!TextUtils.isEmpty(weatherSource)) && (new File(weatherSource).exists())) {
        Drawable drawable = null;
        Bitmap bmp = WeatherBackground.getCachedBitmap();
        if (bmp == null)
        {
          drawable = Drawable.createFromPath(weatherSource);
          if (drawable != null)
            bmp = ((BitmapDrawable)drawable).getBitmap();
          WeatherBackground.setCachedBitmap(bmp);
        }
        this.bgImageBlur.setImageBitmap(bmp);
        this.bgImage.setImageBitmap(bmp);
      }
      else if (this.backgroundType == 2) {
        Bitmap bmp = WeatherBackground.getDefaultBitmap();
        this.bgImageBlur.setImageBitmap(bmp);
        this.bgImage.setImageBitmap(bmp);
        if (AppConstants.displayMode >= 16)
        {
          this.rootLayout.setBackground(new BitmapDrawable(bmp));
        }
        else
          this.rootLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
      }
      else
      {
        int bgColor = WeatherBackground.getBackgroundColor();
        this.bgImageBlur.setImageResource(R.drawable.blank);
        this.bgImage.setImageResource(R.drawable.blank);
        this.rootLayout.setBackgroundColor(bgColor);
      }
    }
  }

  private void initViews() {
    this.rootLayout = ((RelativeLayout)findViewById(R.id.rl_root));
    this.mainLayout = ((RelativeLayout)findViewById(R.id.weather_main_layout));
    this.bgImageBlur = ((ETNetworkImageView)findViewById(R.id.et_bg));
    this.bgImage = ((ETNetworkImageView)findViewById(R.id.et_bg_image));
    // backgroundType must be set before any page reports back, since the refresh callback reads
    // it.
    updateBackground();

    setThemeAttr(this.mainLayout);
    this.indicator = ((IndicatorView)findViewById(R.id.indicatorView));
    this.moreButton = ((ImageView)findViewById(R.id.btn_more));
    this.moreButton.setOnClickListener(this);
    this.refreshButton = ((ImageView)findViewById(R.id.btn_refresh));
    this.refreshButton.setOnClickListener(this);
    this.homeButton = ((ImageView)findViewById(R.id.btn_home));
    this.homeButton.setOnClickListener(this);
    this.dateText = ((TextView)findViewById(R.id.tv_date));
    if (!this.fromHome) {
      int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
      this.dateText.setVisibility(View.VISIBLE);
      this.dateText.setText(AppUtils.formatDay(day));
      this.homeButton.setImageResource(R.drawable.ic_weather_home);
    }
    else {
      this.dateText.setVisibility(View.GONE);
      this.homeButton.setImageResource(R.drawable.icon_back);
    }
    this.cityLayout = ((LinearLayout)findViewById(R.id.layout_city));
    this.cityLayout.setOnClickListener(this);
    this.cityText = ((TextView)findViewById(R.id.tv_city));
    this.localIcon = ((ImageView)findViewById(R.id.iv_islocal));
    this.rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_cycle);
    this.rotateAnimation.setInterpolator(new LinearInterpolator());
    // The spinner runs until cleared by message 1, a failed request, or opening share.
    this.rotateAnimation.setRepeatCount(Animation.INFINITE);
    loadCityList();
    int count = this.cityList.size();
    this.indicator.setCount(count);
    this.indicator.setIndex(this.currentIndex);
    this.cityText.setText(this.cityName);
    loadAds();
    initFlowView();
    if ((this.fromNotification) && (this.userManager.isFirstStartWeatherFromNotification())) {
      ECalendarPrefs.getInstance(this).setFirstStartWeatherFromNotification(false);
      showGoToSettingDialog();
    }
  }

  /**
   * The first trigger of the neighbour preload (message 0), once the views are set up.
   */
  private void afterInitViews() {
    this.handler.sendEmptyMessage(0);
  }

  /**
   * Each placement keeps only its first item. A missing or empty list leaves that key absent from
   * adBeanMap.
   */
  private void loadAds() {
    PeacockManager peacockManager = PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir);

    AdList up = AdList.fromJson(peacockManager.getCommonADJSONData(this, 29, "weather_icon_up"), this.userManager);

    AdList down = AdList.fromJson(peacockManager.getCommonADJSONData(this, 29, "weather_icon_down"), this.userManager);

    AdList midAd = AdList.fromJson(peacockManager.getCommonADJSONData(this, 29, "weather_banner"), this.userManager);

    AdList bottomAd = AdList.fromJson(peacockManager.getCommonADJSONData(this, 30, ""), this.userManager);

    if ((up != null) && (up.items.size() > 0)) {
      this.adBeanMap.put("weather_icon_up", up.items.get(0));
    }
    if ((down != null) && (down.items.size() > 0)) {
      this.adBeanMap.put("weather_icon_down", down.items.get(0));
    }
    if ((midAd != null) && (midAd.items.size() > 0)) {
      this.adBeanMap.put("weather_banner", midAd.items.get(0));
    }
    if ((bottomAd != null) && (bottomAd.items.size() > 0))
      this.adBeanMap.put("bottomAd", bottomAd.items.get(0));
  }

  private void showGoToSettingDialog()
  {
    this.dialog = new WeatherSettingsDialog(this);
    this.dialog.setNegativeButton(ApplicationManager.appContext.getString(R.string.go2set), new GoToSettingClickListener());

    this.dialog.setPositiveButton(ApplicationManager.appContext.getString(R.string.iknow), null);
    this.dialog.show();
  }

  private void initFlowView() {
    this.flowView = ((MyFlowViewHorizontal)findViewById(R.id.myflowview));
    this.flowView.setMyFlowViewHorizontalListener(this.flowListener);
    this.flowView.setIsUseAnimationWhenScroll(false);

    // Three pages are reused by the flow view as it scrolls; all share one ad map, so ads loaded
    // once serve every city.
    WeatherView preView = new WeatherView(this);
    preView.setRefreshWeatherListener(this.refreshListener);
    preView.setAdBeanMap(this.adBeanMap);
    WeatherView nowView = new WeatherView(this);
    nowView.setRefreshWeatherListener(this.refreshListener);
    nowView.setAdBeanMap(this.adBeanMap);
    WeatherView nextView = new WeatherView(this);
    nextView.setRefreshWeatherListener(this.refreshListener);
    nextView.setAdBeanMap(this.adBeanMap);
    this.flowView.setPages(preView, nowView, nextView);
    refreshCurrentView();
  }

  /**
   * Loads the visible page and passes fromMsgCenter only to this first load, then clears it.
   * Neighbour preload is cancelled and rescheduled 400 ms later, so fast swipes preload only once
   * the pager settles.
   */
  private void refreshCurrentView() {
    WeatherView nowView = (WeatherView)this.flowView.getNowSelectView();
    int count = this.cityList.size();

    if ((this.currentIndex >= 0) && (this.currentIndex < count)) {
      CityInfo city = this.cityList.get(this.currentIndex);
      nowView.loadWeather(city.cityName, city.cityKey, this.fromMsgCenter);
      this.fromMsgCenter = false;
    }

    updateFlipState();
    try
    {
      nowView = (WeatherView)this.flowView.getNowSelectView();
      nowView.setVisibleToUser(true);
      WeatherView preView = (WeatherView)this.flowView.getPreView();
      preView.setVisibleToUser(false);
      WeatherView nextView = (WeatherView)this.flowView.getNextView();
      nextView.setVisibleToUser(false);
      this.handler.removeMessages(0);
      this.handler.sendEmptyMessageDelayed(0, 400L);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  final void loadPreviousPage() {
    WeatherView preView = (WeatherView)this.flowView.getPreView();
    int count = this.cityList.size();

    // The first city has no previous page; the view keeps whatever it showed before.
    if ((this.currentIndex - 1 >= 0) && (this.currentIndex - 1 < count)) {
      CityInfo city = this.cityList.get(this.currentIndex - 1);
      preView.loadWeather(city.cityName, city.cityKey, this.fromMsgCenter);
    }
  }

  final void loadNextPage() {
    WeatherView nextView = (WeatherView)this.flowView.getNextView();
    int count = this.cityList.size();

    if ((this.currentIndex + 1 >= 0) && (this.currentIndex + 1 < count)) {
      CityInfo city = this.cityList.get(this.currentIndex + 1);
      nextView.loadWeather(city.cityName, city.cityKey, this.fromMsgCenter);
    }
  }

  /**
   * Swipe-back gesture is on only at the first city and only while WeatherBackground's stack is
   * non-empty. Right flip leads to the previous city and left flip to the next, so both are
   * blocked at the ends. With one city both are blocked; with an empty list size()-1 is -1, which
   * also blocks left.
   */
  public void updateFlipState()
  {
    if ((this.currentIndex <= 0) && (WeatherBackground.getStackSize() > 0))
      setIsGestureViewEnable(true);
    else {
      setIsGestureViewEnable(false);
    }
    this.flowView.refreshFlipState(true, true);
    if (this.currentIndex <= 0)
      this.flowView.setIsCanRightFlip(false);
    if (this.currentIndex >= this.cityList.size() - 1)
      this.flowView.setIsCanLeftFlip(false);
  }

  /**
   * Rebuilds cityList from the cache in query order, so page index equals list index. Rows with an
   * empty key (column 1) are deleted rather than shown. currentIndex becomes the position among
   * kept rows of the first row matching cityKey; with no match it keeps its old value, which
   * callers range-check.
   */
  private void loadCityList()
  {
    this.cityList.clear();
    try {
      Cursor cursor = this.cityDbHelper.queryWeatherCacheOrdered();
      if ((cursor != null) && (cursor.moveToFirst())) {
        boolean find = false;
        int index = 0;
        do {
          String key = cursor.getString(1);
          if (!TextUtils.isEmpty(key)) {
            CityInfo city = new CityInfo();
            city.cityName = cursor.getString(2);
            city.cityKey = key;
            if ((!find) && (city.cityKey.equals(this.cityKey))) {
              this.currentIndex = index;
              find = true;
            }
            index++;
            this.cityList.add(city);
          }
          else {
            this.cityDbHelper.deleteWeatherCacheById(cursor.getInt(0));
          }
        }while (cursor.moveToNext());
        cursor.close();
      }
      else if (cursor != null)
        cursor.close(); 
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns "" for null data. Example with low 3 and high 12 today, 2 and 10 tomorrow: "<city>
   * <today> <type> 3~12°C;<tomorrow> <dayType> 2~10°C;" followed by a newline and the tip. The
   * result is trimmed.
   */
  private String buildShareText(WeatherInfo data) {
    String shareText = "";
    if (data == null) {
      return shareText;
    }

    StringBuffer sb = new StringBuffer();
    sb.append(data.city + " ");
    int size = data.dayForecasts.size();
    int index = data.getTodayWeatherIndex();
    String tips = "";

    ForecastDay day = null;
    if ((data != null) && (size > 0) && (index < size)) {
      day = data.dayForecasts.get(index);
      sb.append(getString(R.string.today)).append(" ");
      Calendar calendar = Calendar.getInstance();
      int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
      // Today's text uses the day or night type depending on AppUtils.isDayTime; tomorrow always
      // uses the day type.
      sb.append(AppUtils.isDayTime(day) ? day.dayType : day.nightType).append(" ");
      sb.append(day.low).append("~").append(day.high).append("°C").append(";");

      // The tip is the third life index, so at least three entries are required.
      if ((data.lifeIndexes.size() > 0) && (data.lifeIndexes.size() > 2)) {
        tips = data.lifeIndexes.get(2).detail;
      }
    }

    // Tomorrow is the entry after today's index and is appended even if the today block was
    // skipped.
    int tomorrowIndex = index + 1;
    if ((data != null) && (data.dayForecasts.size() > 0) && (tomorrowIndex < data.dayForecasts.size())) {
      day = data.dayForecasts.get(tomorrowIndex);
      sb.append(getString(R.string.tomorrow)).append(" ");
      sb.append(day.dayType).append(" ");
      sb.append(day.low).append("~").append(day.high).append("°C").append(";");
    }

    if (!tips.equals("")) {
      sb.append("\n" + tips);
    }

    shareText = sb.toString().trim();
    return shareText;
  }

  @Override
  public void onClick(View v)
  {
    if (v == this.moreButton)
    {
      WeatherView view = (WeatherView)this.flowView.getNowSelectView();
      WeatherInfo data = view.getWeatherData();
      if (data != null) {
        this.shareDialog = new ShareDialog(this);
        this.shareDialog.setShareInfo("中华万年历——天气", buildShareText(data), 
          AppConstants.tempDir + "shot" + ".jpg", 
          data.shareUrl);
        this.shareDialog.show();
        this.refreshButton.clearAnimation();
        this.handler.postDelayed(new ShareScreenshotRunnable(this), 100L);
      }
    }
    else if (v == this.homeButton) {
      // When WeatherBackground's stack is empty, the main screen is started before this one
      // closes.
      if (WeatherBackground.getStackSize() == 0) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
      }
      close();
    }
    else if (v == this.refreshButton) {
      try {
        this.refreshButton.startAnimation(this.rotateAnimation);
        WeatherView view = (WeatherView)this.flowView.getNowSelectView();
        view.requestWeather(1, this.refreshButton);
        this.handler.postDelayed(new Runnable()
        {
          public void run() {
            // Stops the spinner after 10 s whatever the request does.
            WeatherMainActivity.this.handler.sendEmptyMessage(1);
          }
        }
        , 10000L);
      }
      catch (Exception e) {
        e.printStackTrace();
        this.refreshButton.clearAnimation();
      }

    }
    else if (v == this.cityLayout) {
      Intent intent = new Intent(this, AddCityActivity.class);
      startActivityForResult(intent, 1);
    }
  }

  /**
   * -1 is RESULT_OK and 0 is RESULT_CANCELED. Request 1 is the city list; request 2 is the
   * first-city chooser.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    String name;
    String key;
    if (resultCode == -1) {
      name = "";
      key = "";
      if (intent != null) {
        name = intent.getStringExtra("cityname");
        key = intent.getStringExtra("citykey");
      }
      switch (requestCode) {
      case 1:
        // The city list screen may change the selection, so the selected city is read back from
        // settings rather than from the result.
        this.cityName = this.citySettings.getCityPairFirst();
        this.cityKey = this.citySettings.getCityPairSecond();
        this.cityText.setText(this.cityName);
        loadCityList();
        int count = this.cityList.size();
        this.indicator.setCount(count);
        this.indicator.setIndex(this.currentIndex);
        refreshCurrentView();
        break;
      case 2:
        if (!TextUtils.isEmpty(key)) {
          this.hasCity = true;
          this.cityName = name;
          this.cityKey = key;
          this.cityDbHelper.saveWeatherCache(this.cityKey, this.cityName, "", 0L);
          this.citySettings.setCityPair(this.cityName, this.cityKey);
          this.cityText.setText(this.cityName);
          loadCityList();
          count = this.cityList.size();
          this.indicator.setCount(count);
          this.indicator.setIndex(this.currentIndex);
          refreshCurrentView();
        } else {
          // A chooser result without a key leaves no city to show, so the screen closes.
          this.hasCity = false;
          close();
        }
      }
    }
    else if (resultCode == 0)
    {
      switch (requestCode) {
      case 2:
        this.hasCity = false;
        finish();
        break;
      }
    }
  }

  @Override
  protected void onClose()
  {
    super.onClose();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back closes the screen on key down and consumes the event.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        close();
        return true;
      }return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean isGotoSlideGuide()
  {
    return false;
  }

  private void syncCitySelection() {
    try {
      CityInfo city = this.cityList.get(this.currentIndex);
      String name = city.cityName;
      String key = city.cityKey;
      // Only the second check decides the broadcast; it fires once per change of city since the
      // screen opened or since the last pause, and is posted so it runs after onPause has
      // returned.
      if (!name.equals(this.cityKey)) {
        this.cityName = name;
        this.cityKey = key;
        this.citySettings.setCityPair(this.cityName, this.cityKey);
      }
      if (!this.lastCityKey.equals(this.cityKey)) {
        this.lastCityKey = this.cityKey;
        MainCalendarFragment.reLoadPage = true;
        this.handler.post(new Runnable()
        {
          public void run() {
            WeatherMainActivity.this.sendBroadcast(new Intent(cityChangedAction));
          }
        });
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Asks the launcher through the install-shortcut broadcast for an icon that opens this screen;
   * "duplicate" false asks it not to add a second copy.
   */
  private void createShortcut()
  {
    try {
      Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getResources().getString(cn.ralvitor.ecalendar2.R.string.app_name_weather));

      shortcutIntent.putExtra("duplicate", false);

      Intent intent = new Intent("android.intent.action.MAIN");
      PackageManager manager = getPackageManager();
      PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
      intent.setComponent(new ComponentName(info.packageName, WeatherMainActivity.class.getName()));

      shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);

      shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(this, cn.ralvitor.ecalendar2.R.drawable.app_ic_weather));

      sendBroadcast(shortcutIntent);
      AppUtils.showToast(getApplicationContext(), getString(R.string.create_short_success));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(cn.ralvitor.ecalendar2.R.menu.weather_shorcut, menu);

    return true;
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item)
  {
    if (item.getItemId() == cn.ralvitor.ecalendar2.R.id.item01) {
      createShortcut();
    }
    return true;
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Reloads only when another screen changed the stored city name while this one was paused.
    if (!this.cityName.equals(this.citySettings.getCityPairFirst())) {
      this.cityKey = this.citySettings.getCityPairSecond();
      loadCityList();
      this.indicator.setIndex(this.currentIndex);
      if ((this.currentIndex >= 0) && (this.currentIndex < this.cityList.size())) {
        CityInfo city = this.cityList.get(this.currentIndex);
        this.cityText.setText(city.cityName);
      }
      refreshCurrentView();
    }

    StatisticsUtils.recordEvent("page_view", -1, 13, 0, "", "");
  }

  @Override
  protected void onDestroy()
  {
    try {
      if ((this.fromHome) && (this.hasCity)) {
        // Stay time in milliseconds since onCreate, recorded only when opened from home with a
        // city.
        UmengStats.feedStart(this, "weather", "click2Stay", (int)(SystemClock.elapsedRealtime() - this.startTime));

        int d = getIntent().getIntExtra("md", 1);
        int cid = getIntent().getIntExtra("c_id", -1);
        String pos = getIntent().getStringExtra("pos");
        // Extras default to md 1 and c_id -1; a missing pos is sent as "".
        StatisticsUtils.recordEvent("return", cid, d, 0, TextUtils.isEmpty(pos) ? "" : pos, "");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  public boolean isScreenshotShare() {
    return true;
  }

  @Override
  public void showSharePopWindow(Uri screenshotUri)
  {
    if (AppUtils.saveShareImage(this, screenshotUri))
    {
      WeatherView view = (WeatherView)this.flowView.getNowSelectView();
      WeatherInfo data = view.getWeatherData();
      if (data != null) {
        if (this.shareDialog == null) {
          this.shareDialog = new ShareDialog(this);
        }
        this.shareDialog.setScreenshotMode();
        this.shareDialog.setAddPostMode(true);
        this.shareDialog.setShareInfo("中华万年历——天气", buildShareText(data), 
          AppConstants.tempDir + "shot" + ".jpg", 
          data.shareUrl);
        this.shareDialog.show();
        this.refreshButton.clearAnimation();
        this.handler.postDelayed(new PopupScreenshotRunnable(this), 100L);
      }
    }
  }

  private class WeatherBackgroundAnimationListener
    implements Animation.AnimationListener
  {
    private WeatherBackgroundAnimationListener()
    {
    }

    /**
     * Ends the transition: the sharp layer shows the halfway bitmap at full alpha and the
     * animation state is cleared for the next refresh.
     */
    public void onAnimationEnd(Animation animation)
    {
      Bitmap bp = WeatherBackground.getHalfwayBitmap();
      WeatherMainActivity.this.bgImage.setAlpha(1.0F);
      if (bp != null)
        WeatherMainActivity.this.bgImage.setImageBitmap(bp);
      WeatherBackground.setAnimationState(false);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
  }

  private class WeatherBackgroundCallback
  {
    private WeatherBackgroundCallback()
    {
    }

    /**
     * The new bitmap goes on the blur layer. A transition animation runs only for a non-zero
     * status with a halfway bitmap and a known background type (not -1). The layer is set to alpha
     * 0 first, and the listener restores the other layer when the animation ends.
     */
    public void onWeatherRefreshCallback(Bitmap bitmap, Bitmap halfwayBitmap, int status)
    {
      if (bitmap != null) {
        WeatherMainActivity.this.bgImage.setDefaultImageResId(R.drawable.blank);
        WeatherMainActivity.this.bgImageBlur.setDefaultImageResId(R.drawable.blank);
        WeatherMainActivity.this.bgImageBlur.setAlpha(1.0F);
        WeatherMainActivity.this.bgImageBlur.setImageBitmap(bitmap);
        if ((status != 0) && (halfwayBitmap != null) && (WeatherMainActivity.this.backgroundType != -1)) {
          WeatherBackground.setAnimationFromTo(status, WeatherMainActivity.this.backgroundType, halfwayBitmap);
          WeatherBackground.setAnimationState(true);
          WeatherMainActivity.this.bgImageBlur.setAlpha(0.0F);
          Animation animation = AnimationUtils.loadAnimation(WeatherMainActivity.this, R.anim.background_anim);
          animation.setAnimationListener(WeatherMainActivity.this.animationListener);
          WeatherMainActivity.this.bgImageBlur.clearAnimation();
          WeatherMainActivity.this.bgImageBlur.startAnimation(animation);
        }
      }
      // Type 2 re-applies the theme after every refresh.
      if (WeatherMainActivity.this.backgroundType == 2)
        WeatherMainActivity.this.setThemeAttr(WeatherMainActivity.this.mainLayout);
    }
  }

  private class GoToSettingClickListener
    implements View.OnClickListener
  {
    private GoToSettingClickListener()
    {
    }

    public void onClick(View v)
    {
      // Only sets the flag on MainActivity.instance and closes; this screen opens no settings
      // itself.
      MainActivity.instance.setGotoSettingFromNotification(true);
      WeatherMainActivity.this.close();
    }
  }
}
