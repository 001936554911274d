package cn.ralvitor.ecalendar.tools.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.WeatherInfo;
import cn.ralvitor.ecalendar.settings.SettingsActivity;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

/**
 * Find tab. It holds a nav-top ad, two optional list headers and a list of tool group cards, all
 * taken from FindDataManager and redrawn on WeatherInfo events.
 */
public class FindFragment extends Fragment implements View.OnClickListener {
    Activity activity;
    private View rootView;

    PullToRefreshRelativeLayout refreshLayout;

    private ListView listView;
    private ToolGroupAdapter adapter;

    FindDataManager findManager;
    SignManager signManager;
    PeacockManager peacockManager;
    ECalendarPrefs dataManager;

    ETADLayout navTopAd;
    private ETNetworkImageView navTopImage;
    private CustomCircleView navTopRedPoint;
    private Button settingButton;

    private FindTopNativeHolder headerView;
    private FindRollPicHolder extraHeaderView;

    private boolean statsScheduled = false;
    private boolean hidden = false;

    private AbsListView.OnScrollListener scrollListener = new FindScrollListener(this);

    Handler handler = new FragmentMessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        dataManager = ECalendarPrefs.getInstance(activity.getApplicationContext());
        // EventBus rejects registering the same subscriber twice, so the check guards repeated
        // onCreate calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkSign();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // A kept view still attached to an old parent is detached and reused. Otherwise a new
            // view is inflated and initViews runs.
            if (rootView != null && rootView.getParent() != null) {
                ViewGroup group = (ViewGroup) rootView.getParent();
                group.removeView(rootView);
            } else {
                rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_life_find, null);
                initViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initViews() {
        if (findManager == null) {
            findManager = FindDataManager.getInstance(activity);
        }

        navTopAd = (ETADLayout) rootView.findViewById(R.id.rl_nav_top);
        navTopAd.setOnClickListener(this);
        navTopImage = (ETNetworkImageView) rootView.findViewById(R.id.image_nav_top);
        navTopRedPoint = (CustomCircleView) rootView.findViewById(R.id.ccv_point);
        settingButton = (Button) rootView.findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);
        updateNavTop();

        listView = (ListView) rootView.findViewById(R.id.lv);
        // This 1px unselectable spacer is always the first header, which is why getHeaderCount
        // starts at 1.
        TextView tvtop = new TextView(activity);
        tvtop.setHeight(1);
        listView.addHeaderView(tvtop, null, false);
        TextView tv = new TextView(activity);

        // The header order, top native first and then roll pictures, matches the row indices 2 and
        // 3 used in updateHeaders.
        headerView = new FindTopNativeHolder(activity);
        listView.addHeaderView(headerView.createView());
        extraHeaderView = new FindRollPicHolder(activity);
        listView.addHeaderView(extraHeaderView.createView());

        // The 50dp invisible footer matches the 50dp taken off the screen height in
        // adjustListPosition.
        tv.setHeight(AppUtils.dip2px(activity, 50));
        tv.setVisibility(View.INVISIBLE);
        listView.addFooterView(tv);
        listView.setOnScrollListener(scrollListener);

        refreshLayout = (PullToRefreshRelativeLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setTextColorType(1);
        refreshLayout.setOnRefreshListener(new FindRefreshListener(this));
        refreshLayout.setListView(listView);

        updateHeaders();

        if (adapter == null) {
            adapter = new ToolGroupAdapter(activity);
        }
        // Groups are set here only when already loaded. Otherwise the first WeatherInfo event
        // fills the adapter.
        if (findManager.mainGroups.size() > 0) {
            adapter.setItems(findManager.mainGroups, getHeaderCount());
        }
        listView.setAdapter(adapter);
    }

