package cn.ralvitor.ecalendar.tools.astro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.FlagEntry;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Horoscope screen: a collapsible header over a five-tab pager (today, tomorrow, week, month,
 * year) for one zodiac sign, with a star background. currentIndex is the sign being shown and
 * savedIndex the one persisted at start; they differ only after the user picks another sign.
 */
public class AstroActivity extends EFragmentActivity implements View.OnClickListener, ScrollCallback {
    TextView titleTextView, astroTitleTextView, astroDateTextView;
    private Button backButton, shareButton;
    private LinearLayout titleLayout;
    private LinearLayout rootLayout;
    ImageView astroImageView;
    ViewPager viewPager;
    AstroPagerAdapter pagerAdapter;
    String[] dateNames, astroNames, shuxiangNames;
    private int savedIndex;
    int currentIndex; // 用户选择的星座
    AstroStarBgView starBgView;
    private LinearLayout scrollTopLayout, scrollContent, contentLayout;
    private RelativeLayout headerLayout;
    ArrayList<AstroView> pages = new ArrayList<>();
    private boolean headerVisible = true, contentInFront = false;
    private Handler handler = new Handler();
    private TextView todayTextView;
    private TextView tomorrowTextView;
    private TextView weekTextView;
    private TextView monthTextView;
    private TextView yearTextView;
    private TextView todayTopTextView;
    private TextView tomorrowTopTextView;
    private TextView weekTopTextView;
    private TextView monthTopTextView;
    private TextView yearTopTextView;
    /**
     * Parallel to astroNames, dateNames and shuxiangNames: all are indexed by currentIndex, so
     * each must hold 12 entries in the same sign order.
     */
    int[] logoResIds = {R.drawable.astro_detail_logo_baiyang, R.drawable.astro_detail_logo_jinniu,
            R.drawable.astro_detail_logo_shuangzi, R.drawable.astro_detail_logo_juxie,
            R.drawable.astro_detail_logo_shizi, R.drawable.astro_detail_logo_chunv, R.drawable.astro_detail_logo_tianping,
            R.drawable.astro_detail_logo_tianxie, R.drawable.astro_detail_logo_sheshou, R.drawable.astro_detail_logo_mojie,
            R.drawable.astro_detail_logo_shuiping, R.drawable.astro_detail_logo_shuangyu};
    private long startTime;
    private boolean fromHome = false;
    private ZodiacDialog.ZodiacDialogListener dialogCallback = new ZodiacSelectListener(this);

    // 供页面切换监听更新标签状态
    static void updateTabs(AstroActivity activity, int position) {
        // Kept static so the page-change listener can move the tab highlight without holding the
        // private method.
        activity.selectTab(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.astro_activity);
        // The start time is recorded only when opened from home; onDestroy reports the stay length
        // only in that case, so both must check the same flag.
        fromHome = getIntent().getBooleanExtra("isFromHome", false);
        if (fromHome) {
            startTime = SystemClock.elapsedRealtime();
        }
        // The sign index is persisted as a string under the current-city setting. An empty or
        // non-numeric value falls back to today's sign, which is then written back.
        String city = AppSettings.getInstance(this).getCurrentCity();
        if (TextUtils.isEmpty(city)) {
            resolveTodayIndex();
        } else {
            try {
                savedIndex = Integer.parseInt(city);
            } catch (Exception e) {
                resolveTodayIndex();
            }
        }
        currentIndex = savedIndex;
        // Views read currentIndex, so it must be set before this call.
        initViews();
    }

