package cn.ralvitor.ecalendar.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CalendarDataManager;
import cn.ralvitor.ecalendar.common.CustomCircleView;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.CalendarItemActions;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar.tools.notice.MyListView;
import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Search bar with a local results list and a promotional icon. The constructors only pass through
 * to LinearLayout, so initView must run before anything else. initView registers with EventBus,
 * and unregister() undoes that.
 */
public class SearchBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the latest text, untrimmed, as typed. LoadMoreTask reads it to fetch the following
     * pages.
     */
    StringBuffer keyword = new StringBuffer();
    /**
     * Set by loadResults on a worker thread and cleared by handler message 4. While it is true,
     * new searches are re-queued and scroll paging is skipped.
     */
    boolean loading = false;
    /**
     * Last page loaded. Paging asks for page + 1.
     */
    int page = 1;
    boolean hasMore = false;
    /**
     * List the adapter shows. It is filled only from searchResults by handler message 4, or
     * cleared for blank text.
     */
    ArrayList<CalendarEvent> displayResults = new ArrayList<>();
    RecordListAdapter resultAdapter = null;
    LinearLayout tabLayout;
    public EditText searchInput;
    ImageView searchIcon;
    ImageView addButton;
    MyListView listView;
    TextView footerText;
    public boolean searchEnabled = false;
    Activity activity;
    int viewMode = 0;
    /**
     * Passed to searchEvents. In viewMode 3 it also decides the icons and whether calendar days
     * are searched. initView reads it, so set it before initView.
     */
    private int POS_TYPE = -1;
    Handler handler = new SearchHandler(this);
    /**
     * Filled by loadResults on the worker thread, then moved into displayResults and cleared by
     * handler message 4.
     */
    ArrayList<CalendarEvent> searchResults = new ArrayList<>();
    SearchBarCallback callback;
    CalendarItemActions itemActionHelper;
    private ArrayList<CalendarEvent> calendarEvents = new ArrayList<>();
    MainActivity.MainActivityCallback mainPageListener;

    ETADLayout adLayout;
    private ETNetworkImageView adImage;
    private CustomCircleView adPointView;
    AdDexBean adData;
    private AdManager dspAdLoader;
    private AdManager.AdCallback dspAdCallback;
    private PeacockManager peacockManager;
    LifeItem dspAdData = null;

    @TargetApi(11)
    public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchBarView(Context context) {
        super(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPOS_TYPE(int POS_TYPE){
        this.POS_TYPE=POS_TYPE;
    }

    /**
     * viewMode 2 shows the tabs at once with no back, search or add buttons. viewMode 1 shows the
     * search icon. viewMode 3 depends on POS_TYPE.
     */
    public void initView(Activity activity, int viewMode) {
        EventBus.getDefault().register(this);
        itemActionHelper = new CalendarItemActions(activity);
        this.activity = activity;
        this.viewMode = viewMode;
        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.view_searchbar, null);
        tabLayout = (LinearLayout) content.findViewById(R.id.ll_search_tab);
        LinearLayout backBtn = (LinearLayout) content.findViewById(R.id.ll_back);
        searchIcon = (ImageView) content.findViewById(R.id.iv_sb_search);
        addButton = (ImageView) content.findViewById(R.id.btn_add);
        searchInput = (EditText) content.findViewById(R.id.editText_search);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        adLayout = (ETADLayout) content.findViewById(R.id.rl_img);
        adLayout.setOnClickListener(this);
        adImage = (ETNetworkImageView) content.findViewById(R.id.iv_img);
        adPointView = (CustomCircleView) content.findViewById(R.id.ccv_point);
        searchInput.setOnClickListener(this);
        listView = (MyListView) content.findViewById(R.id.lv_searchAllData);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        View footer = inflater.inflate(R.layout.fv_searchbar_baidu, null);
        footerText = (TextView) footer.findViewById(R.id.tv_fv_searchbar);
        // The text footer is added before the spacer footer, so it sits directly after the last
        // result.
        listView.addFooterView(footer);
        footerText.setVisibility(GONE);
        footer.setOnClickListener(new FooterClickListener(this,activity));
        addFooterSpace(ApplicationManager.appContext, listView, this);
        listView.setVisibility(GONE);
        backBtn.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        bindListeners();
        if (this.viewMode == 2) {
            backBtn.setVisibility(GONE);
            tabLayout.setVisibility(VISIBLE);
            searchIcon.setVisibility(GONE);
            addButton.setVisibility(GONE);
        } else {
            tabLayout.setVisibility(GONE);
            if (this.viewMode == 1) {
                searchIcon.setVisibility(VISIBLE);
            } else {
                searchIcon.setVisibility(GONE);
            }
            if (this.viewMode == 3) {

                if (POS_TYPE == 3) {
                    searchIcon.setVisibility(GONE);
                    addButton.setVisibility(GONE);
                } else{
                    ((RelativeLayout.LayoutParams) searchIcon.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.btn_add);
                    searchIcon.setVisibility(VISIBLE);
                }
            }
        }
        // The content was inflated without a parent, so it gets its size only here.
        addView(content, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMainPageListener(MainActivity.MainActivityCallback listener) {
        mainPageListener = listener;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ResultClickListener(this));
        listView.setOnItemLongClickListener(new ResultLongClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        listView.setScrollUpDownListener(new ScrollUpDownListener(this));
    }

    /**
     * Unlike the text watcher, this does not remove pending searches first.
     */
    public void scheduleSearch() {
        Message message = new Message();
        message.what = 1;
        message.obj = searchInput.getText().toString().trim();
        handler.sendMessageDelayed(message, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:// 退出
                quitSearch();
                break;
            case R.id.iv_sb_search:// 搜索
                tabLayout.setVisibility(VISIBLE);
                searchIcon.setVisibility(GONE);
                addButton.setVisibility(GONE);
                if (callback != null) {
                    callback.onSearchShown();
                }
                AppUtils.showSoftKeyboard(searchInput);
                break;
            case R.id.btn_add:// 添加
                if (callback != null) {
                    callback.onAddClicked();
                }
                break;
            case R.id.editText_search:
                AppUtils.showSoftKeyboard(searchInput);
                break;
            // Hides the red dot and stores "id,redRemindTime", so updateAdVisibility keeps it
            // hidden until either value changes.
            case R.id.rl_img: {
                adPointView.setVisibility(View.GONE);
                if (adData != null) {
                    // A "dsp" ad is clicked through the loaded LifeItem. If that item is missing,
                    // ETADLayout handles the click.
                    if (TextUtils.equals(adData.key, "dsp") && dspAdData != null) {
                        dspAdData.onSecondaryClick(adLayout);
                    } else {
                        adLayout.handleAdClick(adData);
                    }
                    ECalendarPrefs.getInstance(activity).setMainPageRedPointIDAndTime(adData.id + "," + adData.redRemindTime);
                    // 友盟统计
                    UmengStats.homeStart(activity, "promoteBtn", "click");
                }
            }
            break;
        }
    }

    /**
     * True while the search tabs are showing, meaning the search UI is open.
     */
    public boolean getIsNeedQuitSearch() {
        return tabLayout.getVisibility() == View.VISIBLE;
    }

    public void quitSearch() {
        AppUtils.hideSoftKeyboard(searchInput);
        // The keyboard is hidden first. The reset runs 20 ms later on the handler.
        handler.postDelayed(new SearchBarResetTask(this), 20L);
    }

    /**
     * Clears the results for blank text, otherwise starts the search on a worker thread.
     *
     * @param text key text
     */
    public void search(String text) {
        // Blank text clears the list without a query. Message 2 then hides the list, because the
        // footer is also hidden.
        if (text.trim().equals("")) {
            displayResults.clear();
            hasMore = false;
            page = 1;
            handler.sendEmptyMessage(2);
        } else {
            // Non-blank text is queried on a new thread, off the UI thread.
            new Thread(new SearchQueryTask(this, text)).start();
        }
    }

    /**
     * Searches the local data for the text and posts the results to the handler. It should only be run on a separate thread!
     *
     * @param text the text to search for
     * @param pagetoLoad the page to load; system calendar entries and festivals are only added for the first page
     */
    synchronized void loadResults(Context context, String text, int pagetoLoad) {
        loading = true;
        CalendarDbManager calendarDbManager = CalendarDbManager.getInstance(context);
        searchResults.clear();
        CalendarEvent event;
        // Only page 1 adds calendar days and festivals, ahead of the database rows. Days are
        // skipped in viewMode 3 unless POS_TYPE is 1. Festivals are skipped in viewMode 3.
        if (pagetoLoad == 1) {
            if (viewMode != 3 || POS_TYPE==1) {
                for (CalendarDay day : CalendarDataManager.getInstance(context).queryDays(text.trim())) {
                    CalendarRecordBean bean = AppUtils.toRecordBean(day, context);
                    bean.extraCount = 1;
                    searchResults.add(bean);
                }
            }
            if (viewMode != 3) {
                calendarEvents.clear();
                Calendar c = Calendar.getInstance();
                // Starting on day 1, each month step lands on the first of the next month.
                c.set(Calendar.DAY_OF_MONTH, 1);
                ArrayList<ExtendedEvent> eventTmp = HolidayManager.getFestivalEvents(ApplicationManager.appContext, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
                if (null != eventTmp)
                    calendarEvents.addAll(eventTmp);
                // The current month plus 11 more gives 12 months; started in November, this covers
                // November to the following October. MONTH is 0-based, hence the + 1.
                for (int i = 0; i < 11; i++) {
                    c.add(Calendar.MONTH, 1);
                    eventTmp = HolidayManager.getFestivalEvents(ApplicationManager.appContext, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
                    if (null != eventTmp)
                        calendarEvents.addAll(eventTmp);
                }
                for (CalendarEvent e : calendarEvents) {
                    // The match uses the text as typed, untrimmed and case-sensitive. The
                    // festival's start date is copied into the extra fields.
                    if (e.title.contains(text)) {
                        e.extraNum1 = e.startYear;
                        e.extraNum2 = e.startMonth;
                        e.extraNum3 = e.startDate;
                        e.extraLevel = 1;
                        e.extraEnabled3 = true;
                        e.extraCount = 1;
                        searchResults.add(e);
                    }
                }
            }
        }
        // The query uses trimmed text, but rows are kept below only if they contain the text as
        // typed. "abc " finds rows for "abc", then drops a title "abc".
        Cursor cursor = calendarDbManager.searchEvents(text.trim(), pagetoLoad,POS_TYPE);
        ApplicationManager appManager = (ApplicationManager) context.getApplicationContext();
        // When restricted and the app is ready, rows with subCatId 8002 or lineType 1 are skipped.
        boolean hideContacts = ApplicationManager.getInstance().getLockedManager().isEnabled();
        if (hideContacts) {
            hideContacts = appManager.ready;
        }
        if (cursor != null) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position and must follow the column order of
                    // searchEvents.
                    int lineType = cursor.getInt(5);
                    int subCatId = cursor.getInt(28);
                    // 要不要显示联系人
                    if (!hideContacts || (8002 != subCatId && 1 != lineType)) {
                        event = EventFactory.createEvent(lineType, subCatId);
                        event.subCatId = subCatId;
                        event.id = cursor.getInt(0);
                        event.serverId = cursor.getString(1);
                        event.flag = cursor.getInt(2);
                        event.syncState = cursor.getInt(3);
                        event.lineType = cursor.getInt(5);
                        event.title = cursor.getString(6);
                        // A blank title is replaced by the default for the subCatId. extraName
                        // keeps the raw column value.
                        event.title = TextUtils.isEmpty(event.title.trim()) ? AppUtils.getDefaultTitle(context,event.subCatId) : event.title;
                        event.extraName=cursor.getString(6);
                        event.note = cursor.getString(7);
                        event.catId = cursor.getInt(8);
                        event.isRing = cursor.getInt(9);
                        event.isNormal = cursor.getInt(11);
                        event.startYear = cursor.getInt(12);
                        event.startMonth = cursor.getInt(13);
                        event.startDate = cursor.getInt(14);
                        event.startHour = cursor.getInt(15);
                        event.startMinute = cursor.getInt(16);
                        event.cycle = cursor.getInt(23);
                        event.cycleWeek = cursor.getInt(24);
                        event.data = cursor.getString(25);
                        event.otherData = cursor.getString(26);
                        // Notes are searched too, except for subCatId 998 and 999, where only the
                        // title counts.
                        if (event.title.contains(text)
                                || (subCatId != 998
                                && subCatId != 999
                                && event.note.contains(text))) {
                            if (event.lineType == 4) {
                                event.extraLevel = 0;
                            } else {
                                event.extraLevel = 1;
                            }
                            // lineType 1 and 8 are cast to CalendarRecordBean, so EventFactory
                            // must create that type for them.
                            if (lineType == 1
                                    || lineType == 8) {
                                ((CalendarRecordBean) event).summarizeContent();
                            }
                            event.setRing(event.data);
                            event.extraCount = 1;
                            event.extraEnabled3 = true;
                            searchResults.add(event);
                        }
                    }
                } while (cursor.moveToNext());
            }
            page = pagetoLoad;
            // Uses the raw row count before filtering, so a page of 20 rows counts as full even
            // when rows were dropped.
            hasMore = count >= 20;
            cursor.close();
        } else {
            hasMore = false;
        }
        // Results go back to the UI thread with the page number. Message 4 appends them or
        // replaces the list.
        Message setAdapter = handler.obtainMessage();
        setAdapter.what = 4;
        setAdapter.arg1 = pagetoLoad;
        handler.sendMessage(setAdapter);
    }

    public void setSearchBarCallBack(SearchBarCallback callBack) {
        this.callback = callBack;
    }

    public void setAddVisible(int visible) {
        if (addButton != null) {
            addButton.setVisibility(visible);
        }
    }

    /**
     * Reruns the current search when a DateSpec event arrives while syncPaused is set and the
     * search UI is open.
     */
    public void onEvent(DateSpec ds) {
        if (ApplicationManager.syncPaused && tabLayout != null) {
            if (tabLayout.getVisibility() == View.VISIBLE) {
                this.scheduleSearch();
            }
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // keyword always holds the full current text. Earlier pending searches are dropped, so
            // only the last edit within 300 ms runs.
            keyword.delete(0, keyword.length());
            keyword.append(editable.toString());
            handler.removeMessages(1);
            Message message = new Message();
            message.what = 1;
            // The Editable is read when the message is handled, so the search uses the text at
            // that moment, untrimmed.
            message.obj = editable;
            handler.sendMessageDelayed(message, 300L);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    public interface SearchBarCallback {

        void onSearchStarted();


        void onSearchShown();

        void onAddClicked();
    }

    /**
     * Null data returns early and leaves the current ad views untouched. A "dsp" key requests an
     * ad from AdManager. Otherwise the icon loads only when iconUrl is non-empty.
     */
    public void setAdData(PeacockManager peacockManager, AdDexBean data) {
        this.adData = data;
        this.peacockManager = peacockManager;
        if (adData == null) {
            return;
        }
        if (TextUtils.equals(adData.key, "dsp")) {
            getOneDSPAd();
        } else {
            if (!TextUtils.isEmpty(adData.iconUrl)) {
                this.setMainAdViewData(adData.iconUrl);
            }
        }
    }

    /**
     * The ad layout becomes visible only after this image loads successfully.
     */
    final void setMainAdViewData(String imageUrl) {
        adImage.loadImage(imageUrl, R.drawable.blank, new AdImageListener(this));
    }

    public void adjustAdSize() {
        if (adLayout.getVisibility() == View.VISIBLE) {
            int width = AppUtils.getScreenWidth(activity);
            // Leaves out 49 dp, the same height as the list's spacer footer.
            int heigth = AppConstants.screenHeight - AppUtils.dip2px(activity, 49.0F);
            adLayout.reportViewIfVisible(width, heigth);
        }
    }


    /**
     * The loader and callback are created once and reused. Each request passes the previously
     * loaded dspAdData.
     */
    private void getOneDSPAd() {
        if (dspAdLoader == null) {
            dspAdLoader = AdManager.getInstance(activity);
            dspAdCallback = new DspAdListener(this);
        }
        dspAdLoader.requestAdWithOrder(dspAdData, dspAdCallback, adData.sdkType, "", 3);
    }


    /**
     * Shows the red dot once redRemindTime is reached, unless the stored "id,time" matches this
     * ad. For example, "5,1000" matches id 5 with time 1000. Empty or unparsable values count as
     * not seen.
     */
    void updateAdVisibility(AdDexBean data) {
        //是否已看过红点
        boolean isLookRedPoint = true;
        //判断红点相关
        String idAndRedTime = ECalendarPrefs.getInstance(activity).getMainPageRedPointIDAndTime();
        if (TextUtils.isEmpty(idAndRedTime)) {
            isLookRedPoint = false;
        } else {
            try {
                String[] array = TextUtils.split(idAndRedTime, ",");
                if (!TextUtils.equals(array[0], String.valueOf(data.id))
                        || !TextUtils.equals(array[1], String.valueOf(data.redRemindTime))) {
                    isLookRedPoint = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isLookRedPoint = false;
            }
        }
        //是否显示相关
        if (System.currentTimeMillis() >= data.redRemindTime && !isLookRedPoint) {
            adPointView.setVisibility(View.VISIBLE);
        } else {
            adPointView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a blank 49 dp footer. Its clicks go to this view's onClick, where no case matches its
     * id.
     */
    private void addFooterSpace(Context context, ListView list, OnClickListener listener) {
        // 由空格撑出脚布局选项的位置
        LinearLayout footerLayout = new LinearLayout(
				ApplicationManager.appContext);
        TextView extra = new TextView(context);
        extra.setHeight(AppUtils
                .dip2px(context, 49.0F));
        footerLayout.addView(extra);
        list.addFooterView(footerLayout);
        footerLayout.setOnClickListener(listener);
    }

}
