package cn.ralvitor.ecalendar.tools.astro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AstroBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.customviews.GridViewInScrollView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.FlagEntry;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * One pager page showing a horoscope for one period. adList and initialized are static, so all
 * instances share one ad list, and only the first one constructed starts loading it.
 */
public class AstroView implements View.OnClickListener {
    /**
     * Filled on a background thread by AdLoadTask and read on the UI thread by the adapter and
     * click listener.
     */
    static List<AstroItem> adList = Collections.synchronizedList(new ArrayList<>());
    private static boolean initialized = false;
    PeacockManager peacockManager;
    private View rootView;
    Activity activity;
    AstroBean astroInfo = new AstroBean(false);
    Dialog loadingDialog;
    private GridViewInScrollView adGrid;
    private AstroAdapter adAdapter;
    private LinearLayout dailyLayout;
    private LinearLayout monthlyLayout;
    private LinearLayout yearlyLayout;
    private TextView luckyDirectionText;
    private TextView monthAdvText;
    private TextView monthDisText;
    private TextView luckyMonthText;
    private TextView luckyYearColorText;
    Handler handler = new UiHandler(this);
    private String todayStr = "";
    private String tomorrowStr = "";
    /**
     * Gives eight digits, year, month and day; AstroLoadThread compares this form with the cached
     * entry's date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private AppSettings config;
    private String[] signNames;
    private String[] signKeys;
    private int day;
    private int month;
    /**
     * Stays -1 until set in the constructor; used as an index into signNames and signKeys.
     */
    private int signIndex = -1;
    ScrollCallback scrollCallback;
    private ShareDialog shareDialog;
    private LayoutInflater inflater;
    private int scrollHeight;
    private final String tag = "AstroView";
    /**
     * -1 means no period has been loaded yet, so onEvent only stores the sign.
     */
    private int lastPeriodType = -1;
    private boolean suspended = false;
    private String period = "";
    private LinearLayout trendLayout;
    private LinearLayout loveLayout;
    private LinearLayout careerLayout;
    private LinearLayout wealthLayout;
    private LinearLayout websiteLayout;
    private TextView trendText;
    private TextView loveText;
    private TextView wealthText;
    private TextView careerText;
    private TextView healthText;
    private TextView luckyColorText;
    private TextView luckyNumberText;
    private TextView zodiacText;
    private TextView websiteText;
    private RatingBar healthRating;
    private RatingBar loveRating;
    private RatingBar careerRating;
    private RatingBar wealthRating;
    private View spacerView;
    ObservableScrollView scrollView;