    private void initViews() {
        // Header collapse distance in pixels: 128dp, e.g. 256px at density 2. onScrollChanged,
        // updatePageOffset and preloadAdjacentPages all use it, so it must be set first.
        scrollThreshold = AppUtils.dipToPx(this, 128.0F);
        astroNames = getResources().getStringArray(R.array.astro_name);
        dateNames = getResources().getStringArray(R.array.astro_date);
        shuxiangNames = getResources().getStringArray(R.array.astro_shuxiang);
        starBgView = (AstroStarBgView) findViewById(R.id.astroStarBgView);
        astroImageView = (ImageView) findViewById(R.id.ItemImage);
        astroTitleTextView = (TextView) findViewById(R.id.textView_astro_title);
        astroDateTextView = (TextView) findViewById(R.id.textView_astro_date);
        titleTextView = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.button_back);
        shareButton = (Button) findViewById(R.id.btn_share);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        todayTextView = (TextView) findViewById(R.id.tv_today);
        tomorrowTextView = (TextView) findViewById(R.id.tv_tomorrow);
        weekTextView = (TextView) findViewById(R.id.tv_week);
        monthTextView = (TextView) findViewById(R.id.tv_month);
        yearTextView = (TextView) findViewById(R.id.tv_year);
        todayTopTextView = (TextView) findViewById(R.id.tv_today_top);
        tomorrowTopTextView = (TextView) findViewById(R.id.tv_tomorrow_top);
        weekTopTextView = (TextView) findViewById(R.id.tv_week_top);
        monthTopTextView = (TextView) findViewById(R.id.tv_month_top);
        yearTopTextView = (TextView) findViewById(R.id.tv_year_top);
        scrollTopLayout = (LinearLayout) findViewById(R.id.ll_scroll_top);
        // The pinned top tab row starts hidden. onScrollChanged shows it only below SDK 11 once
        // the header is collapsed.
        scrollTopLayout.setVisibility(View.GONE);
        scrollContent = (LinearLayout) findViewById(R.id.ll_scroll);
        contentLayout = (LinearLayout) findViewById(R.id.ll_astro_content);
        headerLayout = (RelativeLayout) findViewById(R.id.linearLayout3);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_content);
        setThemeAttr(rootLayout);
        titleTextView.setText(astroNames[currentIndex]);
        astroImageView.setImageDrawable(getResources().getDrawable(logoResIds[currentIndex]));
        astroTitleTextView.setText(astroNames[currentIndex] + "（" + shuxiangNames[currentIndex] + "）");
        astroDateTextView.setText(dateNames[currentIndex]);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new AstroPageChangeListener(this));
        // 设置监听事件
        titleLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        todayTextView.setOnClickListener(this);
        tomorrowTextView.setOnClickListener(this);
        weekTextView.setOnClickListener(this);
        monthTextView.setOnClickListener(this);
        yearTextView.setOnClickListener(this);
        // The top-row tabs are only ever made visible below SDK 11, so they only need click
        // handling there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            todayTopTextView.setOnClickListener(this);
            tomorrowTopTextView.setOnClickListener(this);
            weekTopTextView.setOnClickListener(this);
            monthTopTextView.setOnClickListener(this);
            yearTopTextView.setOnClickListener(this);
        }
        headerLayout.setOnClickListener(this);
        // pages starts empty. Share, tab switching and offset updates index into it, so they
        // assume this deferred setup has run.
        handler.postDelayed(new PagerSetupTask(this), 100);
    }

    private void resolveTodayIndex() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH is zero-based; +1 gives 1–12 for the month/day lookup.
        savedIndex = AppUtils.getAstroIndex(c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        AppSettings.getInstance(this).setCurrentCity("" + savedIndex);
    }

    /**
     * Positions 0–4 match the pager pages and the tab order. Any other value leaves the tabs
     * unchanged.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                setTabSelected(todayTextView);
                setTabUnselected(tomorrowTextView);
                setTabUnselected(weekTextView);
                setTabUnselected(monthTextView);
                setTabUnselected(yearTextView);
                break;
            case 1:
                setTabUnselected(todayTextView);
                setTabSelected(tomorrowTextView);
                setTabUnselected(weekTextView);
                setTabUnselected(monthTextView);
                setTabUnselected(yearTextView);
                break;
            case 2:
                setTabUnselected(todayTextView);
                setTabUnselected(tomorrowTextView);
                setTabSelected(weekTextView);
                setTabUnselected(monthTextView);
                setTabUnselected(yearTextView);
                break;
            case 3:
                setTabUnselected(todayTextView);
                setTabUnselected(tomorrowTextView);
                setTabUnselected(weekTextView);
                setTabSelected(monthTextView);
                setTabUnselected(yearTextView);
                break;
            case 4:
                setTabUnselected(todayTextView);
                setTabUnselected(tomorrowTextView);
                setTabUnselected(weekTextView);
                setTabUnselected(monthTextView);
                setTabSelected(yearTextView);
                break;
        }
    }

    private void setTabSelected(TextView textView) {
        // The selected tab is 14sp bold black and unselected tabs are 15sp gray. Both methods must
        // set all three attributes, because views are reused between states.
        textView.setTextSize(14);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(getResources().getColor(R.color.black));
    }

    private void setTabUnselected(TextView textView) {
        textView.setTextSize(15);
        textView.getPaint().setFakeBoldText(false);
        textView.setTextColor(getResources().getColor(R.color.gray2));
    }

    @Override
    public void onClick(View v) {
        if (v == titleLayout || v == headerLayout) {
            // Only one sign picker at a time: a new dialog is created only if none is showing.
            if (zodiacDialog == null || !zodiacDialog.isShowing()) {
                zodiacDialog = new ZodiacDialog(this, dialogCallback);
                zodiacDialog.show();
            }
        } else if (v == backButton) {
            if (ApplicationManager.getInstance().isSuspended()) {
                close();
            } else {
                startActivity(new Intent(this, ECalendar.class));
                close();
            }
        } else if (v == shareButton) {
            // Shares the page at the pager's current item, so the pager must have its pages.
            AstroView page = pages.get(viewPager.getCurrentItem());
            page.share(false);
        } else if (v == todayTextView || v == todayTopTextView) {
            switchPage(0);
        } else if (v == tomorrowTextView || v == tomorrowTopTextView) {
            switchPage(1);
        } else if (v == weekTextView || v == weekTopTextView) {
            switchPage(2);
        } else if (v == monthTextView || v == monthTopTextView) {
            switchPage(3);
        } else if (v == yearTextView || v == yearTopTextView) {
            switchPage(4);
        }
    }

    private void switchPage(int index) {
        // Tapping the already-selected tab does nothing. The offset is set before switching so the
        // target page already matches the header state; the switch is not animated.
        if (index != viewPager.getCurrentItem()) {
            updatePageOffset(index);
            viewPager.setCurrentItem(index, false);
        }
    }

    private void updatePageOffset(int index) {
        // Visible header maps to scroll 0, collapsed header to scrollThreshold, so every page
        // agrees on the header state.
        pages.get(index).scrollToOffset(headerVisible ? 0 : scrollThreshold);
    }

    public void updateGestureEnabled() {
        // The gesture view is enabled only while the first page (today) is shown.
        setIsGestureViewEnable(viewPager.getCurrentItem() == 0);
    }

    private ZodiacDialog zodiacDialog;

    // 保持上一个和下一个页面内容的初始化状态，避免切换时候闪内容
    final void preloadAdjacentPages() {
        // Neighbors are bounds-checked: on page 0 only page 1 is adjusted, and on the last page
        // only the one before it.
        int currItem = viewPager.getCurrentItem();
        if (pages.size() > 0) {
            if (currItem + 1 < pages.size()) {
                pages.get(currItem + 1).scrollToOffset(headerVisible ? 0 : scrollThreshold);
            }
            if (currItem - 1 >= 0) {
                pages.get(currItem - 1).scrollToOffset(headerVisible ? 0 : scrollThreshold);
            }
        }
    }

    @Override
    protected void onClose() {
        // Every page is unregistered before the chosen sign is persisted and the event is posted.
        // Then the star animation stops, and super runs last.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).unregister();
        }
        // 切换了不同星座时，保存并通过 bus 发送通知
        if (savedIndex != currentIndex) {
            AppSettings.getInstance(this).setCurrentCity("" + currentIndex);
            FlagEntry event = new FlagEntry();
            event.checked = true;
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
        starBgView.stopAnimation();
        super.onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is always consumed and routed through close(), never through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    // Header Layout的隐藏和显示
    private int scrollThreshold;

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        // Three bands. t >= scrollThreshold means collapsed; t <= 0 means expanded; anything
        // between follows the finger. The value passed with scrollContent is therefore always
        // within 0..-scrollThreshold, e.g. t = 100 with a 256px threshold gives -100.
        if (t >= scrollThreshold) {
            headerVisible = false;
            // contentInFront tracks which child was last brought to the front, so the reorder and
            // relayout happen once per band change, not on every scroll event.
            if (contentInFront) {
                fragmentContainer.bringChildToFront(contentLayout);
                // The params are re-applied so the reordered child is laid out again.
                fragmentContainer.updateViewLayout(contentLayout, contentLayout.getLayoutParams());
                contentInFront = false;
            }
            headerLayout.setVisibility(View.GONE);
            com.nineoldandroids.view.ViewHelper.setTranslationY(scrollContent, -scrollThreshold);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                scrollTopLayout.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.GONE);
            }
        } else if (t <= 0) {
            headerVisible = true;
            if (contentInFront) {
                fragmentContainer.bringChildToFront(contentLayout);
                fragmentContainer.updateViewLayout(contentLayout, contentLayout.getLayoutParams());
                contentInFront = false;
            }
            headerLayout.setVisibility(View.VISIBLE);
            com.nineoldandroids.view.ViewHelper.setTranslationY(scrollContent, 0.0F);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                scrollTopLayout.setVisibility(View.GONE);
                scrollContent.setVisibility(View.VISIBLE);
            }
        } else {
            if (!contentInFront) {
                // While the header is partly scrolled, the pager is brought above the content
                // layout.
                fragmentContainer.bringChildToFront(viewPager);
                fragmentContainer.updateViewLayout(viewPager, viewPager.getLayoutParams());
                contentInFront = true;
            }
            headerLayout.setVisibility(View.VISIBLE);
            com.nineoldandroids.view.ViewHelper.setTranslationY(scrollContent, -t);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                scrollTopLayout.setVisibility(View.GONE);
                scrollContent.setVisibility(View.VISIBLE);
            }
        }
    }

    private FrameLayout fragmentContainer;

    @Override
    protected void onDestroy() {
        // Statistics are wrapped so that a failure in them cannot skip super.onDestroy().
        try {
            if (fromHome) {
                // Stay duration in ms, measured on the elapsedRealtime clock, so wall-clock
                // changes do not affect it.
                UmengStats.feedStart(this, "horoscope", "click2Stay", (int) (SystemClock.elapsedRealtime() - startTime));
                int md = getIntent().getIntExtra("md", 1);
                int c_id = getIntent().getIntExtra("c_id", -1);
                String pos = getIntent().getStringExtra("pos");
                String args = getIntent().getStringExtra("args");
                String c_m = getIntent().getStringExtra("c_m");
                // Absent intent extras are reported as "", with md defaulting to 1 and c_id to -1.
                StatisticsUtils.reportEvent("return", c_id, md, 0, TextUtils.isEmpty(pos) ? "" : pos, TextUtils.isEmpty(args) ? "" : args, TextUtils.isEmpty(c_m) ? "" : c_m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Pages come from the shared pages list. Each page's root view is the key object, matched by
     * identity.
     */
    class AstroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AstroView page = pages.get(position);
            // The position doubles as the period index (0 today … 4 year), matching the tabs.
            page.loadPeriod(position);
            container.addView(page.getRootView());
            return page.getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).getRootView());
        }
    }

    @Override
    public boolean isScreenshotShare() {
        return true;
    }

    @Override
    public void showSharePopWindow(Uri uri) {
        // Sharing happens only when the URI passes isValidShareUri.
        if (AppUtils.isValidShareUri(this, uri)) {
            pages.get(viewPager.getCurrentItem()).share(true);
        }
    }
}
