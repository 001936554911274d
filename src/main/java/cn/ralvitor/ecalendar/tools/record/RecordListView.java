package cn.ralvitor.ecalendar.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.CategoryNames;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.tools.notebook.NoteBookGroupActivity;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.notice.MyListView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒管理view
 */
public class RecordListView implements View.OnClickListener{

    //adapter
    RecordListAdapter adapter;
    //listview
    MyListView listView;
    private RecordDataLoader dataLoader;
    public MainActivity.MainActivityCallback mainCallback;
    LoadingViewBottom loadingView;
    private View loadingControlView;
    TextView footerDivider;
    private LinearLayout pastTaskLayout;
    private LinearLayout groupNameLayout;
    private TextView groupNameText;
    private TextView groupCountText;
    private View noDataView;
    LinearLayout noDataTextLayout;
    int queryYear;
    int queryMonth;
    /**
     * -2 is the starting value; updateGroupTitle counts one extra group for it.
     */
    private int selectedCatId = -2;
    /**
     * Set by reloadData and cleared in updateList. While it is set, further reloads are ignored,
     * and the next result replaces the adapter items instead of being appended.
     */
    private boolean isReloading = false;
    boolean isLoadingComplete = false;
    /**
     * Read once at construction, so every reload restarts from this year and month.
     */
    private int[] todayDate = AppUtils.getYearMonth();
    protected ApplicationManager applicationManager = null;
    Activity activity = null;
    private boolean visible = false;
    int selectedPosition = -1;
    Handler handler = new MessageHandler(this);
    CalendarDataHelper loadStatus;
    private View rootView;
    CalendarItemActions cacheManager;
    // 构造方法
    public RecordListView(Activity activity, boolean init) {
        this.activity = activity;
        loadStatus = new CalendarDataHelper(this.activity);
        applicationManager = ApplicationManager.getInstance();
        rootView = this.activity.getLayoutInflater().inflate(R.layout.view_mainlist, null);
        cacheManager = new CalendarItemActions(this.activity);
        // With init false, dataLoader and the views stay null for 800 ms; methods that touch the
        // views must not run before initView.
        if(init){
            visible = true;
            initView();
        } else {
            //延迟初始化
            handler.postDelayed(new InitRunnable(this), 800);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setSelectedCatId(int selectedCatId) {
        // Setting the same id again does not reload.
        if(selectedCatId != this.selectedCatId){
            this.selectedCatId = selectedCatId;
            reloadData("changedSelectCat");
        }
    }

    final void initView(){
        dataLoader = new RecordDataLoader(activity.getApplicationContext(), new DataCallback(this));
        groupNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(this);
        groupNameText = (TextView) rootView.findViewById(R.id.tv_group_name);
        groupCountText = (TextView) rootView.findViewById(R.id.text_finder);
        // 加载listView布局
        listView = (MyListView) rootView.findViewById(R.id.lv_main);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        loadingView = new LoadingViewBottom(activity);
        loadingView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        loadingView.setOnClickListener(this);
        footerDivider = new TextView(activity);
        footerDivider.setHeight(1);
        footerDivider.setBackgroundColor(activity.getResources().getColor(R.color.light_grey_line));
        // Footer order is divider, loading view, then noDataView when it is first needed.
        listView.addFooterView(footerDivider);
        footerDivider.setOnClickListener(this);
        loadingControlView = loadingView.getControlVisiableVG();
        // The loading control stays hidden until a month load is requested.
        loadingControlView.setVisibility(View.GONE);
        listView.addFooterView(loadingView);
        TextView topDivider = new TextView(activity);
        topDivider.setHeight(0);
        // A zero-height header goes before the task header.
        listView.addHeaderView(topDivider);
        View headerView = activity.getLayoutInflater().inflate(R.layout.headview_task, null);
        pastTaskLayout = (LinearLayout) headerView.findViewById(R.id.ll_footview_past);
        pastTaskLayout.setOnClickListener(this);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setScrollUpDownListener(new PullStateListener(this));
        if (adapter == null) {
            adapter = new RecordListAdapter(listView, null, activity, new RecordAdapterCallback(this));
        }
        listView.setAdapter(adapter);
        queryYear = todayDate[0];
        queryMonth = todayDate[1];
        checkGuideData();
        updateGroupTitle();
    }

    /**
     * Removes the entry before k when it has extraLevel 3 and the entry after k also has
     * extraLevel 3, or when k is the last index. For example, in [D, x, D] with k = 1, the D at 0
     * is removed and x shifts to index 0. Returns true when an entry was removed.
     */
    final boolean removeRedundantDivider(int k, ArrayList<CalendarEvent> list){
        if (k - 1 >= 0) {
            CalendarEvent cal0 = list.get(k - 1);
            if (cal0.extraLevel == 3) {
                if (k + 1 < list.size()) {
                    CalendarEvent cal1 = list.get(k + 1);
                    if (cal1.extraLevel == 3) {
                        list.remove(cal0);
                        return true;
                    }
                } else {
                    list.remove(cal0);
                    return true;
                }
            }
        }
        return false;
    }

    private void checkGuideData() {
        try {
            String guideInfo = ECalendarPrefs.getInstance(activity).getGuideCardInfoStr();
            if (!TextUtils.isEmpty(guideInfo)) {
                int closeId = ECalendarPrefs.getInstance(activity).getLifeGuideCardCloseId();
                RecordGuideNetBean bean = new RecordGuideNetBean();
                bean.convert2DataBean(guideInfo);
                if (bean.guideDataBean.pic_content.item_id == closeId) {
                    return;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onEvent(ItemState itemState) {
        // The close id is stored every time; a reload happens only when enabled.
        ECalendarPrefs.getInstance(activity).setLifeGuideCardCloseId(itemState.code);
        if (itemState.enabled) {
            reloadData("onEvent--GuideDataImportSuccessEvent");
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onClick(View v) {
        if (loadingView == v) {
            loadPreviousMonth();
        } else if (pastTaskLayout == v) {
            Intent intent = new Intent(activity, RecordFutureActivity.class);
            intent.putExtra("catid", selectedCatId);
            activity.startActivity(intent);
            StatisticsUtils.logEvent("click", -3002, 22, 0, "", "");
        } else if (noDataView == v) {
            if (mainCallback != null) {
                mainCallback.onNoDataClick();
            }
        }else if(v == groupNameLayout){
            Intent intent = new Intent(activity, NoteBookGroupActivity.class);
            intent.putExtra("type", "TASK");
            // 105 is checked by RecordFragment.onActivityResult.
            activity.startActivityForResult(intent, 105);

            StatisticsUtils.logEvent("click",-3001,22,0,"","");
        }
    }

    final void loadPreviousMonth() {
        // Requests made while a load is in flight are dropped.
        if (loadStatus.isLoading()) {
            return;
        }
        loadingView.setControlVisibility(View.VISIBLE);
        dataLoader.enqueueQuery(queryYear, queryMonth, selectedCatId, 1, "calAndAddPreMonth",loadStatus);
    }

    void updateList(List<CalendarEvent> lists) {
        if (lists != null && lists.size() > 0) {
            // The first item of every batch gets extraMode 0.
            lists.get(0).extraMode = 0;
        }
        if (adapter == null) {
            adapter = new RecordListAdapter(listView, lists, activity, new RecordAdapterCallback(this));
            listView.setAdapter(adapter);
        } else {
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            // An empty batch changes the adapter only during a reload, where it clears the old
            // items.
            if (lists != null && (lists.size() != 0 || isReloading)) {
                if (isReloading) {
                    adapter.items.clear();
                }
                adapter.items.addAll(lists);
                adapter.notifyDataSetChanged();
            }
        }
        isReloading = false;
        footerDivider.setVisibility((lists == null || lists.size() == 0 ? View.GONE
                : View.VISIBLE));
        // With fewer than 10 rows and a non-empty batch, the previous month is fetched
        // automatically. Message 2 is re-queued 300 ms later while visible, replacing any pending
        // one.
        if (lists == null || adapter.getCount() >= 10 || lists.size() <= 0) {
            loadingControlView.setVisibility((lists == null || lists.size() == 0 ? View.GONE
                    : View.VISIBLE));
        } else {
            if (footerDivider.getVisibility() == View.VISIBLE) {
                loadPreviousMonth();
            }
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            if (visible) {
                handler.sendEmptyMessageDelayed(2, 300);
            }
        }
        if (adapter != null && adapter.items.size() == 0) {
            // noDataView is inflated and added as a footer only once; later calls only toggle its
            // text layout.
            if (noDataView == null) {
                noDataView = activity.getLayoutInflater().inflate(R.layout.notebook_nodata_view, null);
                ImageView iv = (ImageView) noDataView.findViewById(R.id.imageView);
                iv.setImageResource(R.drawable.tips_task_empty);
                TextView tv = (TextView) noDataView.findViewById(R.id.addnotebutton);
                tv.setText(activity.getResources().getString(R.string.notice_task_empty));
                noDataView.setOnClickListener(this);
                final DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The minimum height is the screen height less the status bar and 135 dp.
                int h = AppConstants.screenHeight - AppUtils.getStatusBarHeight(ApplicationManager.appContext) - AppUtils.dpToPx(ApplicationManager.appContext,135f);
                noDataTextLayout = (LinearLayout) noDataView.findViewById(R.id.addnoteTextView);
                noDataTextLayout.setMinimumHeight(h);
                listView.addFooterView(noDataView);
            }
            noDataTextLayout.setVisibility(View.VISIBLE);
        } else {
            if (noDataTextLayout != null) {
                noDataTextLayout.setVisibility(View.GONE);
            }
        }
        // The loading flag is cleared at the end of every update, empty or not.
        loadStatus.setLoading(false);
    }

    public void reloadData(String reason) {
        if (!isReloading) {
            loadStatus.reset();
            isLoadingComplete = false;
            if (dataLoader != null) {
                isReloading = true;
                // A reload always restarts from todayDate, dropping months already appended.
                queryYear = todayDate[0];
                queryMonth = todayDate[1];
                dataLoader.enqueueQuery(queryYear, queryMonth, selectedCatId, 1, "reloadData:" + reason, loadStatus);
            }
        }
    }

    public void show() {
        // Before initView this only changes the visible flag.
        if (dataLoader != null) {
            dataLoader.start();
        }
        setVisible(true);
    }

    public void hide() {
        if (dataLoader != null) {
            dataLoader.stop();
        }
        setVisible(false);
    }

    public void release() {
        loadStatus.release();
    }

    public void setMainCallback(MainActivity.MainActivityCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    public void updateGroupTitle(){
        groupNameText.setText(CategoryNames.getDisplayName(activity, selectedCatId, false));
        int total = NotebookUtils.countNotes(activity);
        if(total > 0){
            // The count is the note total plus 2 for category -2, otherwise plus 1; 5 notes show 7
            // or 6.
            if(selectedCatId == -2){
                groupCountText.setText(String.format(activity.getResources().getString(R.string.ugc_group_num), 2 + total));
            } else {
                groupCountText.setText(String.format(activity.getResources().getString(R.string.ugc_group_num), 1 + total));
            }
        } else {
            if(selectedCatId == -2){
                groupCountText.setText(String.format(activity.getResources().getString(R.string.ugc_group_num), 2));
            } else {
                groupCountText.setText(String.format(activity.getResources().getString(R.string.ugc_group_num), 1));
            }
        }
    }

    public int getSelectedCatId() {
        return selectedCatId;
    }
}
