package cn.ralvitor.ecalendar.tools.record;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.tools.life.GuideCard;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists records from the current month backwards. An idle scroll to the end or a tap on the
 * loading footer adds the month before the oldest one shown.
 */
public class RecordFuturePanel implements View.OnClickListener {
    ListView listView;
    RecordListAdapter adapter;
    LoadingViewBottom loadingView;
    CalendarItemActions itemManager;
    CalendarDataHelper navigator;
    LinearLayout emptyContainer;
    ArrayList<CalendarEvent> pendingItems;
    View loadingContainer;
    private View rootView;
    private View emptyView;
    private LinearLayout guideHeader;
    private RecordDataLoader loader;
    private GuideCard guideCard;
    private int category = -2;
    /**
     * Set by reloadData. The next updateList then replaces the items instead of appending and
     * scrolls to the top. While it is set, further reloads are skipped.
     */
    private boolean clearOnLoad = false;
    int year;
    int month;
    boolean pendingReload = false;
    /**
     * Captured at construction. Every reload restarts from this month, not from the month when the
     * reload runs.
     */
    private int[] currentYearMonth = AppUtils.getCurrentYearMonth();
    protected ApplicationManager appManager = null;
    Activity activity = null;
    private boolean refreshPending = false;
    int firstVisibleItem = -1;
    /**
     * Handler() binds to the looper of the thread that constructs the panel.
     */
    Handler handler = new RefreshHandler(this);

    public RecordFuturePanel(Activity context, boolean refresh, int category) {
        this.category = category;
        this.setup(context, refresh);
    }

