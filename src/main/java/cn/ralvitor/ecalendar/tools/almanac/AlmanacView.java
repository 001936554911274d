package cn.ralvitor.ecalendar.tools.almanac;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.api.AlmanacApi;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.common.customviews.GridViewInScrollView;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.ActionInfo;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.astro.ObservableScrollView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlmanacView extends RelativeLayout implements View.OnClickListener {

    private final int msgSetYunShi = 102;
    private final int msgLoadCache = 103;
    private final int msgLoadFailed = 104;
    private final int msgNoData = 105;
    private final int msgScrollReset = 106;

    AdList bannerAd;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    private int todayDay;
    private int todayMonth;
    private int todayYear;

    private String[] shijiNames;
    private TextView shengDirectionText;
    private TextView caiDirectionText;
    private TextView xiDirectionText;
    private CacheManager dataManager;
    private ObservableScrollView scrollView;
    private LinearLayout fourAdsLayout;
    private LinearLayout threeAdsLayout;
    private GridViewInScrollView bottomAdGrid;
    private ECalendarPrefs settingsManager;
    private CnNongLiManager nongLiManager;
    private AlmanacDay almanacData;
    private PeacockManager peacockManager;
    private String pengzuInfo = "";
    private GridViewInScrollView topAdGrid;
    private LinearLayout lostInfoLayout;
    private RelativeLayout compassLayout;
    private DateChangeListener dateChangeListener;
    private RelativeLayout yunshiInfoLayout;
    private ShareDialog shareDialog;
    private ImageView almanacLine;
    private String lunarDate = "";
    private TextView zixunBackground;
    private boolean isToday = true;
    Activity activity;
    private LinearLayout huangliZixunLayout;
    private LinearLayout jiriSearchLayout;
    private ETBannerView appsBanner;
    private TextView yiText;
    private TextView jiText;
    private LinearLayout timeJixiongLayout;
    String birthdayName;
    int birthdayValue = -1;
    String birthdayDate;
    String birthdayTime;
    private LinearLayout changeGuJinLayout;
    private TextView dateText;
    private ImageView preDateButton;
    private ImageView nextDateButton;
    private ETAlmanacTextView chongshaNameText;
    private ETAlmanacTextView pengzuNameText;
    private ETAlmanacTextView taishenNameText;
    private ETAlmanacTextView xingxiuNameText;
    private ETAlmanacTextView zhushenNameText;
    private ETAlmanacTextView wuxingNameText;
    private ETAlmanacTextView shichenNameText;
    private TextView chongshaText;
    private TextView wuxingText;
    private TextView pengzuText;
    private TextView xingxiuText;
    private TextView taishenText;
    private TextView fenshuText;
    private TextView caiweiText;
    private TextView wangText;
    private TextView yunshiNameText;
    private TextView yearText;
    private TextView weekText;
    private TextView monthText;
    private TextView dayText;
    private View[] layoutCells = new View[12];
    private String[] zhushenNames;
    private TextView fuDirectionText;
    ETADLayout adLayout;
    LinearLayout indicatorLayout;

    boolean hasBirthday = false;
    HashMap<String, AlmanacDay> yunshiCache;
    private AlmanacDay localAlmanacData;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgSetYunShi:
                    setTodayYunShi((AlmanacDay) msg.obj);
                    break;
                case msgLoadCache: {
                    // Without an attached result the cached data of the selected day is shown
                    AlmanacDay data = (AlmanacDay) msg.obj;
                    if (data == null) {
                        data = yunshiCache.get(dateKey(selectedYear, selectedMonth, selectedDay));
                    }
                    if (data != null) {
                        setNowAlmanacData(data);
                    }
                    break;
                }
                case msgNoData:
                    updateAlmanacDetails();
                    break;
                case msgScrollReset:
                    adjustLayout();
                    break;
            }

            return false;
        }
    });

    public AlmanacView(Activity context) {
        super(context);
        activity = context;
        yunshiCache = new HashMap<>();
        initViews();
        getAdFromNet();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        this.dataManager = CacheManager.getInstance(activity);
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);

        shijiNames = activity.getResources().getStringArray(R.array.str_old_shiji_array);
        this.settingsManager = ECalendarPrefs.getInstance(activity);
        nongLiManager = new CnNongLiManager();
        peacockManager = PeacockManager.getInstance(activity, AppConstants.exitPageDir);


        View view = LayoutInflater.from(activity).inflate(R.layout.view_almanac, this);


        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        preDateButton = (ImageView) view.findViewById(R.id.img_pre_date);
        nextDateButton = (ImageView) view.findViewById(R.id.img_next_date);
        dateText = (ETAlmanacTextView) view.findViewById(R.id.tv_date);
        yearText = (TextView) view.findViewById(R.id.tv_year);
        weekText = (TextView) view.findViewById(R.id.tv_week);
        monthText = (TextView) view.findViewById(R.id.tv_month);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        topAdGrid = (GridViewInScrollView) view.findViewById(R.id.gv_top_ad);
        bottomAdGrid = (GridViewInScrollView) view.findViewById(R.id.gv_bottom_ad);
        lostInfoLayout = (LinearLayout) view.findViewById(R.id.ll_lost_info);
        yunshiInfoLayout = (RelativeLayout) view.findViewById(R.id.ll_yunshi_info);
        yunshiNameText = (TextView) view.findViewById(R.id.tv_yunshi_name);
        fenshuText = (TextView) view.findViewById(R.id.tv_fenshu);
        caiweiText = (TextView) view.findViewById(R.id.tv_caiwei);
        wangText = (TextView) view.findViewById(R.id.tv_wang);
        yiText = (TextView) view.findViewById(R.id.tx_yi);
        jiText = (TextView) view.findViewById(R.id.tx_ji);
        compassLayout = (RelativeLayout) view.findViewById(R.id.layout_compass);
        fuDirectionText = (TextView) view.findViewById(R.id.tv_dirct_fu);
        caiDirectionText = (TextView) view.findViewById(R.id.tv_dirct_cai);
        shengDirectionText = (TextView) view.findViewById(R.id.tv_dirct_sheng);
        xiDirectionText = (TextView) view.findViewById(R.id.tv_dirct_xi);
        taishenText = (TextView) view.findViewById(R.id.tx_taishen);
        xingxiuText = (TextView) view.findViewById(R.id.tx_xingxiu);
        pengzuText = (TextView) view.findViewById(R.id.tx_pengzu);
        chongshaText = (TextView) view.findViewById(R.id.tx_chongsha);
        wuxingText = (TextView) view.findViewById(R.id.tx_wuxing);
        zhushenNameText = (ETAlmanacTextView) view.findViewById(R.id.name_zhushen);
        taishenNameText = (ETAlmanacTextView) view.findViewById(R.id.name_taishen);
        pengzuNameText = (ETAlmanacTextView) view.findViewById(R.id.name_pengzu);
        chongshaNameText = (ETAlmanacTextView) view.findViewById(R.id.name_chongsha);
        xingxiuNameText = (ETAlmanacTextView) view.findViewById(R.id.name_xingxiu);
        wuxingNameText = (ETAlmanacTextView) view.findViewById(R.id.name_wuxing);
        shichenNameText = (ETAlmanacTextView) view.findViewById(R.id.name_shichen);
        almanacLine = (ImageView) view.findViewById(R.id.iv_almanac_line);
        huangliZixunLayout = (LinearLayout) view.findViewById(R.id.ll_huangli_zixun);
        appsBanner = (ETBannerView) view.findViewById(R.id.apps_banner);
        fourAdsLayout = (LinearLayout) view.findViewById(R.id.ll_almacac_four_ads);
        threeAdsLayout = (LinearLayout) view.findViewById(R.id.ll_almacac_three_ads);
        adLayout = (ETADLayout) view.findViewById(R.id.banner_ea_ad);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.apps_indicator);
        zixunBackground = (TextView) view.findViewById(R.id.tv_zixun_bg);
        zixunBackground.setBackgroundColor(AppConstants.themeColorPrimary);
        timeJixiongLayout = (LinearLayout) view.findViewById(R.id.ll_time_jixiong);
        changeGuJinLayout = (LinearLayout) view.findViewById(R.id.ll_change_gu_jin);
        jiriSearchLayout = (LinearLayout) view.findViewById(R.id.ll_jiri_search);

        zhushenNameText.setText("");
        taishenNameText.setText("");
        pengzuNameText.setText("");
        xingxiuNameText.setText("");
        wuxingNameText.setText("");
        chongshaNameText.setText("");
        shichenNameText.setText("");

        timeJixiongLayout.setOnClickListener(this);
        changeGuJinLayout.setOnClickListener(this);
        jiriSearchLayout.setOnClickListener(this);

        layoutCells[0] = view.findViewById(R.id.layout0);
        layoutCells[1] = view.findViewById(R.id.layout1);
        layoutCells[2] = view.findViewById(R.id.layout2);
        layoutCells[3] = view.findViewById(R.id.layout3);
        layoutCells[4] = view.findViewById(R.id.layout4);
        layoutCells[5] = view.findViewById(R.id.layout5);
        layoutCells[6] = view.findViewById(R.id.layout6);
        layoutCells[7] = view.findViewById(R.id.layout7);
        layoutCells[8] = view.findViewById(R.id.layout8);
        layoutCells[9] = view.findViewById(R.id.layout9);
        layoutCells[10] = view.findViewById(R.id.layout10);
        layoutCells[11] = view.findViewById(R.id.layout11);

        if (AppConstants.screenWidth <= 480) {
            fenshuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }

        nextDateButton.setOnClickListener(this);
        preDateButton.setOnClickListener(this);
        lostInfoLayout.setOnClickListener(this);
        yunshiInfoLayout.setOnClickListener(this);
        compassLayout.setOnClickListener(this);
        scrollView.setScrollViewListener(new ScrollListener(this));

        appsBanner.setIndicatorListener(new ETBannerView.BannerPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView img = (ImageView) indicatorLayout.getChildAt(i);
                    if (position == i) {
                        img.setImageResource(R.drawable.banner_point_g_sel);
                    } else {
                        img.setImageResource(R.drawable.banner_point_g_bg);
                    }
                }
                adjustBanner();
            }

            @Override
            public void onIndicatorVisibilityChanged(boolean isInvisible) {
            }

        });
    }

    private void loadBirthdayInfo() {
        try {
            String infoStr = settingsManager.getHuangLiFeedInfo();

            if (TextUtils.isEmpty(infoStr)) {
                hasBirthday = false;
                lostInfoLayout.setVisibility(VISIBLE);
                yunshiInfoLayout.setVisibility(GONE);
            } else {
                JSONObject info = new JSONObject(infoStr);
                birthdayName = info.optString("name", "");
                birthdayValue = info.optInt("sex", -1);
                birthdayDate = info.optString("birthday_date", "");
                birthdayTime = info.optString("birthday_time", "");

                if (TextUtils.isEmpty(birthdayName) || birthdayValue == -1 || TextUtils.isEmpty(birthdayDate)) {
                    lostInfoLayout.setVisibility(VISIBLE);
                    yunshiInfoLayout.setVisibility(GONE);
                    hasBirthday = false;
                } else {
                    hasBirthday = true;
                    String key = dateKey(selectedYear, selectedMonth, selectedDay);
                    if (yunshiCache.containsKey(key)) {
                        AlmanacDay almanacData = yunshiCache.get(key);
                        setTodayYunShi(almanacData);
                    } else {
                        if (yunshiCache.size() <= 0 && !getLocalAlmanacData()) {
                            yunshiInfoLayout.setVisibility(GONE);
                        }
                        lostInfoLayout.setVisibility(GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDate(int selectedYear, int selectedMonth, int selectedDay) {
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;

        updateDateHeader();
        updateTimeGrid();
        updateAlmanacDetails();

        loadBirthdayInfo();

        scrollToTop();

        String key = dateKey(this.selectedYear, this.selectedMonth, this.selectedDay);
        if (!yunshiCache.containsKey(key)) {
            fetchYunShi(key);
        }

        if (handler.hasMessages(msgScrollReset)) {
            handler.removeMessages(msgScrollReset);
        }

        handler.sendEmptyMessageDelayed(msgScrollReset, 300);
    }

    private void updateTimeGrid() {
        ArrayList<int[]> times = nongLiManager.calDayTimeCyclical(selectedYear, selectedMonth, selectedDay);
        if (times.size() < 12) {
            timeJixiongLayout.setVisibility(GONE);
        } else {
            timeJixiongLayout.setVisibility(VISIBLE);

            int timeIndex = 0;
            if (selectedYear == todayYear && selectedMonth == todayMonth && selectedDay == todayDay) {
                timeIndex = getCurrentOldTimeIndex();
            }

            for (int i = 0; i < 12; i++) {
                View layout = layoutCells[i];

                TextView shijiText = (TextView) layout.findViewById(R.id.tv_top);
                TextView huangdaoText = (TextView) layout.findViewById(R.id.tv_bottom);
                ImageView bgImage = (ImageView) layout.findViewById(R.id.iv_bg);
                View jiAndXingXiuLayout = layout.findViewById(R.id.line);

                if (selectedYear == todayYear && selectedMonth == todayMonth && selectedDay == todayDay) {
                    if (timeIndex == i) {
                        bgImage.setVisibility(VISIBLE);
                        shijiText.setTextColor(Color.WHITE);
                        huangdaoText.setTextColor(Color.WHITE);
                        jiAndXingXiuLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        bgImage.setVisibility(GONE);
                        shijiText.setTextColor(activity.getResources().getColor(R.color.gray4));
                        huangdaoText.setTextColor(activity.getResources().getColor(R.color.gray4));
                        jiAndXingXiuLayout.setBackgroundColor(activity.getResources().getColor(R.color.light_grey_line));
                    }
                } else {
                    bgImage.setVisibility(GONE);
                    shijiText.setTextColor(activity.getResources().getColor(R.color.gray4));
                    huangdaoText.setTextColor(activity.getResources().getColor(R.color.gray4));
                    jiAndXingXiuLayout.setBackgroundColor(activity.getResources().getColor(R.color.light_grey_line));
                }

                shijiText.setText(shijiNames[i]);
                String huangdao = times.get(i)[1] == 1 ? "" : "";
                huangdaoText.setText(huangdao);
            }
        }
    }

    final void setTodayYunShi(AlmanacDay data) {
        if (!hasBirthday) {
            lostInfoLayout.setVisibility(VISIBLE);
            yunshiInfoLayout.setVisibility(GONE);
        } else {
            if (data != null && data.fortune != null) {
                lostInfoLayout.setVisibility(GONE);
                yunshiInfoLayout.setVisibility(VISIBLE);

                yunshiNameText.setText(birthdayName + "");
                if (data.fortune.score >= 100) {
                    fenshuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                }
                fenshuText.setText(data.fortune.score + "");
                caiweiText.setText(data.fortune.wealthLuck);
                wangText.setText(data.fortune.prosperity);
            } else {
                lostInfoLayout.setVisibility(GONE);
                yunshiInfoLayout.setVisibility(GONE);
            }
        }
    }

    private void fetchYunShi(final String key) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        AlmanacApi api = new AlmanacApi(activity);
                        AlmanacDay data = api.requestAlmanac(key, null);

                        if (data != null && data.status == 1000) {
                            yunshiCache.put(key, data);

                            Message msg = handler.obtainMessage(msgSetYunShi);
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private boolean getLocalAlmanacData() {
        boolean hasData = false;
        Cursor c = dataManager.query("AlmanacView_Info");
        if (c != null && c.moveToNext()) {
            String jsonData = c.getString(2);
            AlmanacApi api = new AlmanacApi(activity);
            localAlmanacData = api.parseAlmanac(jsonData, "");

            setTodayYunShi(localAlmanacData);
            hasData = true;
        }
        if (c != null) {
            c.close();
        }
        return hasData;
    }

    private void getAdFromNet() {
        boolean hasAd = false;

        ArrayList<AdItem> topAdItems = new ArrayList<>();
        AdAdapter topAdApdapter = new AdAdapter(activity);

        String adJsonData = peacockManager.getCommonADJSONData(activity, 31, "almanac");
        AdList topIconAd = AdList.fromJson(adJsonData, ECalendarPrefs.getInstance(activity));
        if (topIconAd != null) {
            for (int i = 0; i < topIconAd.items.size(); i++) {
                AdDexBean ad = topIconAd.items.get(i);
                topAdItems.add(new AdItem(ad.title, ad.iconUrl, ad, R.drawable.alman_zeri));
            }
        } else {
            addDefaultIcons(topAdItems);
        }
        topAdApdapter.setItems(topAdItems);
        topAdGrid.setVisibility(VISIBLE);
        topAdGrid.setAdapter(topAdApdapter);

        adJsonData = peacockManager.getCommonADJSONData(activity, 31, "almanac_banner");
        bannerAd = AdList.fromJson(adJsonData, ECalendarPrefs.getInstance(activity));
        if (bannerAd != null) {
            int len = bannerAd.items.size();
            if (len > 0) {
                hasAd = true;
                String[] contents = new String[len];
                for (int i = 0; i < bannerAd.items.size(); i++) {
                    contents[i] = bannerAd.items.get(i).banner;
                }

                adLayout.setVisibility(VISIBLE);
                appsBanner.setADContent(contents);
                appsBanner.attachScrollView(scrollView, null);
                appsBanner.setADLongTime(5000);
                final int tempW = AppConstants.screenWidth - AppUtils.dipToPx(activity, 32);
                final int tempH = tempW * 260 / 686;
                appsBanner.setLayoutParams(new RelativeLayout.LayoutParams(tempW, tempH));
                indicatorLayout.removeAllViews();
                if (len > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dipToPx(activity, 8), AppUtils.dipToPx(activity, 8));
                    params.leftMargin = AppUtils.dipToPx(activity, 4);
                    for (int i = 0; i < len; i++) {
                        ImageView img = new ImageView(activity);
                        if (i == 0) {
                            img.setImageResource(R.drawable.banner_point_g_sel);
                        } else {
                            img.setImageResource(R.drawable.banner_point_g_bg);
                        }
                        img.setLayoutParams(params);
                        indicatorLayout.addView(img);
                    }
                }
            } else {
                adLayout.setVisibility(GONE);
            }
        } else {
            adLayout.setVisibility(GONE);
        }

        fourAdsLayout.removeAllViews();
        adJsonData = peacockManager.getCommonADJSONData(activity, 31, "almanac_icon_list");
        AdList fourAd = AdList.fromJson(adJsonData, ECalendarPrefs.getInstance(activity));
        if (fourAd != null && fourAd.items != null && fourAd.items.size() == 4) {
            AlmanacFourPicView fourPicView = new AlmanacFourPicView(activity);
            fourPicView.bindData(fourAd);
            fourAdsLayout.addView(fourPicView.getContentView());
            fourAdsLayout.setVisibility(VISIBLE);
            hasAd = true;
        } else {
            fourAdsLayout.setVisibility(GONE);
        }

        threeAdsLayout.removeAllViews();
        adJsonData = peacockManager.getCommonADJSONData(activity, 31, "almanac_icon_list3");
        AdList threeAd = AdList.fromJson(adJsonData, ECalendarPrefs.getInstance(activity));
        if (threeAd != null && threeAd.items != null) {
            AlmanacThreePicView threePicView = new AlmanacThreePicView(activity);
            threePicView.bindData(threeAd);
            threeAdsLayout.addView(threePicView.getContentView());
            threeAdsLayout.setVisibility(VISIBLE);
            hasAd = true;
        } else {
            threeAdsLayout.setVisibility(GONE);
        }

        ArrayList<AdItem> bottomAdItems = new ArrayList<>();
        AdAdapter bottomAdApdapter = new AdAdapter(activity, 1);
        adJsonData = peacockManager.getCommonADJSONData(activity, 31, "almanac_icon");
        AdList bottomIconAd = AdList.fromJson(adJsonData, ECalendarPrefs.getInstance(activity));
        if (bottomIconAd != null) {
            for (int i = 0; i < bottomIconAd.items.size(); i++) {
                AdDexBean ad = bottomIconAd.items.get(i);
                bottomAdItems.add(new AdItem(ad.title, ad.iconUrl, ad, R.drawable.alman_zeri));
            }
        }
        if (bottomAdItems.size() > 0) {
            bottomAdApdapter.setItems(bottomAdItems);
            bottomAdGrid.setVisibility(VISIBLE);
            bottomAdGrid.setAdapter(bottomAdApdapter);
            hasAd = true;
        } else {
            bottomAdGrid.setVisibility(GONE);
        }

        if (hasAd) {
            almanacLine.setVisibility(VISIBLE);
        } else {
            almanacLine.setVisibility(GONE);
        }

        if (handler.hasMessages(msgScrollReset)) {
            handler.removeMessages(msgScrollReset);
        }

        handler.sendEmptyMessageDelayed(msgScrollReset, 300);
    }

    private void addDefaultIcons(ArrayList<AdItem> items) {
        items.add(new AdItem("", R.drawable.alman_zeri, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon25)));
        items.add(new AdItem("ETHuangDaXian", R.drawable.alman_qian, ApplicationManager.getInstance().getBaseContext().getString(R.string.huangdaxian_qian)));
        items.add(new AdItem("ETStream", R.drawable.alman_dream, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon4)));
        items.add(new AdItem("ETGetDays", R.drawable.alman_calcul, ApplicationManager.getInstance().getBaseContext().getString(R.string.icon12)));
    }

    private void updateDateHeader() {
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(selectedYear, selectedMonth - 1, selectedDay);

        String selectedWeek = getWeekdayName(selectedYear, selectedMonth, selectedDay);
        weekText.setText(selectedWeek);

        long[] nongliArray = nongLiManager.calGongliToNongli(selectedYear, selectedMonth, selectedDay);

        String animals = nongLiManager.AnimalsYear((int) nongliArray[0]);
        String year = nongLiManager.cyclicalm((int) nongliArray[3]) + animals + "";

        lunarDate = CnNongLiManager.lunarMonth[(int) nongliArray[1] - 1] + CnNongLiManager.lunarDate[(int) nongliArray[2] - 1];
        String lunar = (nongliArray[6] == 1 ? "" : "") + AlmanacGlyphs.twelvePairGlyphs[(int) nongliArray[1] - 1] + AlmanacGlyphs.thirtyPairGlyphs[(int) nongliArray[2] - 1];
        String month = nongLiManager.cyclicalm((int) nongliArray[4]) + "";
        String day = nongLiManager.cyclicalm((int) nongliArray[5]) + "";
        yearText.setText(year);
        monthText.setText(month);
        dayText.setText(day);
        dateText.setText(lunar);
    }

    public void updateAlmanacDetails() {
        isToday = true;
        long[] nongliArray = nongLiManager.calGongliToNongli(selectedYear, selectedMonth, selectedDay);
        almanacData = AlmanacDatabase.getInstance(activity).getDayHuangli((int) nongliArray[4], (int) nongliArray[5], activity);
        yiText.setText(!TextUtils.isEmpty(almanacData.suitable.trim()) ? almanacData.suitable : activity.getString(R.string.zanwu));

        jiText.setText(!TextUtils.isEmpty(almanacData.avoid.trim()) ? almanacData.avoid : activity.getString(R.string.zanwu));
        almanacData.clash = getGanZhiYear((int) nongliArray[5]);
        almanacData.fiveElements = getHourPillar((int) nongliArray[4], (int) nongliArray[5]);
        almanacData.pengzuTaboo = getPengZuTaboo((int) nongliArray[5]);
        almanacData.dailyGod = getShiChenLuck((int) nongliArray[5]);
        almanacData.starMansion = getDirectionLuck((int) nongliArray[5]);
        almanacData.godDirection = AppUtils.getDayLuck((int) nongliArray[5]);

        chongshaText.setText(almanacData.clash);
        wuxingText.setText(almanacData.fiveElements);
        xingxiuText.setText(almanacData.starMansion);
        taishenText.setText(almanacData.dailyGod);
        pengzuInfo = almanacData.pengzuTaboo;

        String[] pengzuArray = pengzuInfo.split(" ");
        if (pengzuArray.length >= 2) {
            pengzuText.setText(pengzuArray[0] + "\n\n" + pengzuArray[1]);
        }
        zhushenNames = almanacData.godDirection.split("&");
        caiDirectionText.setText(getZhushenName(0));
        fuDirectionText.setText(getZhushenName(2));
        shengDirectionText.setText(getZhushenName(6));
        xiDirectionText.setText(getZhushenName(1));
    }

    final void setNowAlmanacData(AlmanacDay data) {
        isToday = false;
        yiText.setText(!TextUtils.isEmpty(data.suitable.trim()) ? data.suitable : activity.getString(R.string.zanwu));
        jiText.setText(!TextUtils.isEmpty(data.avoid.trim()) ? data.avoid : activity.getString(R.string.zanwu));

        chongshaText.setText(data.clash);
        wuxingText.setText(data.fiveElements);
        xingxiuText.setText(data.starMansion);
        taishenText.setText(data.dailyGod);
        pengzuInfo = data.pengzuTaboo;

        String[] pengzuArray = pengzuInfo.split(" ");
        if (pengzuArray.length >= 2) {
            pengzuText.setText(pengzuArray[0] + "\n \n" + pengzuArray[1]);
        }
        zhushenNames = almanacData.godDirection.split("&");
        caiDirectionText.setText(getZhushenName(0));
        fuDirectionText.setText(getZhushenName(2));
        shengDirectionText.setText(getZhushenName(6));
        xiDirectionText.setText(getZhushenName(1));
    }

    public boolean loadAlmanac(int returnMsg) {
        handler.removeMessages(msgLoadFailed);
        handler.removeMessages(msgLoadCache);
        handler.removeMessages(msgNoData);

        if (isToday()) {
            String key = dateKey(selectedYear, selectedMonth, selectedDay);
            if (yunshiCache.containsKey(key)) {
                Message msg = handler.obtainMessage(msgLoadCache);
                handler.sendMessage(msg);
            } else {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    AlmanacApi api = new AlmanacApi(activity);
                    Hashtable<String, String> criteria = null;
                    try {
                        AlmanacDay almanacData = api.requestAlmanac(key, criteria);
                        if (almanacData != null && almanacData.status == 1000) {

                            Message msg = handler.obtainMessage(msgLoadCache);
                            msg.obj = almanacData;
                            handler.sendMessage(msg);
                            return true;
                        } else {
                            if (returnMsg == 0) {
                                Message msg = handler.obtainMessage(msgLoadFailed);
                                handler.sendMessage(msg);
                            }

                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (returnMsg == 0) {
                            Message msg = handler.obtainMessage(msgLoadFailed);
                            handler.sendMessage(msg);
                        }
                        return false;
                    }
                } else {
                    if (returnMsg == 0) {
                        Message msg = handler.obtainMessage(msgLoadFailed);
                        handler.sendMessage(msg);
                    }
                    return false;
                }
            }
        } else {
            handler.sendEmptyMessage(msgNoData);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_change_gu_jin:
                final RefreshThread th = new RefreshThread();
                th.start();
                break;
            case R.id.img_pre_date:
                if (dateChangeListener != null) {
                    dateChangeListener.onDateChanged(0);
                }

                break;
            case R.id.img_next_date:
                if (dateChangeListener != null) {
                    dateChangeListener.onDateChanged(1);
                }

                break;
            case R.id.ll_lost_info:
                StatisticsUtils.trackEvent("click", -1101, 4, 0, "-1.1.2", "");

                intent = new Intent(activity, InputHuangLiFeedInfoActivity.class);
                intent.putExtra("date", dateKey(selectedYear, selectedMonth, selectedDay));
                activity.startActivity(intent);
                break;
            case R.id.ll_yunshi_info: {
                StatisticsUtils.trackEvent("click", -1101, 4, 0, "-1.1.2", "");

                String key = dateKey(selectedYear, selectedMonth, selectedDay);
                AlmanacDay data = null;
                if (yunshiCache.containsKey(key)) {
                    data = yunshiCache.get(key);
                } else {
                    data = localAlmanacData;
                }

                if (data != null && data.fortune != null) {
                    String fortuneJson = data.fortune.toJson();
                    if (!TextUtils.isEmpty(fortuneJson)) {
                        try {
                            String infoStr = ECalendarPrefs.getInstance(activity).getHuangLiFeedInfo();

                            if (TextUtils.isEmpty(infoStr)) {
                                break;
                            } else {
                                String _birthdayName;
                                int _birthdayValue;
                                String _birthdayDate;
                                String _birthdayTime;
                                JSONObject info = new JSONObject(infoStr);
                                _birthdayName = info.optString("name", "");
                                _birthdayValue = info.optInt("sex", -1);
                                _birthdayDate = info.optString("birthday_date", "");
                                _birthdayTime = info.optString("birthday_time", "");

                                if (TextUtils.isEmpty(_birthdayName) || _birthdayValue == -1 ||
                                        TextUtils.isEmpty(_birthdayDate) || TextUtils.isEmpty(_birthdayTime)) {
                                    AppUtils.showToast(activity, R.string.almanac_yunshi_info_tips);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        intent = new Intent(activity, YunShiDetailActivity.class);
                        intent.putExtra("date", key);
                        intent.putExtra("result", fortuneJson);
                        activity.startActivity(intent);
                    }
                }

                break;
            }
            case R.id.ll_jiri_search:
                StatisticsUtils.trackEvent("click", -1102, 4, 0, "-1.1.3", "");

                activity.startActivity(new Intent(activity, ChooseDayActivity.class));
                break;
            case R.id.layout_compass:
                StatisticsUtils.trackEvent("click", -1103, 4, 0, "-1.1.4", "");

                intent = new Intent(activity, CompassActivity.class);
                intent.putExtra("zhushen", zhushenNames);
                intent.putExtra("year", selectedYear);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("date", selectedDay);
                activity.startActivity(intent);
                break;
            case R.id.ll_time_jixiong:
                StatisticsUtils.trackEvent("click", -1104, 4, 0, "-1.1.5", "");

                intent = new Intent(activity, TimeJiXiongActivity.class);
                intent.putExtra("year", selectedYear);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("date", selectedDay);
                activity.startActivity(intent);
                break;

        }
    }

    final String dateKey(int y, int m, int d) {
        return y + "-" + m + "-" + d;
    }

    public String getZhushenName(int index) {
        String result = "";
        if (index < zhushenNames.length) {
            result = zhushenNames[index];
        }
        return result;
    }

    private String getWeekdayName(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        String weekday = "";
        if (year == 0) {
            return "";
        } else {
            cal.set(year, month - 1, day, 10, 0);
            int dayIdx = cal.get(Calendar.DAY_OF_WEEK);
            String[] weeks = ApplicationManager.appContext.getResources().getStringArray(R.array.zhouY);
            if (dayIdx == Calendar.SUNDAY) {
                weekday = weeks[0];
            } else if (dayIdx == Calendar.MONDAY) {
                weekday = weeks[1];
            } else if (dayIdx == Calendar.TUESDAY) {
                weekday = weeks[2];
            } else if (dayIdx == Calendar.WEDNESDAY) {
                weekday = weeks[3];
            } else if (dayIdx == Calendar.THURSDAY) {
                weekday = weeks[4];
            } else if (dayIdx == Calendar.FRIDAY) {
                weekday = weeks[5];
            } else if (dayIdx == Calendar.SATURDAY) {
                weekday = weeks[6];
            }
        }
        return weekday;
    }

    private String getGanZhiYear(int y) {
        String[] dyear = {"", "", "", "", "", "", "", "", "", ""};
        String[] dzodia = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] zodia = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] dfete = {"", "", "", ""};

        return zodia[(y + 6) % 12] + "(" + dyear[(y + 4) % 10] + dzodia[(y + 6) % 12] + "" + dfete[(y + 3) % 4];
    }

    private String getHourPillar(int y, int hour) {
        String[] dzodia = {"", "", "", "", ""};
        String[] xsexagenary = {"", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "", ""};
        String[] dzodiac = {"", "", "", "", "", "", "", "", "", "", "", ""};

        int dz = hour % 10;
        int Five1 = new int[]{1, 1, 2, 2, 3, 3, 4, 4, 5, 5}[dz];
        dz = hour % 12;
        int Five2 = new int[]{1, 1, 2, 2, 3, 3, 1, 1, 2, 2, 3, 3}[dz];
        return xsexagenary[hour % 60 / 2] + dzodia[(Five1 + Five2) % 5] + " " + dzodiac[(hour - ((y - 2) % 12) + 12) % 12] + "";
    }

    private String getDirectionLuck(int days) {
        String[] dluck = {"\u4e1c\u65b9\u89d2\u6728\u86df-\u5409", "\u4e1c\u65b9\u4ea2\u91d1\u9f99-\u51f6",
                "\u4e1c\u65b9\u6c10\u571f\u8c79-\u51f6", "\u4e1c\u65b9\u623f\u65e5\u5154-\u5409",
                "\u4e1c\u65b9\u5fc3\u6708\u72d0-\u51f6", "\u4e1c\u65b9\u5c3e\u706b\u864e-\u5409",
                "\u4e1c\u65b9\u7b95\u6c34\u8c79-\u5409", "\u5317\u65b9\u6597\u6728\u736c-\u5409",
                "\u5317\u65b9\u725b\u91d1\u725b-\u51f6", "\u5317\u65b9\u5973\u571f\u8760-\u51f6",
                "\u5317\u65b9\u865a\u65e5\u9f20-\u51f6", "\u5317\u65b9\u5371\u6708\u71d5-\u51f6",
                "\u5317\u65b9\u5ba4\u706b\u732a-\u5409", "\u5317\u65b9\u58c1\u6c34\u8753-\u5409",
                "\u897f\u65b9\u594e\u6728\u72fc-\u51f6", "\u897f\u65b9\u5a04\u91d1\u72d7-\u5409",
                "\u897f\u65b9\u80c3\u571f\u96c9-\u5409", "\u897f\u65b9\u6634\u65e5\u9e21-\u51f6",
                "\u897f\u65b9\u6bd5\u6708\u4e4c-\u5409", "\u897f\u65b9\u89dc\u706b\u7334-\u51f6",
                "\u897f\u65b9\u53c2\u6c34\u733f-\u5409", "\u5357\u65b9\u4e95\u6728\u72b4-\u5409",
                "\u5357\u65b9\u9b3c\u91d1\u7f8a-\u51f6", "\u5357\u65b9\u67f3\u571f\u7350-\u51f6",
                "\u5357\u65b9\u661f\u65e5\u9a6c-\u51f6", "\u5357\u65b9\u5f20\u6708\u9e7f-\u5409",
                "\u5357\u65b9\u7ffc\u706b\u86c7-\u51f6", "\u5357\u65b9\u8f78\u6c34\u8693-\u5409"};
        int tmp = days - 6;
        return dluck[(tmp + 28) % 28];
    }

    private String getShiChenLuck(int days) {
        String[] Rstar = {"", "", "", "", ""};
        String[] Sstar = {"", "", "", "", "", ""};
        int index = days % 60;
        String shichen = index < 2 ? ""
                : index < 7 ? ""
                : index < 14 ? ""
                : index < 16 ? ""
                : index < 18 ? ""
                : index < 24 ? ""
                : index < 29 ? ""
                : index < 34 ? ""
                : index < 40 ? ""
                : index < 45 ? ""
                : index < 51 ? "" : index < 56 ? "" : "";
        String tmp = Rstar[days % 5] + Sstar[days % 6];
        if (tmp.equals("")) {
            tmp = "";
        } else if (tmp.equals("")) {
            tmp = "";
        } else if (tmp.equals("")) {
            tmp = "";
        } else if (tmp.equals("")) {
            tmp = "";
        }
        return tmp + shichen;
    }

    private String getPengZuTaboo(int days) {
        String[] sky = {"\u7532\u4e0d\u5f00\u4ed3\n\u8d22\u7269\u8017\u6563",
                "\u4e59\u4e0d\u683d\u690d\n\u5343\u682a\u4e0d\u957f",
                "\u4e19\u4e0d\u4fee\u7076\n\u5fc5\u89c1\u707e\u6b83",
                "\u4e01\u4e0d\u5243\u5934\n\u5934\u5fc5\u751f\u75ae",
                "\u620a\u4e0d\u53d7\u7530\n\u7530\u4e3b\u4e0d\u7965",
                "\u5df1\u4e0d\u7834\u5238\n\u4e8c\u6bd4\u5e76\u4ea1",
                "\u5e9a\u4e0d\u7ecf\u7edc\n\u7ec7\u673a\u865a\u5f20",
                "\u8f9b\u4e0d\u5408\u9171\n\u4e3b\u4eba\u4e0d\u5c1d",
                "\u58ec\u4e0d\u6c72\u6c34\n\u66f4\u96be\u63d0\u9632",
                "\u7678\u4e0d\u8bcd\u8bbc\n\u7406\u5f31\u654c\u5f3a"};

        String[] earth = {"\u5b50\u4e0d\u95ee\u535c\n\u81ea\u60f9\u7978\u6b83",
                "\u4e11\u4e0d\u51a0\u5e26\n\u4e3b\u4e0d\u8fd8\u4e61",
                "\u5bc5\u4e0d\u796d\u7940\n\u795e\u9b3c\u4e0d\u5c1d",
                "\u536f\u4e0d\u7a7f\u4e95\n\u6c34\u6cc9\u4e0d\u9999",
                "\u8fb0\u4e0d\u54ed\u6ce3\n\u5fc5\u4e3b\u91cd\u4e27",
                "\u5df3\u4e0d\u8fdc\u884c\n\u8d22\u7269\u4f0f\u85cf",
                "\u5348\u4e0d\u82eb\u76d6\n\u5c4b\u4e3b\u66f4\u5f20",
                "\u672a\u4e0d\u670d\u836f\n\u6bd2\u6c14\u5165\u80a0",
                "\u7533\u4e0d\u5b89\u5e8a\n\u9b3c\u795f\u5165\u623f",
                "\u9149\u4e0d\u5bb4\u5ba2\n\u9189\u5750\u98a0\u72c2",
                "\u620c\u4e0d\u5403\u72ac\n\u4f5c\u602a\u4e0a\u5e8a",
                "\u4ea5\u4e0d\u5ac1\u5a36\n\u4e0d\u5229\u65b0\u90ce"};

        return sky[(days) % 10] + " " + earth[(days) % 12];
    }

    public boolean isToday() {
        return isToday;
    }

    public void share(boolean showAd) {
        shareDialog = new ShareDialog(activity);
        if (showAd) {
            shareDialog.setScreenshotMode();
            shareDialog.setAddPostMode(true);
        }
        shareDialog.setShareInfo(
                "\u4e2d\u534e\u4e07\u5e74\u5386\u2014\u2014\u9ec4\u5386", getShareContent(), AppConstants.tempDir + "shot.jpg"
                , "http://calendar.example/wnl/index.html?d=" + selectedYear + AppUtils.padZero(selectedMonth)
                        + AppUtils.padZero(selectedDay));
        shareDialog.show();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdFromNet();
            }
        }, 100);
    }

    private String getShareContent() {
        StringBuffer share_txt = new StringBuffer();
        share_txt.append(selectedYear + "" + selectedMonth + "" + selectedDay + "");
        share_txt.append(" ").append(lunarDate).append("\n");
        share_txt.append(yearText.getText());
        share_txt.append(monthText.getText());
        share_txt.append(dayText.getText());
        share_txt.append("\n" + activity.getString(R.string.about0) + "").append(yiText.getText());
        share_txt.append("\n" + activity.getString(R.string.about1) + "").append(jiText.getText());
        share_txt.append("\n" + activity.getString(R.string.about2) + "").append(chongshaText.getText());
        share_txt.append("\n" + activity.getString(R.string.about3) + "").append(wuxingText.getText());
        share_txt.append("\n" + activity.getString(R.string.about6) + "").append(xingxiuText.getText());
        share_txt.append("\n" + activity.getString(R.string.taishen) + "").append(taishenText.getText());
        share_txt.append("\n" + activity.getString(R.string.pengzu) + "").append(pengzuInfo);
        share_txt.append("\n" + activity.getString(R.string.zhushen) + "").append(almanacData == null ? "" : almanacData.godDirection);
        share_txt.append("\n").append("");

        return share_txt.toString();
    }

    public void dismissShare() {
        if (shareDialog != null) {
            shareDialog.hideProgress();
        }
    }

    public interface DateChangeListener {
        void onDateChanged(int add);
    }

    final void adjustLayout() {
        int top = AppUtils.getStatusBarHeight(activity) + AppUtils.dipToPx(activity, 48);
        int bottom = AppConstants.screenHeight;

        AdExposureUtil.trackExposure(fourAdsLayout, top, bottom);
        AdExposureUtil.trackExposure(topAdGrid, top, bottom);
        AdExposureUtil.trackExposure(bottomAdGrid, top, bottom);

        adjustBanner();
    }

    final void adjustBanner() {
        try {
            if (bannerAd != null) {
                int top = AppUtils.getStatusBarHeight(activity) + AppUtils.dipToPx(activity, 48);
                int bottom = AppConstants.screenHeight;

                int index = appsBanner.getmCurrentScreen();
                AdDexBean ad = bannerAd.items.get(index);
                adLayout.setAdInfo(ad.id, 4, ad.isAnchor);
                adLayout.setTongjiInfo("", 1, 0);
                String suffix = "-1.2.2.";
                adLayout.setExtraInfo("", suffix + (index + 1), "");
                adLayout.reportViewIfVisible(top, bottom);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onEvent(ActionInfo info) {
        String key = dateKey(selectedYear, selectedMonth, selectedDay);
        loadBirthdayInfo();
        yunshiNameText.setText(birthdayName + "");

        if (info.enabled && info.target != null) {
            Message msg = handler.obtainMessage();
            msg.what = msgSetYunShi;
            msg.obj = info.target;
            handler.sendMessage(msg);
        } else {
            fetchYunShi(key);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private int getCurrentOldTimeIndex() {
        int res = 0;
        Calendar calendar = Calendar.getInstance();
        int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
        if ((hour_of_day >= 23) && hour_of_day < 1) {
            res = 0;
        } else if ((hour_of_day >= 1) && hour_of_day < 3) {
            res = 1;
        } else if ((hour_of_day >= 3) && hour_of_day < 5) {
            res = 2;
        } else if ((hour_of_day >= 5) && hour_of_day < 7) {
            res = 3;
        } else if ((hour_of_day >= 7) && hour_of_day < 9) {
            res = 4;
        } else if ((hour_of_day >= 9) && hour_of_day < 11) {
            res = 5;
        } else if ((hour_of_day >= 11) && hour_of_day < 13) {
            res = 6;
        } else if ((hour_of_day >= 13) && hour_of_day < 15) {
            res = 7;
        } else if ((hour_of_day >= 15) && hour_of_day < 17) {
            res = 8;
        } else if ((hour_of_day >= 17) && hour_of_day < 19) {
            res = 9;
        } else if ((hour_of_day >= 19) && hour_of_day < 21) {
            res = 10;
        } else if ((hour_of_day >= 21) && hour_of_day < 23) {
            res = 11;
        }
        return res;
    }

    public void setOnChangeDateListener(DateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    // Switches between the locally computed almanac and the one loaded from the network
    class RefreshThread extends Thread {
        @Override
        public void run() {
            loadAlmanac(0);
        }
    }

    public void setHuangliZixunVisible(int visible) {
        if (huangliZixunLayout != null) {
            huangliZixunLayout.setVisibility(visible);
        }
    }
}
