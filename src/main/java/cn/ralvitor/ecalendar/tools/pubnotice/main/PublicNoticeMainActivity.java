package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.model.BirthdayInfo;
import cn.ralvitor.ecalendar.model.HolidayInfo;
import cn.ralvitor.ecalendar.view.viewpagerindicator.TabPageIndicator;
import cn.ralvitor.ecalendar2.R;

import de.greenrobot.event.EventBus;

/**
 * Hosts three tabs in a ViewPager: recommendations, categories and recent subscriptions. There is
 * only one pull-to-refresh layout, so it is rebound to the current tab's list whenever the tab
 * changes.
 */
public class PublicNoticeMainActivity extends EFragmentActivity implements View.OnClickListener{
    
    int currentTab = 0;
    
    private Activity activity;
    
    private boolean fromLoadingView = false;
    
    private PullToRefreshRelativeLayout pullRefreshLayout;

    private TabPageIndicator tabIndicator;
    
    private ViewPager viewPager;
    
    RecommendFragment recommendPage;
    
    NoticeCategoryFragment categoryPage;//分类
    
    PublicNoticeFragment subscriptionPage;//最近订阅
    
    private String[] noticeTypes;
    
    private ImageView searchButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_notice_main);
        activity = this;
        // This registers before any page exists. Every event handler below null-checks each page,
        // so early events just do nothing. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        fromLoadingView = getIntent().getBooleanExtra("fromLoadingView",false);
        initViews();
        runDelayed();
    }
    
    /**
     * Besides theming, this wires up all the views: pull layout, buttons, tab indicator and pager.
     */
    private void initViews() {
        int red = Color.red(AppConstants.themeColorSecondary);
        int blue = Color.blue(AppConstants.themeColorSecondary);
        int green = Color.green(AppConstants.themeColorSecondary);
        
        setTheme((RelativeLayout)findViewById(R.id.rl_root));
        noticeTypes = getResources().getStringArray(R.array.pub_notice_types);
        
        pullRefreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_layout);
        pullRefreshLayout.setTextColorType(1);
        pullRefreshLayout.setOnRefreshListener(refreshListener);
        
        findViewById(R.id.button_back).setOnClickListener(this);
        searchButton = (ImageView)findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        
        //设置指示器
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setIndicatorWidthSelfAdaption(true);
        // Alpha 0x99 is 153/255, about 60% opacity of the secondary theme color. The indicator
        // background below uses 0x1A, about 10%.
        tabIndicator.setCustomColors(Color.argb(0x99, red, green, blue), getResources().getColor(R.color.trans));
        tabIndicator.setBackgroundColor(Color.argb(0x1A, red, green, blue));
        tabIndicator.setTextSize(16);
        
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        PublicNoticePagerAdapter adapter = new PublicNoticePagerAdapter();
        viewPager.setAdapter(adapter);
        
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(pageChangeListener);
        // Must run after setViewPager so the indicator has pages to select.
        tabIndicator.selectTab(currentTab, false);
    }
    
    /**
     * Each page is created on its first instantiateItem and then kept. destroyItem does nothing,
     * so page views are never detached.
     */
    class PublicNoticePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Must match the three branches of instantiateItem and the length of pub_notice_types.
            // Any other position would yield a null view.
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
        
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                if (recommendPage == null) {
                    recommendPage = new RecommendFragment(activity);
                    recommendPage.setViewPager(viewPager);
                    recommendPage.setPullRefreshLayout(pullRefreshLayout);
                    // currentTab starts at 0, so the pull layout is bound to the recommend list as
                    // soon as that page exists.
                    refreshCurrentPage();
                }
                view = recommendPage.getView();
            } else if (position == 1) {
                if (categoryPage == null) {
                    categoryPage = new NoticeCategoryFragment(activity);
                    categoryPage.setPullRefreshLayout(pullRefreshLayout);
                }
                view = categoryPage.getRootView();
            } else if (position == 2) {
                if (subscriptionPage == null) {
                    subscriptionPage = new PublicNoticeFragment(activity);
                    subscriptionPage.setPullRefreshLayout(pullRefreshLayout);
                }
                view = subscriptionPage.getRootView();
            }
            
            // addView throws if the view already has a parent, which happens when the pager asks
            // again for a page whose view stayed attached. Removing it first lets it be added
            // again.
            try {
                container.addView(view);
            } catch (Exception e) {
                container.removeView(view);
                container.addView(view);
            }
            
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return noticeTypes[position];
        }

    }
    
    private ViewPager.OnPageChangeListener pageChangeListener = new NoticeTabPageListener(this);

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                close();
                break;
        }
    }
    
    private PullToRefreshRelativeLayout.RefreshListener refreshListener = new PullRefreshListener(this);

    
    /*****************************
     * 根据当前页面改变相应布局
     ******************************/
    final void refreshCurrentPage () {
        // Binds the shared pull layout to the current tab's list. Then each created page is told
        // whether it is now the visible one.
        switch (currentTab) {
        case 0:
            if (recommendPage != null) {
                pullRefreshLayout.setListView(recommendPage.getListView());
            }
            break;
        case 1:
            if (categoryPage != null) {
                pullRefreshLayout.setListView(categoryPage.getListView());
            }
            break;
        case 2:
            if (subscriptionPage != null) {
                pullRefreshLayout.setListView(subscriptionPage.getListView());
            }
            break;
        }
        
        
        if (recommendPage != null) {
            recommendPage.onVisibilityChanged(currentTab == 0);
        }
        if (categoryPage != null) {
            categoryPage.onVisibilityChanged(currentTab == 1);
        }
        if (subscriptionPage != null) {
            subscriptionPage.onVisibilityChanged(currentTab == 2);
        }
    }
    
    /**
     * Birthday changes only mark the recommend and subscription pages stale; the category page is
     * untouched.
     */
    public void onEvent(BirthdayInfo bkinfo) {
        if (recommendPage != null) {
            recommendPage.markStale();
        }
        if (subscriptionPage != null) {
            subscriptionPage.markStale();
        }
    }
    
    /**
     * Holiday changes reach only the subscription page, and it reloads only if it is showing.
     */
    public void onEvent(HolidayInfo holiday) {
        if (subscriptionPage != null) {
            subscriptionPage.refreshIfVisible();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors the visibility pass in refreshCurrentPage, so the current tab resumes as
        // visible.
        if (recommendPage != null) {
            recommendPage.onVisibilityChanged(currentTab == 0);
        }
        if (categoryPage != null) {
            categoryPage.onVisibilityChanged(currentTab == 1);
        }
        if (subscriptionPage != null) {
            subscriptionPage.onVisibilityChanged(currentTab == 2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, every page reports hidden, whatever the current tab.
        if (recommendPage != null) {
            recommendPage.onVisibilityChanged(false);
        }
        if (categoryPage != null) {
            categoryPage.onVisibilityChanged(false);
        }
        if (subscriptionPage != null) {
            subscriptionPage.onVisibilityChanged(false);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onClose() {
        super.onClose();
        // When backStack.c() is 0, another screen is started: ECalendar normally, or MainActivity
        // when this was opened with fromLoadingView.
        if (applicationManager.getActivityIndex() <= 0) {
            Intent intent = null;
            if (!fromLoadingView)
                intent = new Intent(this, ECalendar.class);
            else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to close(), the same as the back button. It is consumed so the default
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
