package cn.ralvitor.ecalendar.tools.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.bean.ListItem;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.common.GuidePrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.model.ThemeInfo;
import cn.ralvitor.ecalendar.search.SearchBarView;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Entry list of record categories with a banner header. onEnter and onLeave are driven both by
 * resume/pause and by hide/show.
 */
public class NoticeManagerFragment extends BaseFragment2 implements View.OnClickListener {
    private final int refreshMessage = 7;
    private View rootView;
    MainActivity.MainActivityCallback mainCallback;
    protected ApplicationManager appManager2 = null;
    LoginDialog loginDialog;
    ListView listView;
    NoticeAdapter adapter;
    private String lastAccount = "";
    private boolean paused = false;
    private boolean resumed = false;
    private boolean hidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once in initView and reused. It is detached from any old parent first,
        // because addView rejects a view that already has one. Returns null if initView has not
        // run.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (searchBar != null) {
            searchBar.unregister();
        }
        super.onDestroy();
    }

    private ArrayList<ListItem> items = new ArrayList<>();
    ListItem publicNoticeItem;
    ListItem scheduleItem;
    ListItem todoItem;
    ListItem birthdayItem;
    ListItem alarmItem;
    ListItem festivalItem;
    ListItem noteItem;

    public static NoticeManagerFragment newInstance(boolean selected) {
        NoticeManagerFragment fragment = new NoticeManagerFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelect", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, since onHiddenChanged already ran onLeave and will run onEnter
        // when shown.
        if (!hidden) {
            onEnter();
        }
    }

    @Override
    public void onPause() {
        if (!hidden) {
            onLeave();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;

        if (this.hidden) {
            onLeave();
        } else {
            onEnter();
        }
    }

    /**
     * Safe to call repeatedly; the flags only flip once per visible period.
     */
    private void onLeave() {
        if (!paused) {
            paused = true;
            resumed = false;
        }
        if (headerView != null) {
            headerView.stopBanner();
        }
        setSelected(false);
    }

    private void onEnter() {
        // The guard makes page_view and the account check run once per visible period, not on
        // every resume.
        if (!resumed) {
            StatisticsUtils.logEvent("page_view", -1, 22, 0, "", "");
            paused = false;
            resumed = true;
            // mainCallback is told only when the account changed to a non-empty value. lastAccount
            // is updated even when it becomes empty, so leaving and returning to an account fires
            // again.
            if (!lastAccount.equals(SyncSettings.getInstance(getActivity()).getSynAccount())) {
                if (!TextUtils.isEmpty(SyncSettings.getInstance(getActivity()).getSynAccount())) {
                    if (mainCallback != null)
                        mainCallback.requestSync();
                }
                lastAccount = SyncSettings.getInstance(getActivity()).getSynAccount();
            }
            if (headerView != null) {
                headerView.startBanner();
            }
        }
        setSelected(true);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
    }

    public void setMainCallback(MainActivity.MainActivityCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    @Override
    public boolean shouldHandleEvent(DateSpec spec) {
        // Must list the same types as the switch in handleEvent: 0, 1, 2, 3, 5, 6, 8 and 9.
        return spec.type == 0
                || spec.type == 1
                || spec.type == 3
                || spec.type == 8
                || spec.type == 9
                || spec.type == 5
                || spec.type == 6
                || spec.type == 2;
    }

    SearchBarView searchBar;
    RelativeLayout topBar, guideLayout;
    PullToRefreshRelativeLayout refreshLayout;
    RecordCountLoader countLoader;
    private TopicBannerManager headerView;

    @Override
    public void initView() {
        appManager2 = ApplicationManager.getInstance();
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_notice_manager, null);
        countLoader = RecordCountLoader.getInstance();
        lastAccount = SyncSettings.getInstance(getActivity()).getSynAccount();
        refreshLayout = (PullToRefreshRelativeLayout) rootView.findViewById(R.id.ll_root);
        refreshLayout.setLabels(getResources().getString(R.string.refresh_release_syn), getResources().getString(R.string.refresh_pull_syn), getResources().getString(R.string.refresh_syning));
        refreshLayout.setTextColorType(1);
        refreshLayout.setOnRefreshListener(refreshListener);
        topBar = (RelativeLayout) rootView.findViewById(R.id.ll_record_topbar);
        topBar.setEnabled(false);
        searchBar = (SearchBarView) rootView.findViewById(R.id.search_bar_view);
        searchBar.initView(getActivity(), 1);
        searchBar.setSearchBarCallBack(searchListener);
        topBar.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(new NoticeItemClickListener(this));
        // A 1-pixel spacer is the first header and the banner the second. NoticeItemClickListener
        // subtracts every header when mapping clicks.
        TextView tv = new TextView(getActivity());
        tv.setHeight(1);
        listView.addHeaderView(tv);
        refreshLayout.setListView(listView);
        //banner
        if (headerView == null) {
            headerView = new TopicBannerManager(getActivity());
            headerView.attachTo(null, listView);
            listView.addHeaderView(headerView.getView());
        }
        //footer
        addFooter(ApplicationManager.appContext, listView, this);
        // The header is filled before the list items, and the adapter is made only after items is
        // populated.
        refreshHeaderItems();
        initItems();
        adapter = new NoticeAdapter(ApplicationManager.appContext, items);
        listView.setAdapter(adapter);

        guideLayout = (RelativeLayout) rootView.findViewById(R.id.rl_guide);
        guideLayout.setOnTouchListener(new TouchHideListener(this));
    }


    private void refreshHeaderItems() {
        if (headerView != null) {
            if (countLoader == null)
                countLoader = RecordCountLoader.getInstance();
            ArrayList<AdDexBean> headerItems = new ArrayList<>();
            AdDexBean recordItem = buildHeaderItem();
            if (recordItem != null)
                headerItems.add(recordItem);
            // The current-record item comes first, then the loader's items. With none at all, the
            // banner is hidden.
            if ((countLoader.getCallback() != null) && (countLoader.getCallback().items.size() > 0))
                headerItems.addAll(countLoader.getCallback().items);
            if (headerItems.size() > 0) {
                headerView.setVisible(true);
                headerView.setItems(headerItems);
            } else {
                headerView.setVisible(false);
            }
            // The guide flag is cleared before posting, so ShowGuideTask is scheduled only
            // once.
            if (GuidePrefs.getInstance(getActivity()).isPublicNoticeGuide()) {
                GuidePrefs.getInstance(getActivity()).setPublicNoticeGuide(false);
                handler.postDelayed(new ShowGuideTask(this), 50);
            }
        }
    }

    final void showGuide() {
        guideLayout.setVisibility(View.VISIBLE);
        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lys = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (headerView == null) {
            lys.setMargins(AppUtils.dipToPx(getActivity(), 118f), AppUtils.dipToPx(getActivity(), 80f), 0, 0);
        } else {
            // Pushes the guide image below the banner. Its height is 0 until the banner has been
            // laid out.
            lys.setMargins(AppUtils.dipToPx(getActivity(), 118f), AppUtils.dipToPx(getActivity(), 80f) + headerView.getView().getHeight(), 0, 0);
        }
        iv.setLayoutParams(lys);
        iv.setImageResource(R.drawable.iv_guide_6);
        guideLayout.addView(iv);
    }

    public void hideGuide() {
        if ((guideLayout != null) && (guideLayout.getVisibility() == View.VISIBLE)) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        // Event type 2 also rebuilds the banner. The list itself is reloaded on the cached thread
        // pool.
        if (eventType == 2) {
            refreshHeaderItems();
        }
        appManager2.initCachedPool();
        appManager2.cachedThreadPool.execute(new LoadAllTask(this));
    }

    @Override
    public void handleEvent(DateSpec spec) {
        switch (spec.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
                loadData();
                break;
            default:
                break;
        }
    }

    public void onEvent(ThemeInfo changeEvent) {
        if (changeEvent != null) {
            // A theme change while not selected is deferred through pendingLoad.
            if (selected) {
                pendingLoad = false;
                loadData();
            } else {
                pendingLoad = true;
            }
        }
    }

    public void onEvent(ListRefreshEvent event) {
        refreshHeaderItems();
    }

    /**
     * The fourth ListItem argument is the itemType: 0 to 5 becomes the UGCDataListActivity
     * position, and 6 opens public notices. The display order below differs from itemType order.
     * items is cleared first so repeated calls don't duplicate entries.
     */
    private void initItems() {
        publicNoticeItem = new ListItem(
                getActivity().getString(R.string.public_notice),
                "",
                R.drawable.icon_public_remind,
                6,
                -1, true);
        noteItem = new ListItem(
                "记事",
                "",
                R.drawable.tab2_icon_note,
                2,
                0,
                true);
        scheduleItem = new ListItem(
                "日程",
                "",
                R.drawable.tab2_icon_schedule,
                1,
                1,
                false);
        birthdayItem = new ListItem(
                "生日-纪念日-倒数日",
                "",
                R.drawable.tab2_icon_birthday,
                5,
                2,
                false);
        alarmItem = new ListItem(
                "闹钟",
                "",
                R.drawable.tab2_icon_clock,
                4,
                3,
                true);
        todoItem = new ListItem(
                "待办事项",
                "",
                R.drawable.tab2_icon_todo,
                0,
                4,
                false);
        festivalItem = new ListItem(
                "节日与节气",
                "",
                R.drawable.tab2_icon_festival,
                3,
                -1,
                false);
        items.clear();
        items.add(publicNoticeItem);
        items.add(noteItem);
        items.add(scheduleItem);
        items.add(todoItem);
        items.add(alarmItem);
        items.add(birthdayItem);
        items.add(festivalItem);
    }

    private PullToRefreshRelativeLayout.RefreshListener refreshListener = new PullRefreshHandler(this);

    @Override
    public void onClick(View view) {
    }

    private SearchBarView.SearchBarCallback searchListener = new SearchBarHandler(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean closeSearchIfOpen() {
        if ((searchBar != null) && (searchBar.getIsNeedQuitSearch())) {
            searchBar.quitSearch();
            return true;
        }
        return false;
    }

    CountCallback syncCallback = new CountUpdateListener(this);

    public void stopRefreshing(boolean reSync) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.reset();
        }
    }

    RefreshHandler handler = new RefreshHandler();

    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 7 is the same value as refreshMessage.
                case 7:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Adds a 49dp blank footer whose clicks go to onClick, which does nothing. Returns the
     * placeholder, not the layout.
     */
    private View addFooter(Context context, ListView lv, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(ApplicationManager.appContext);
        final TextView placeholder = new TextView(context);
        placeholder.setHeight(AppUtils.dipToPx(context, 49f));
        layout.addView(placeholder);
        lv.addFooterView(layout);
        layout.setOnClickListener(listener);
        return placeholder;
    }

    /**
     * Returns null when there is no current record; refreshHeaderItems skips null.
     */
    private AdDexBean buildHeaderItem() {
        CurrentRecordLoader loader = new CurrentRecordLoader();
        AdDexBean bean = null;
        ExtendedEvent evt = loader.getCurrentRecord(getActivity());
        if (null != evt) {
            bean = new AdDexBean();
            bean.extraFlag = true;
            bean.adListener = evt;
        }
        return bean;
    }

    public void setAddButtonVisible(int isVisible) {
        if (searchBar != null)
            searchBar.setAddVisible(isVisible);
    }

}