    public AstroView(Activity activity) {
        this.activity = activity;
        this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.astro_view, null);
        Calendar calendar = Calendar.getInstance();
        this.suspended = ApplicationManager.getInstance().isSuspended();
        // Today and tomorrow are fixed once, at construction time.
        this.todayStr = this.dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        this.tomorrowStr = this.dateFormat.format(calendar.getTime());
        this.signNames = this.activity.getResources().getStringArray(R.array.astro_name);
        this.signKeys = this.activity.getResources().getStringArray(R.array.astro_key);
        this.config = AppSettings.getInstance(this.activity);
        // The sign index is read from the getCurrentCity setting. An empty or non-numeric value
        // falls back to the sign for the calendar date, which is tomorrow after the add above.
        String signSetting = this.config.getCurrentCity();
        if (!TextUtils.isEmpty(signSetting)) {
            try {
                this.signIndex = Integer.parseInt(signSetting);
            } catch (Exception eception) {
                updateSign(calendar);
            }
        } else {
            updateSign(calendar);
        }
        initViews();
        // Only the first instance loads ads; the others reuse the static list.
        if (!initialized) {
            initialized = true;
            loadAds();
        }
        // Undone by unregister(); until then onEvent receives FlagEntry events.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public View getRootView() {
        return this.rootView;
    }

    // derives the sign from the (already advanced) calendar date
    private void updateSign(Calendar calendar) {
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.signIndex = AppUtils.getAstroIndex(this.month, this.day);
    }

    public void initViews() {
        // Example: screen 1920, status bar 72, density 3: 1920 - 72 - 138 + 390 = 2100 px.
        this.scrollHeight = (AppConstants.screenHeight - AppUtils.getStatusBarHeight(this.activity)) - AppUtils.dipToPx(this.activity, 46.0F);
        this.scrollHeight += AppUtils.dipToPx(this.activity, 130.0F);
        this.inflater = LayoutInflater.from(this.activity);
        this.peacockManager = PeacockManager.getInstance(this.activity, AppConstants.exitPageDir);

        this.healthRating = (RatingBar) this.rootView.findViewById(R.id.RatingBar_astro_zongheyunshi);
        this.loveRating = (RatingBar) this.rootView.findViewById(R.id.RatingBar_astro_aiqingyunshi);
        this.careerRating = (RatingBar) this.rootView.findViewById(R.id.RatingBar_astro_gongzuozhuangkuang);
        this.wealthRating = (RatingBar) this.rootView.findViewById(R.id.RatingBar_astro_licaitouzi);
        this.spacerView = this.rootView.findViewById(R.id.view_kongbai);
        // The height is 164dp plus one pixel, e.g. 493 px at density 3.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this.activity, 164.0F) + 1);
        this.spacerView.setLayoutParams(layoutParams);

        this.scrollView = (ObservableScrollView) this.rootView.findViewById(R.id.scrollView1);
        this.healthText = (TextView) this.rootView.findViewById(R.id.textView_astro_jiankangzhishu);
        this.luckyColorText = (TextView) this.rootView.findViewById(R.id.TextView_astro_xinyunyanse);
        this.luckyNumberText = (TextView) this.rootView.findViewById(R.id.TextView_astro_xingyunshuzi);
        this.zodiacText = (TextView) this.rootView.findViewById(R.id.TextView_astro_supeixingzuo);
        this.trendText = (TextView) this.rootView.findViewById(R.id.textView_astro_yunshijiedu);
        this.loveText = (TextView) this.rootView.findViewById(R.id.TextView_astro_aiqingyun);
        this.careerText = (TextView) this.rootView.findViewById(R.id.TextView_astro_shiyeyun);
        this.wealthText = (TextView) this.rootView.findViewById(R.id.TextView_astro_caiyun);
        this.websiteText = (TextView) this.rootView.findViewById(R.id.TextView_astro_website);
        this.trendLayout = (LinearLayout) this.rootView.findViewById(R.id.LinearLayout_astro_yunshijiedu);
        this.loveLayout = (LinearLayout) this.rootView.findViewById(R.id.LinearLayout_astro_aiqingyun);
        this.careerLayout = (LinearLayout) this.rootView.findViewById(R.id.LinearLayout_astro_shiyeyun);
        this.wealthLayout = (LinearLayout) this.rootView.findViewById(R.id.LinearLayout_astro_caiyun);
        this.websiteLayout = (LinearLayout) this.rootView.findViewById(R.id.LinearLayout_astro_website);
        this.adGrid = (GridViewInScrollView) this.rootView.findViewById(R.id.gv_ad);
        // These sections stay hidden until bindData finds text for them.
        this.trendLayout.setVisibility(View.GONE);
        this.loveLayout.setVisibility(View.GONE);
        this.careerLayout.setVisibility(View.GONE);
        this.wealthLayout.setVisibility(View.GONE);
        this.websiteLayout.setVisibility(View.GONE);
        this.adGrid.setVisibility(View.GONE);
        this.adGrid.setOnItemClickListener(new AdItemClickListener(this));
        this.websiteLayout.setOnClickListener(this);


        this.scrollView.setScrollViewListener(new AstroScrollListener(this));
        // The minimum height is 130dp more than the screen less status bar and 46dp, so the
        // content can always scroll the 128dp the snap logic uses.
        this.scrollView.getChildAt(0).setMinimumHeight(this.scrollHeight);

        this.dailyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_data);
        this.monthlyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_4month_data);
        this.yearlyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_4year_data);
        this.luckyDirectionText = (TextView) this.rootView.findViewById(R.id.tv_lucky_oritation);
        this.monthAdvText = (TextView) this.rootView.findViewById(R.id.tv_month_adv);
        this.monthDisText = (TextView) this.rootView.findViewById(R.id.tv_month_dis);
        this.luckyMonthText = (TextView) this.rootView.findViewById(R.id.tv_lucky_month);
        this.luckyYearColorText = (TextView) this.rootView.findViewById(R.id.tv_year_luckycolor);
    }

    public void setCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                // When suspended, the page just closes; otherwise ECalendar is started before
                // finishing.
                if (this.suspended) {
                    this.activity.finish();
                    return;
                } else {
                    Intent intent = new Intent(this.activity, ECalendar.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                    return;
                }
            case R.id.LinearLayout_astro_website:
                AstroBean astroInfo = this.astroInfo;
                if (!AppUtils.tryOpenUrl(this.activity, astroInfo.websiteUrl)) {
                    Intent webIntent = new Intent(this.activity, WebViewActivity.class);
                    webIntent.putExtra("webTitle", astroInfo.websiteTitle);
                    webIntent.putExtra("webUrl", astroInfo.websiteUrl);
                    this.activity.startActivity(webIntent);
                    return;
                }
            default:
        }
    }

    /**
     * Every string field is trimmed without a null check, so all must be non-null. Visibility
     * tests the untrimmed value, so a whitespace-only field shows an empty section.
     */
    public void bindData(AstroBean info) {
        // Scores are doubled for the bar, e.g. 3 becomes progress 6.
        this.healthRating.setProgress(info.overall * 2);
        this.loveRating.setProgress(info.love * 2);
        this.careerRating.setProgress(info.work * 2);
        this.wealthRating.setProgress(info.wealth * 2);
        this.healthText.setText(info.health.trim());
        this.zodiacText.setText(info.match.trim());
        this.luckyColorText.setText(info.luckyColor.trim());
        this.luckyNumberText.setText(info.luckyNumber.trim());
        this.trendText.setText(info.fortune.trim());
        this.loveText.setText(info.loveFortune.trim());
        this.careerText.setText(info.careerFortune.trim());
        this.wealthText.setText(info.wealthFortune.trim());
        this.websiteText.setText(this.activity.getString(R.string.come_from) + info.websiteTitle.trim());
        this.trendLayout.setVisibility(info.fortune.equals("") ? 8 : 0);
        this.loveLayout.setVisibility(info.loveFortune.equals("") ? 8 : 0);
        this.careerLayout.setVisibility(info.careerFortune.equals("") ? 8 : 0);
        this.wealthLayout.setVisibility(info.wealthFortune.equals("") ? 8 : 0);
        this.websiteLayout.setVisibility(info.websiteUrl.equals("") ? 8 : 0);
        // An unknown period leaves the three blocks as they were.
        if (TextUtils.equals(this.period, "day") || TextUtils.equals(this.period, "week")) {
            this.dailyLayout.setVisibility(View.VISIBLE);
            this.monthlyLayout.setVisibility(View.GONE);
            this.yearlyLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(this.period, "month")) {
            this.dailyLayout.setVisibility(View.GONE);
            this.monthlyLayout.setVisibility(View.VISIBLE);
            this.yearlyLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(this.period, "year")) {
            this.dailyLayout.setVisibility(View.GONE);
            this.monthlyLayout.setVisibility(View.GONE);
            this.yearlyLayout.setVisibility(View.VISIBLE);
        }
        this.luckyDirectionText.setText(info.luckyDirection.trim());
        this.monthAdvText.setText(info.monthGood.trim());
        this.monthDisText.setText(info.monthBad.trim());
        this.luckyMonthText.setText(info.luckyMonth.trim());
        // The yearly block reuses luckyColor.
        this.luckyYearColorText.setText(info.luckyColor.trim());
    }

    private String buildUrl(AstroBean info) {
        // Relies on a non-empty type, which share() checks first.
        return "http://share.example/xingzuo/" + info.type + ".html";
    }

    private String buildShareText(AstroBean info) {
        return this.signNames[this.signIndex] + ":" + info.fortune;
    }

    /**
     * Types: 0 today by day, 1 tomorrow by day, 2 week, 3 month, 4 year, all dated today except 1.
     * -1 is ignored.
     */
    public void loadPeriod(int periodType) {
        if (periodType != -1) {
            this.lastPeriodType = periodType;
            String date = "";
            switch (periodType) {
                case 0:
                    date = this.todayStr;
                    this.period = "day";
                    break;
                case 1:
                    date = this.tomorrowStr;
                    this.period = "day";
                    break;
                case 2:
                    date = this.todayStr;
                    this.period = "week";
                    break;
                case 3:
                    date = this.todayStr;
                    this.period = "month";
                    break;
                case 4:
                    date = this.todayStr;
                    this.period = "year";
                    break;
                // Any other type fetches with an empty date and the previous period.
                default:
                    break;
            }
            fetchAstro(this.activity.getApplicationContext(), date, this.signKeys[this.signIndex], periodType, this.period);
        }
    }

    public void fetchAstro(final Context context, final String date, final String signKey, final int type, final String period) {
        new AstroLoadThread(this, type, context, date, signKey, period).start();
    }

    /**
     * Reloads the last period for the new sign; before any load, only the index changes.
     */
    public void onEvent(FlagEntry event) {
        this.signIndex = event.id;
        loadPeriod(this.lastPeriodType);
    }

    /**
     * Clearing the static flag makes the next constructed view load ads again.
     */
    public void unregister() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        initialized = false;
    }

    public void share(boolean addPostMode) {
        // Sharing needs both the sign type and the fortune text.
        if (this.astroInfo == null || TextUtils.isEmpty(this.astroInfo.type) || TextUtils.isEmpty(this.astroInfo.fortune)) {
            AppUtils.showToast(this.activity, R.string.getDataFailed2);
            return;
        }
        this.shareDialog = new ShareDialog(this.activity);
        if (addPostMode) {
            this.shareDialog.setScreenshotMode();
            this.shareDialog.setAddPostMode(true);
        }
        // Queued on the same handler, so it runs only after show() below has returned.
        this.handler.postDelayed(new DelayedScreenshotTask(this), 100);
        this.shareDialog.setShareInfo(this.activity.getString(R.string.xingzuo_by_zhwnl), buildShareText(this.astroInfo), AppConstants.tempDir + "shot.jpg", buildUrl(this.astroInfo));
        this.shareDialog.show();
    }

    private void loadAds() {
        new Thread(new AdLoadTask(this)).start();
    }

    /**
     * The adapter is made once and later only notified; it is rebuilt if the grid has lost it. Any
     * exception hides the grid.
     */
    final void refreshAdGrid() {
        try {
            if (adList == null || adList.size() <= 0) {
                this.adGrid.setVisibility(View.GONE);
                return;
            }
            this.adGrid.setVisibility(View.VISIBLE);
            if (this.adAdapter == null || this.adGrid.getAdapter() == null) {
                this.adAdapter = new AstroAdapter(this.activity, adList, this.peacockManager);
                this.adGrid.setAdapter(this.adAdapter);
                return;
            }
            this.adAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            this.adGrid.setVisibility(View.GONE);
        }
    }

    public void scrollToOffset(int offset) {
        this.scrollView.scrollTo(0, offset);
    }

    public void adjustAdHeight(){
        // Example at density 3 with a 72 px status bar: 72 + 144 + 108 = 324 px above the visible
        // area.
        int titleHeight = AppUtils.getStatusBarHeight(this.activity) + AppUtils.dipToPx(this.activity, 48.0f) + AppUtils.dipToPx(this.activity, 36.0f);
        int screenHeight = AppConstants.screenHeight;
        AdExposureUtil.trackExposure(this.adGrid, titleHeight, screenHeight);
    }
}