    /**
     * Shows the first tool of the first nav_top group, and any missing level hides the view. Its
     * statistics position is always "-1.1.1".
     */
    private void updateNavTop() {
        if (findManager.navTopGroups == null || findManager.navTopGroups.size() <= 0) {
            navTopAd.setVisibility(View.GONE);
            return;
        }
        ToolGroup category = findManager.navTopGroups.get(0);
        if (category == null || category.tools.size() <= 0) {
            navTopAd.setVisibility(View.GONE);
            return;
        }
        ToolItem tool = category.tools.get(0);
        AdDexBean item = tool.item;
        if (item == null) {
            navTopAd.setVisibility(View.GONE);
            return;
        }
        navTopAd.setVisibility(View.VISIBLE);
        navTopAd.setAdInfo(item.id, 2, item.isAnchor);
        navTopAd.setExtraInfo("", "-1.1.1", "");
        navTopImage.loadImage(item.iconUrl, R.drawable.blank);
        if (tool.selected) {
            navTopRedPoint.setVisibility(View.VISIBLE);
        } else {
            navTopRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Statistics rows: the top native header is row 2. The roll header is row 3 when top native is
     * present, and row 2 otherwise.
     */
    private void updateHeaders() {
        if (findManager.topNativeGroups != null && findManager.topNativeGroups.size() > 0) {
            headerView.setVisible(true);
            headerView.bind(findManager.topNativeGroups.get(0), 2);
        } else {
            headerView.setVisible(false);
        }
        if (findManager.topNativeRollGroups != null && findManager.topNativeRollGroups.size() > 0) {
            extraHeaderView.setVisible(true);
            int rowIndex = 2;
            if (findManager.topNativeGroups != null && findManager.topNativeGroups.size() > 0) {
                rowIndex = 3;
            }
            extraHeaderView.bind(findManager.topNativeRollGroups.get(0), rowIndex);
        } else {
            extraHeaderView.setVisible(false);
        }
    }

    /**
     * One for the spacer plus one per present header group, so both headers give 3.
     */
    private int getHeaderCount() {
        int headerCount = 1;
        if (findManager.topNativeGroups != null && findManager.topNativeGroups.size() > 0) {
            headerCount++;
        }
        if (findManager.topNativeRollGroups != null && findManager.topNativeRollGroups.size() > 0) {
            headerCount++;
        }
        return headerCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is hidden, page statistics are reported by onHiddenChanged instead.
        if (!hidden) {
            reportPageStart();
        }
    }

    /**
     * Tracks exposure inside the band from the status bar plus 46dp down to the screen height
     * minus 50dp.
     */
    public void adjustListPosition() {
        try {
            int offset0 = AppUtils.getStatusBarHeight(activity) + AppUtils.dip2px(activity, 46);
            int offset1 = AppConstants.screenHeight - AppUtils.dip2px(activity, 50);
            AdExposureUtil.trackExposure(listView, offset0, offset1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus finds this method by its name, so it must stay onEvent. It uses the adapter and
     * views, so initViews must have run.
     */
    public void onEvent(WeatherInfo element) {
        if (element != null) {
            if (findManager == null) {
                findManager = FindDataManager.getInstance(activity);
            }
            updateNavTop();
            updateHeaders();
            adapter.setItems(findManager.mainGroups, getHeaderCount());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (this.hidden) {
            reportPageEnd();
        } else {
            reportPageStart();
        }
    }

    @Override
    public void onPause() {
        if (!hidden) {
            reportPageEnd();
        }
        super.onPause();
    }

    private void reportPageEnd() {
        MobclickAgent.onPageEnd("main.lifeView");
    }

    private void reportPageStart() {
        // FragmentRefreshTask is posted 500ms later at most once per fragment instance, because
        // statsScheduled is never cleared.
        if (!statsScheduled) {
            statsScheduled = true;
            ApplicationManager.mainHandler.postDelayed(new FragmentRefreshTask(this), 500);
        }
        MobclickAgent.onPageStart("main.lifeView");
        StatisticsUtils.logEvent("page_view", -1, 2, 0, "", "");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void checkSign() {
        if (signManager == null) {
            signManager = SignManager.getInstance(activity);
        }
        // Check-in runs only when the sign manager allows the task.
        if (signManager.canDoTask("ZHWNL_CHECKIN")) {
            signManager.checkIn(new CheckInCallback(this));
        }
    }

    public void requestRefresh() {
        if (peacockManager == null) {
            peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, AppConstants.exitPageDir);
        }
        // Tools load on a new thread when online. Offline, only a running refresh is reset, so the
        // pull indicator does not stay stuck.
        if (NetworkUtils.isNetworkAvailable(ApplicationManager.appContext)) {
            new Thread(new LoadToolsTask(this)).start();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.reset();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == settingButton) {
            Intent i = new Intent(activity, SettingsActivity.class);
            startActivity(i);
            // The settings click is logged at position "-1.1.2", next to the nav-top ad at
            // "-1.1.1".
            StatisticsUtils.logEvent("click", -1001, 2, 0, "-1.1.2", "");
        } else if (v == navTopAd) {
            if (findManager.navTopGroups == null || findManager.navTopGroups.size() <= 0) {
                return;
            }
            ToolGroup category = findManager.navTopGroups.get(0);
            if (category == null || category.tools.size() <= 0) {
                return;
            }
            ToolItem tool = category.tools.get(0);
            AdDexBean item = tool.item;
            if (item == null) {
                return;
            }
            navTopAd.handleAdClick(item);
            // Same red-point clearing as in FindCard. The cast requires the host activity to be a
            // MainActivity.
            if (tool.selected) {
                navTopRedPoint.setVisibility(View.GONE);
                tool.selected = false;
                ECalendarPrefs.getInstance(activity).setToolsRedTime(tool.item.id, tool.item.redRemindTime);
                ((MainActivity) activity).updateRedPoint();
            }
        }
    }
}
