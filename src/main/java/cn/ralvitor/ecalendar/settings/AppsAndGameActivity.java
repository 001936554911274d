/*
 * Hosts the game-center screen: a title bar, two tab headers and a ViewPager whose page views come
 * from GameCenterFeaturedView and GameAdsSection. onCreate gets the shared PeacockManager, then
 * initViews wires the views, selects tab 0, installs the pager adapter and registers
 * AppsPageChangeListener on the pager. Last, it starts background loading through CacheLoadThread.
 * selectTab keeps the header icons, colours and pager position in step. onResume and onPause start
 * and stop the manager's UGC thread and pass the lifecycle on to whichever pages exist.
 */
package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import org.json.JSONObject;

public class AppsAndGameActivity extends EFragmentActivity implements View.OnClickListener
{
    private TextView titleView;
    private ViewPager viewPager;
    private Button backButton;
    private RelativeLayout rootLayout;

    /**
     * Parallel arrays indexed by tab number, 0 or 1, all filled in initViews.
     */
    private LinearLayout[] tabLayouts = new LinearLayout[2];
    private ImageView[] tabIcons = new ImageView[2];
    private TextView[] tabLabels = new TextView[2];
    private TextView[] tabLines = new TextView[2];
    private final int initialPage = 0;
    /**
     * Replaced in initViews by two entries per tab: index i*2 is the unselected icon and i*2+1 the
     * selected one.
     */
    private int[] tabDrawables = new int[4];
    /**
     * Starts at -1 so the first selectTab(0) call differs from it and paints the tabs.
     */
    private int currentTab = -1;

    LoadingView loadingView;
    GameCenterFeaturedView gamesPage;
    GameAdsSection recommendPage;

    JSONObject jsonData = null;
    private ViewPager.OnPageChangeListener pageChangeListener = new AppsPageChangeListener(this);

    PeacockManager peacockManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.printLog("jdoe AppsAndGameActivity");
        setContentView(R.layout.activity_apps);
        peacockManager = PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir);
        initViews();
    }

    private void initViews() {
        tabDrawables = new int[] { R.drawable.gamecenter_jx, R.drawable.gamecenter_jx_select, R.drawable.gamecenter_tj, R.drawable.gamecenter_tj_select };
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        setTheme(rootLayout);
        loadingView = (LoadingView) findViewById(R.id.loadingView1);

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The caller may pass a title; if it is missing or empty, the game-center string is used
        // instead.
        String title = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title))
            title = getString(R.string.game_center);
        titleView.setText(title);

        tabLayouts[0] = (LinearLayout) findViewById(R.id.linearLayout_tab1);
        tabLayouts[1] = (LinearLayout) findViewById(R.id.linearLayout_tab2);
        tabIcons[0] = (ImageView) findViewById(R.id.imageView_tab1);
        tabIcons[1] = (ImageView) findViewById(R.id.imageView_tab2);
        tabLabels[0] = (TextView) findViewById(R.id.textView_tab1);
        tabLabels[1] = (TextView) findViewById(R.id.textView_tab2);
        tabLines[0] = (TextView) findViewById(R.id.textview_line1);
        tabLines[1] = (TextView) findViewById(R.id.textview_line2);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1].setOnClickListener(this);
        // Paints tab 0 as selected and moves the pager to position 0.
        selectTab(0);

        // The featured page must exist before the adapter is set, because instantiateItem reads
        // its root view for position 0.
        gamesPage = new GameCenterFeaturedView(this, peacockManager, viewPager);

        viewPager.setAdapter(new TabPagerAdapter());
        viewPager.setOnPageChangeListener(pageChangeListener);
        loadData();
    }

    @Override
    public void onClick(View v)
    {
        if (v == backButton)
        {
            // When the main calendar activity is still running, finishing returns to it; otherwise
            // the main activity is started and this screen is not finished.
            if (GestureLockState.isMainActivityRunning())
                finish();
            else
                startActivity(new Intent(this, ECalendar.class));
        }
        else if (v == tabLayouts[0])
        {
            selectTab(0);
        }
        else if (v == tabLayouts[1])
        {
            selectTab(1);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with stopUGCThread in onPause, so the thread runs only while this screen is in
        // the foreground.
        peacockManager.startUGCThread(getApplicationContext());
        // Pages are null-checked because they may not have been created yet when lifecycle
        // callbacks arrive.
        if (gamesPage != null)
        {
            gamesPage.onResume();
        }
        if (recommendPage != null)
        {
            recommendPage.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        peacockManager.stopUGCThread();
        if (gamesPage != null)
        {
            gamesPage.onPause();
        }
        if (recommendPage != null)
        {
            recommendPage.onPause();
        }
        super.onPause();
    }

    final void selectTab(int tab)
    {
        // Selecting the tab that is already current is ignored.
        if (currentTab != tab)
        {
            currentTab = tab;
            for (int i = 0; i < 2; i++)
            {
                if (i == currentTab)
                {
                    // Example: selecting tab 1 shows tabDrawables[3] for it and tabDrawables[0]
                    // for tab 0.
                    tabIcons[i].setImageResource(tabDrawables[i * 2 + 1]);
                    tabLabels[i].setTextColor(getResources().getColor(R.color.red));
                    tabLines[i].setBackgroundColor(getResources().getColor(R.color.red));
                }
                else
                {
                    tabIcons[i].setImageResource(tabDrawables[i * 2]);
                    tabLabels[i].setTextColor(getResources().getColor(R.color.card_desc1));
                    // Colour 0 is fully transparent, which hides the underline of unselected tabs.
                    tabLines[i].setBackgroundColor(0);
                }
            }
            // Moves the pager as well, so a header click and the shown page stay in step.
            viewPager.setCurrentItem(currentTab);
        }
    }

    private void loadData()
    {
        new CacheLoadThread(this).start();
    }

    /**
     * Although it is declared here, this field initializer runs when the activity is constructed,
     * before onCreate.
     */
    Handler handler = new AppsDataHandler(this);

    class TabPagerAdapter extends PagerAdapter
    {
        public int getCount()
        {
            // The pager therefore only ever creates the page at position 0.
            return 1;
        }

        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        /**
         * Page views are left in the container; nothing is removed when the pager releases a
         * position.
         */
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        }

        // 对ViewPage的内容合理化
        public Object instantiateItem(ViewGroup container, int position)
        {
            View pageView = null;
            if (position == 0)
                pageView = gamesPage.getRootView();
            else if (position == 1)
                pageView = recommendPage.getView();
            // ViewGroup.addView throws if the view already has a parent; in that case the view is
            // removed from this container and added again.
            try
            {
                container.addView(pageView);
            }
            catch (Exception e)
            {
                container.removeView(pageView);
                container.addView(pageView);
            }
            return pageView;
        }
    }

    public int getCurrentTab()
    {
        // Returns -1 while the pager has not yet been found.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }
}