    public void setup(Activity activity, boolean refresh) {
        this.activity = activity;
        navigator = new CalendarDataHelper(this.activity);
        appManager = ApplicationManager.getInstance();
        rootView = this.activity.getLayoutInflater().inflate(R.layout.view_future_mainlist, null);
        // With refresh, the list is built at once. Otherwise initListView runs 800 ms later, and
        // listView, loader and adapter stay null until then.
        if(refresh) {
            refreshPending = true;
            initListView();
        } else {
            handler.postDelayed(new InitListViewRunnable(this), 800L);
        }

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Changing the category reloads from the current month. Passing the same value does nothing.
     */
    public void setCategory(int category) {
        if(category != this.category) {
            this.category = category;
            this.reloadData("changedSelectCat");
        }

    }

    /**
     * Footers go divider first, then the loading view. The header placeholder has zero height and
     * makes the header count 1; the guide card header makes it 2, which updateList relies on.
     */
    final void initListView() {
        guideCard = new GuideCard(activity);
        loader = new RecordDataLoader(activity.getApplicationContext(), new LoaderCallback(this));
        navigator.setNavigationListener(new SyncCallback(this));
        itemManager = new CalendarItemActions(activity);
        listView = (ListView) rootView.findViewById(R.id.lv_main);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        TextView footerDivider = new TextView(activity);
        footerDivider.setHeight(1);
        footerDivider.setBackgroundColor(activity.getResources().getColor(R.color.light_grey_line));
        listView.addFooterView(footerDivider);
        footerDivider.setOnClickListener(this);
        loadingView = new LoadingViewBottom(activity);
        loadingView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        loadingView.setOnClickListener(this);
        loadingContainer = loadingView.getControlVisiableVG();
        listView.addFooterView(loadingView);
        TextView headerPlaceholder = new TextView(activity);
        headerPlaceholder.setHeight(0);
        listView.addHeaderView(headerPlaceholder);
        listView.setOnItemClickListener(new ItemClickHandler(this));
        listView.setOnItemLongClickListener(new ItemLongClickHandler(this));
        listView.setOnScrollListener(new ScrollHandler(this));
        year = currentYearMonth[0];
        month = currentYearMonth[1];
        // The first query is always for the current month.
        loader.enqueueQuery(year, month, category, 0, "Init", navigator);
        showGuideCard();
    }

    /**
     * The guide header is added at most once. Any failure while reading or parsing the stored
     * guide info is logged, and the card stays out.
     */
    private void showGuideCard() {
        try {
            String guideInfo = ECalendarPrefs.getInstance(activity).getGuideCardInfoStr();
            if(!TextUtils.isEmpty(guideInfo)) {
                int cardCloseId = ECalendarPrefs.getInstance(activity).getLifeGuideCardCloseId();
                RecordGuideNetBean bean = new RecordGuideNetBean();
                bean.convert2DataBean(guideInfo);
                // the card stays hidden once the user closed this guide item
                if(bean.guideDataBean.pic_content.item_id != cardCloseId) {
                    if(guideHeader == null) {
                        guideHeader = new LinearLayout(activity);
                        guideHeader.addView(guideCard.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        listView.addHeaderView(guideHeader);
                    }

                    guideCard.setData(bean);
                    guideCard.getView().setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Storing the closed card's code keeps showGuideCard from showing it again. A reload follows
     * only when itemState.enabled is true.
     */
    public void onEvent(ItemState itemState) {
        ECalendarPrefs.getInstance(activity).setLifeGuideCardCloseId(itemState.code);
        guideCard.getView().setVisibility(View.GONE);
        if(itemState.enabled) {
            this.reloadData("onEvent--GuideDataImportSuccessEvent");
        }

    }

    /**
     * A pending message 2 is dropped first, so repeated calls collapse into one. True schedules a
     * new check after 100 ms; false only cancels.
     */
    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
        if(handler.hasMessages(2)) {
            handler.removeMessages(2);
        }

        if(this.refreshPending) {
            handler.sendEmptyMessageDelayed(2, 100L);
        }

    }

    @Override
    public void onClick(View v) {
        if(loadingView == v) {
            this.loadPreMonth();
        }

    }

    /**
     * Does nothing while the navigator is loading. year and month move back one month before the
     * query, so they hold the oldest month requested.
     */
    final void loadPreMonth() {
        if(!navigator.isLoading()) {
            loadingView.setControlVisibility(View.VISIBLE);
            int[] preMonth = AppUtils.getPreviousMonth(year, month);
            year = preMonth[0];
            month = preMonth[1];
            loader.enqueueQuery(year, month, category, 0, "calAndAddPreMonth", navigator);
        }

    }

    /**
     * closing set to true shows the load-more container and clears the navigator's loading flag.
     */
    void updateList(List<CalendarEvent> list, boolean closing) {
        if(adapter == null) {
            // On the first call the list is used as given, without the clearOnLoad or empty
            // checks.
            adapter = new RecordListAdapter(listView, list, activity, new PanelAdapterCallback(this));
            listView.setAdapter(adapter);
        } else {
            if(listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }

            // An empty result changes nothing unless clearOnLoad is set, in which case the adapter
            // is emptied.
            if(list != null && (list.size() != 0 || clearOnLoad)) {
                if(this.clearOnLoad) {
                    adapter.items.clear();
                }

                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
                if(clearOnLoad) {
                    listView.setSelection(0);
                }
            }
        }

        loadingContainer.setVisibility(closing ? View.VISIBLE : View.GONE);
        // the empty view is shown only when no visible guide card occupies the header
        if(adapter != null && adapter.items.size() == 0) {
            if(listView.getHeaderViewsCount() == 1 || listView.getHeaderViewsCount() == 2 && guideCard != null && guideCard.getView()
                    .getVisibility() != View.VISIBLE) {
                // Built once and sized to the root view's height at that moment, which is 0 before
                // layout.
                if(emptyView == null) {
                    emptyView = activity.getLayoutInflater().inflate(R.layout.notebook_nodata_view, null);
                    ((LinearLayout) emptyView.findViewById(R.id.addnoteTextView)).setGravity(Gravity.CENTER);
                    ((LinearLayout) emptyView.findViewById(R.id.addnoteTextView)).setPadding(0, 0, 0, 0);
                    ((ImageView) emptyView.findViewById(R.id.imageView)).setImageResource(R.drawable.tips_task_empty);
                    ((TextView) emptyView.findViewById(R.id.addnotebutton))
                            .setText(ApplicationManager.appContext.getString(R.string.notice_more_empty));
                    emptyView.setOnClickListener(this);
                    activity.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
                    int height = rootView.getHeight();
                    emptyContainer = (LinearLayout) emptyView.findViewById(R.id.addnoteTextView);
                    emptyContainer.setMinimumHeight(height);
                    listView.addFooterView(emptyView);
                    // Re-adding the loading view keeps it below the empty view.
                    listView.removeFooterView(loadingView);
                    listView.addFooterView(loadingView);
                }

                emptyContainer.setVisibility(View.VISIBLE);
            } else if(emptyContainer != null) {
                emptyContainer.setVisibility(View.GONE);
            }
        } else if(emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }

        if(closing) {
            navigator.setLoading(false);
        }

        // Always cleared here, so only the first update after a reload replaces the items.
        clearOnLoad = false;
    }

    /**
     * The tag only labels the query. If loader is still null, clearOnLoad stays set and later
     * reloads are skipped until updateList runs.
     */
    public void reloadData(String tag) {
        if(!clearOnLoad && (navigator == null || !navigator.isLoading())) {
            clearOnLoad = true;
            if(navigator != null) {
                navigator.reset();
            }

            pendingReload = false;
            if(loader != null) {
                year = currentYearMonth[0];
                month = currentYearMonth[1];
                loader.enqueueQuery(year, month, category, 0, "reloadData:" + tag, navigator);
            }
        }

    }

    /**
     * Resume restarts the loader and schedules message 2. Pause stops the loader and cancels that
     * message.
     */
    public void resume() {
        if(loader != null) {
            loader.start();
        }

        this.setRefreshPending(true);
    }

    public void pause() {
        if(loader != null) {
            loader.stop();
        }

        this.setRefreshPending(false);
    }

    /**
     * The navigator is created in setup, so this works before initListView.
     */
    public void stopSync() {
        navigator.cancel();
    }
}
