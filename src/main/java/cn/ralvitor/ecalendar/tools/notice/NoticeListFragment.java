package cn.ralvitor.ecalendar.tools.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.common.SelectableBaseAdapter;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.model.ThemeInfo;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.notebook.NoteBookFragment;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListFragment extends BaseFragment2 {
    MyListView                  listView;
    NoticeAdapter               adapter;
    Calendar                    calendar              = Calendar.getInstance();
    private RelativeLayout      rootView;
    private LayoutInflater      inflater;
    private Typeface            typeface;
    private String              yearStr;
    private String              monthStr;
    private String              dayStr;
    private TextView            titleView;
    private TextView            pastTitleView;
    private ImageView           pastToggleView;
    private LinearLayout        tipLayout;
    private ArrayList<ExtendedEvent> allItems              = new ArrayList<>();
    ArrayList<ExtendedEvent>         pastItems             = new ArrayList<>();
    ArrayList<ExtendedEvent>         upcomingItems         = new ArrayList<>();
    private boolean             isLeapMonth           = false;
    int                         year                  = 0;
    int month                 = 0;
    int day                   = 0;
    int lunarYear             = 0;
    int lunarMonth            = 0;
    int lunarDay              = 0;
    int                         hour                  = 0;
    int                         minute                = 0;
    private int                 weekStart             = 0;
    CnNongLiManager             nongLiManager         = new CnNongLiManager();
    FestivalManager             festivalParser        = new FestivalManager();
    boolean                     isLoading             = false;
    int                         pastCount             = 0;
    boolean                     showCustomItems       = true;
    boolean                     showPast              = true;
    public final int            maxDays               = 90;
    FragmentActivity            activity;
    NoticeHandler               handler;
    ProgressDialog              progressDialog;
    ShareDialog                 shareHelper;
    AppSettings settingManager;
    int targetPosition = -2;
    private boolean visibleHint = false;
    private boolean created = false;
    private boolean pendingLoad2 = false;

    public static NoticeListFragment newInstance(boolean isSelect,int position) {
        
        NoticeListFragment fragment = new NoticeListFragment();

        Bundle args = new Bundle();
        args.putBoolean("isSelect",isSelect);
        fragment.setArguments(args);
        fragment.targetPosition = position;
        return fragment;
    }

    @Override
    public void onPause(){
        super.onPause();
        if(shareHelper!=null){
            shareHelper.hideProgress();
        }
    }

    @Override
    public void onSelectedChanged(boolean select) {
        super.onSelectedChanged(select);
        if(select)
            visibleHint = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before super.onCreate. It needs only the attached activity and resources,
        // and it builds rootView, which onCreateView returns.
        initView();
        super.onCreate(savedInstanceState);
        created = true;
        // A load of -4 asked for before creation was deferred by loadNoticesAt and is run now.
        if(pendingLoad2){
            pendingLoad2 = false;
            loadNoticesAt(-4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is reused across view re-creations. A View can have only one parent, so it is
        // detached from the old one first.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initView() {
        this.activity = getActivity();
        settingManager = AppSettings.getInstance(activity);
        handler = new NoticeHandler();
        typeface = Typeface.createFromAsset(activity.getAssets(), "etouch_cg.ttf");
        initLunarDate();
        yearStr = getResources().getString(R.string.str_year);
        monthStr = getResources().getString(R.string.str_month);
        dayStr = getResources().getString(R.string.str_day);
        inflater = LayoutInflater.from(getActivity());
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_festival_list, null);
        listView = (MyListView) rootView.findViewById(R.id.lv_notice_all_list);
        listView.setFastScrollEnabled(false);
        // A 1px, gone, non-selectable header. Positions reported by the ListView listeners are
        // offset by one from adapter positions.
        TextView empty = new TextView(getActivity());
        empty.setHeight(1);
        empty.setVisibility(View.GONE);
        listView.addHeaderView(empty, null, false);
        if (allItems.size() > 0) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = allItems;
            handler.sendMessage(msg);
        }
        listView.setOnItemClickListener(new ArchiveItemClickListener(this));
        listView.setOnScrollListener(new ArchiveScrollListener(this));
        listView.setOnItemLongClickListener(new ArchiveItemLongClickListener(this));
        listView.setScrollUpDownListener(new ArchiveListScrollStateListener(this));
        tipLayout = (LinearLayout)rootView.findViewById(R.id.img_notice_tip);
    }

    @Override
    public void loadData() {
        appManager.initCachedPool();
        appManager.cachedThreadPool.execute(new ArchiveRefreshTask(this));
    }

    @Override
    public void handleEvent(DateSpec event) {
        switch (event.type) {
            case 0:
                if (event.month == 2) {
                    loadData();
                }
                break;
            case 1:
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

    @Override
    public boolean shouldHandleEvent(DateSpec event) {
        // For type 0, a selected fragment accepts all events except year 7, while an unselected
        // one accepts only month 2. handleEvent still reloads for type 0 only when month is 2.
        if (event.type == 0) {
            if (selected) {
                return event.year != 7;
            } else {
                return event.month == 2;
            }
        }
        return event.type == 1
                || event.type == 3
                || event.type == 8
                || event.type == 9
                || event.type == 5
                || event.type == 6;
    }

    class NoticeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped so no dialog or
            // view is touched.
            if(activity.isFinishing())
                return;
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.show();
                break;
            case 2: //更新数据
                ArrayList<ExtendedEvent> newItems = (ArrayList<ExtendedEvent>) msg.obj;
                // The old list is emptied before the reference is replaced, so the adapter must
                // get the new lists through setData below.
                allItems.clear();
                allItems = newItems;
                upcomingItems.clear();
                pastItems.clear();
                Date calendar = new Date();
                int hours = calendar.getHours();
                int minute = calendar.getMinutes();
                for (int i=0;i<allItems.size();i++){
                    // color holds days until the next occurrence: positive is a later day, 0 is
                    // today, negative is already past.
                    if(allItems.get(i).color > 0){
                        upcomingItems.add(allItems.get(i));
                    }else if(allItems.get(i).color == 0) {
                        // A today's item stays upcoming only if its time is strictly later than
                        // now. At 14:30, an item at 14:30 goes to past and one at 14:31 stays
                        // upcoming. This matches the "<=" roll-forward test in arrangeNotices.
                        if(allItems.get(i).hour>=hours && (allItems.get(i).hour != hours || allItems.get(i).minute > minute)) {
                            upcomingItems.add(allItems.get(i));
                        } else {
                            pastItems.add(allItems.get(i));
                        }
                    }else {
                        pastItems.add(allItems.get(i));
                    }
                }
                updateTipVisibility();
                if (adapter == null) {
                    adapter = new NoticeAdapter();
                    adapter.setData(upcomingItems,pastItems);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(upcomingItems,pastItems);
                    adapter.notifyDataSetChanged();
                }
                isLoading = false;
                break;
            case 3:
                titleView.setText((String) msg.obj);
                break;
            case 4:
                updateTipVisibility();
                if (adapter == null) {
                    adapter = new NoticeAdapter();
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                isLoading = false;
                break;
            }

        }
    }
    
    class ItemViewHolder {
        LinearLayout layoutHead;
    	TextView     tvHeadYear;
    	TextView     tvDate;
        TextView     tvWeekday;
        TextView     tvName;
        TextView     tvDetailDate;
        TextView     tvNextTime;
    }

    class NoticeAdapter extends SelectableBaseAdapter{
        ItemViewHolder         holder;
        private ArrayList<ExtendedEvent> upcomingList = new ArrayList<>();
        public ArrayList<ExtendedEvent> pastList    = new ArrayList<>();
        boolean isScrolling = false;

        /**
         * Set while the list flings; the scroll listener refreshes the rows once it settles.
         */
        public void setScrolling(boolean scrolling) {
            isScrolling = scrolling;
        }

        public void setData(ArrayList<ExtendedEvent> upcomingList,ArrayList<ExtendedEvent> pastList){
            this.upcomingList = upcomingList;
            this.pastList = pastList;
        }

        public void removeItem(int positon){
            if(positon > upcomingItems.size()){
                pastList.remove(positon - upcomingItems.size() - 1);
            }else {
                upcomingItems.remove(positon);
            }
        }

        @Override
        public int getCount() {
            // Row layout is upcoming rows, then one separator row at index upcomingList.size(),
            // then past rows. With no past items there is no separator. When showPast is off, only
            // the separator is counted. Example: 3 upcoming and 2 past gives 6 rows, or 4 rows
            // when hidden.
            if(showPast){
                if(pastList.size() == 0){
                    return upcomingList.size();
                }else{
                    return upcomingList.size() + 1 + pastList.size();
                }
            }else{
                if(pastList.size() == 0){
                    return upcomingList.size();
                }else{
                    return upcomingList.size() + 1;
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the separator row has type 1, so ListView recycling never hands a separator
            // view to an item row.
            if (position == upcomingList.size()){
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int pos = upcomingList.size();
            if (position == pos){
                // Item rows carry their ItemViewHolder as tag and the separator has none, so a
                // tagged view is inflated again rather than reused here.
                if (convertView == null || convertView.getTag() != null) {
                    convertView = inflater.inflate(R.layout.adapter_notice_list_past,null);
                    pastTitleView = (TextView) convertView.findViewById(R.id.tv_title);
                    pastToggleView = (ImageView) convertView.findViewById(R.id.btn_isDoneShow);
                }
                pastTitleView.setTextColor(AppConstants.themeColorPrimary);
                pastTitleView.setText(showPast ? "隐藏已过期提醒" : "显示已过期提醒");
                if (showPast) {
                    pastToggleView.setImageResource(R.drawable.ic_arrow_up_grey);
                } else {
                    pastToggleView.setImageResource(R.drawable.ic_arrow_down_grey);
                }
            } else {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fragment_festival_item, null);
                    holder = new ItemViewHolder();
                    holder.layoutHead = (LinearLayout) convertView.findViewById(R.id.ll_head);
                    holder.tvHeadYear = (TextView) convertView.findViewById(R.id.tv_head_year);
                    holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    holder.tvWeekday = (TextView) convertView.findViewById(R.id.tv_weekday);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tvNextTime = (TextView) convertView.findViewById(R.id.tv_next_time);
                    holder.tvNextTime.setTypeface(typeface);
                    holder.tvDetailDate = (TextView) convertView.findViewById(R.id.tv_detail_date);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                ExtendedEvent item;
                // Past rows start one past the separator. With 3 upcoming, position 5 maps to
                // pastList index 1.
                if (position > pos){
                    item = pastList.get(position - pos - 1);
                }else{
                    item = upcomingList.get(position);
                }
                // isLunar is set in arrangeNotices when this row's solar year equals the previous
                // row's. The year header then shows only on the first row of each year.
                if(item.isLunar){
                    holder.layoutHead.setVisibility(View.GONE);
                }else{
                    holder.layoutHead.setVisibility(View.VISIBLE);
                    holder.tvHeadYear.setText(item.endHour + getString(R.string.str_year));
                }
                // endHour, endMinute and repeatType hold the solar year, month and day computed at
                // the end of arrangeNotices.
                holder.tvDate.setText(AppUtils.formatMonthDay(item.endMinute, item.repeatType, 1));
                holder.tvWeekday.setText(AppUtils.getWeekdayText(getActivity(),item.lunarYear,item.lunarMonth,item.lunarDay,item.isNormal == 1));
                holder.tvName.setText(item.title);
                holder.tvDetailDate.setText(item.note2 + "  " + AppUtils.formatTime(item.startHour, item.startMinute));
                if (item.color == 0) {
                    holder.tvNextTime.setText(getString(R.string.today));
                } else if (item.color == 1) {
                    holder.tvNextTime.setText(getString(R.string.tomorrow));
                } else if (item.color > 0) {
                    holder.tvNextTime.setText(item.color + getString(R.string.day));
                } else if (item.color < 0) {
                    holder.tvNextTime.setText(Math.abs(item.color) + getString(R.string.tianqian));
                }
            }
            return convertView;
        }
    }

    void syncToSchedule(CalendarEvent event) {
        CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
        // An event with no server id is deleted. One with a server id keeps its row and only has
        // its flags updated. The reminder is rescheduled either way.
        if (TextUtils.isEmpty(event.serverId)) {
            dbManager.deleteEvent(event.id);
        } else {
            dbManager.updateEventFlagsById(event.id, 7, 0);
        }
        ReminderManager.getInstance(activity).
                scheduleReminder(event.id, 7, event.lineType, event.subCatId, false, NoteBookFragment.class.getName());
    }

    /**
     * Before creation, only -4 is remembered; any other value is dropped.
     */
    public void loadNoticesAt(int year){
        if(created){
            targetPosition = year;
            appManager.initCachedPool();
            appManager.cachedThreadPool.execute(new ArchiveRefreshPositionTask(this,year));
        }else {
            if(year == -4){
                pendingLoad2 = true;
                targetPosition = -4;
            }
        }
    }

    private void initLunarDate() {
        Date date = new Date();
        // Date.getYear counts from 1900 and getMonth from 0. Index 6 of the conversion result is 1
        // for a leap lunar month.
        this.year = date.getYear()+1900;
        this.month = date.getMonth()+1;
        this.day = date.getDate();
        this.hour = date.getHours();
        this.minute = date.getMinutes();
        long[] dateDetail = nongLiManager.calGongliToNongli(this.year, this.month, this.day);
        this.lunarYear = (int) dateDetail[0];
        this.lunarMonth = (int) dateDetail[1];
        this.lunarDay = (int) dateDetail[2];
        this.isLeapMonth = dateDetail[6] == 1;
    }

    public void loadNotices(Context context, int daysBefore, boolean includePast) {
        ArrayList<ExtendedEvent> notices = new ArrayList<>();
        // isLoading is cleared only by handler messages 2 and 4. A call made while a load is
        // running returns without posting anything.
        if (!isLoading) {
            isLoading = true;
            weekStart = AppSettings.getInstance(getActivity()).getPreviousVersion();
            showCustomItems = settingManager.isSoundEnabled();
            boolean showReminder = settingManager.isShakeEnabled();
            Cursor cursor = CalendarDbManager.getInstance(context).queryEventsByType(daysBefore);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ExtendedEvent item = new ExtendedEvent();
                    item.lineType = 2;
                    item.id = cursor.getInt(0);
                    item.serverId = cursor.getString(1);
                    item.title = cursor.getString(2);
                    item.note = cursor.getString(3);
                    item.catId = cursor.getInt(4);
                    item.isNormal = cursor.getInt(6);
                    item.startYear = cursor.getInt(7);
                    item.startMonth = cursor.getInt(8);
                    item.startDate = cursor.getInt(9);
                    item.startHour = cursor.getInt(10);
                    item.startMinute = cursor.getInt(11);
                    item.notifyYear = cursor.getInt(12);
                    item.notifyMonth = cursor.getInt(13);
                    item.notifyDate = cursor.getInt(14);
                    item.notifyHour = cursor.getInt(15);
                    item.notifyMinute = cursor.getInt(16);
                    item.cycle = cursor.getInt(17);
                    item.cycleWeek = cursor.getInt(18);
                    item.otherData = cursor.getString(20);
                    item.subCatId = cursor.getInt(21);
                    item.formatVersionCode = cursor.getInt(22);
                    item.extraTime = cursor.getLong(23);
                    // isNormal 0 marks a lunar date. Lunar months have at most 30 days, so a
                    // stored day above 30 is clamped.
                    if (item.isNormal == 0 && item.startDate > 30) {
                        item.startDate = 30;
                    }
                    item.data = cursor.getString(19);
                    // For subCatId 1003 a missing month or day defaults to today's. The icon is
                    // read from data's "peoples" object; if parsing fails, otherData keeps the
                    // value from column 20.
                    if(item.subCatId == 1003){
                        if(item.startMonth == 0){
                            item.startMonth = month;
                        }
                        if(item.startDate == 0){
                            item.startDate = day;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(item.data);
                            JSONObject json = jsonObject.getJSONObject("peoples");
                            item.otherData = json.getString("icon");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    item.isRing = cursor.getInt(5);
                    // Titles over 12 characters are cut to 8 characters for 1003 and 1004 and to
                    // 12 for the rest, then "..." is appended.
                    if (item.title.length() > 12) {
                        if(item.subCatId == 1003 || item.subCatId == 1004){
                            item.title = item.title.substring(0, 8) + "...";
                        }else {
                            item.title = item.title.substring(0, 12) + "...";
                        }
                    }
                    // 998 and 999 are silenced by the custom-items setting. Every other subCatId
                    // except 5001 is silenced by the reminder setting.
                    if(item.subCatId == 998||item.subCatId == 999){
                        if(!showCustomItems){
                            item.isRing = 0;
                        }
                    }else{
                        if(!showReminder && !(item.subCatId == 5001)){
                            item.isRing = 0;
                        }
                    }
                    if(includePast && item.subCatId<=999){
                        pastCount ++;
                    }
                    notices.add(item);
                } while (cursor.moveToNext());
            }
            if(cursor!=null)cursor.close();
            notices.trimToSize();
            arrangeNotices(notices, includePast);
            handler.obtainMessage(2, notices).sendToTarget();
        }
    }

    private void arrangeNotices(ArrayList<ExtendedEvent> notices, boolean includePast) {
        Date date = new Date();
        int hours = date.getHours();
        int minute = date.getMinutes();
        try {
        // If any date computation throws, the method returns here. Festivals, sorting and the
        // solar date fields are skipped, but the caller still posts the list.
        for (int i=0;i<notices.size();i++){
            fillNoticeDate(notices.get(i), year, month, day, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
        }
        } catch (Exception e) {
            return;
        }
        // 本年剩余月份的节日
        for (int j = month; j < 13; j++) {
            ArrayList<ExtendedEvent> festivals = HolidayManager.getFestivalEvents(activity, year, j);
            if (festivals != null) {
                    for (ExtendedEvent item : festivals) {
                        item.title2 = AppUtils.getSubCatName(activity, item.subCatId);
                        item.note2 = formatLunarDate(item.isNormal == 1, item.startYear, item.startMonth, item.startDate, item.isAllDay);
                        fillNoticeDate(item, year, month, day, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
                    }
                    notices.addAll(festivals);
            }
        }
        // 明年当前月之前的节日
        for (int j = 1; j < month; j++) {
            ArrayList<ExtendedEvent> festivals = HolidayManager.getFestivalEvents(activity, year + 1, j);
            if (festivals != null) {
                for (ExtendedEvent item : festivals) {
                    item.title2 = AppUtils.getSubCatName(activity, item.subCatId);
                    item.note2 = formatLunarDate(item.isNormal == 1, item.startYear, item.startMonth, item.startDate, item.isAllDay);
                    fillNoticeDate(item, year, month, day, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
                }
                notices.addAll(festivals);
            }
        }
        
        // An occurrence today whose time is already reached is recomputed from tomorrow's solar
        // and lunar date. skipToday then adds 1 so color stays relative to today.
        for (ExtendedEvent element : notices) {
            if (element.color == 0 && (element.hour < hours || (element.hour == hours && element.minute <= minute))) {
                int[] dates = tomorrowDate();
                long[] dateDetail = nongLiManager.calGongliToNongli(dates[0], dates[1], dates[2]);
                fillNoticeDate(element, dates[0], dates[1], dates[2], (int) dateDetail[0], (int) dateDetail[1], (int) dateDetail[2], dateDetail[6] == 1, true);
            }
        }
        Collections.sort(notices, new EventComparator(weekStart));
        // Only the first 4 items with subCatId <= 999 are kept, in sorted order. Later ones are
        // removed, and i-- re-checks the index that shifted into place.
        if(pastCount > 4){
            pastCount = 0;
            for(int i=0;i<notices.size();i++){
                if(notices.get(i).subCatId <= 999){
                    if(pastCount <4){
                        pastCount ++;
                    }else {
                        notices.remove(i);
                        i--;
                    }
                }
            }
            pastCount = 0;
        }
        // -1 never equals a real year, so the first item always gets a year header.
        int preYear = -1;
        for (ExtendedEvent element : notices) {
            if(element.isNormal == 1){
                element.endHour = element.lunarYear;
                element.endMinute = element.lunarMonth;
                element.repeatType = element.lunarDay;
            }else {
                // For lunar items the next lunar occurrence is converted to solar, so every row
                // shows a solar date.
                long[] dateDetail = nongLiManager.nongliToGongli(element.lunarYear, element.lunarMonth, element.lunarDay, element.isAllDay);
                element.endHour = (int) dateDetail[0];// 农历转公历
                element.endMinute = (int) dateDetail[1];
                element.repeatType = (int) dateDetail[2];
            }
            element.isLunar = element.endHour == preYear;
            preYear = element.endHour;
        }
    }

    public static int[] tomorrowDate() {
        // Calendar.add rolls over month and year ends; MONTH is zero-based, so 1 is added.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) };
    }
    
    private void fillNoticeDate(ExtendedEvent item, int todayYear, int todayMonth, int todayDay, int todayLunarYear, int todayLunarMonth,
            int todayLunarDay, boolean isLeapMonth, boolean skipToday) {
        if (item.isNormal == 1) {
            int[] dates = EventFactory.calcNextDate(true, todayYear, todayMonth, todayDay, false, item.startYear, item.startMonth, item.startDate, item.cycle, item.cycleWeek);
            // cycle 6 items with an occurrence today take their time from the "times" list in
            // data, not from startHour and startMinute.
            if (item.cycle == 6 && dates[0] == 0) {
                int[] remind = getRemindTimes(item);
                // -1 means every time today has passed, so the item moves to tomorrow at the first
                // listed time with color 1.
                if (remind[0] == -1) {
                    int[] tomorrow = tomorrowDate();
                    item.color = 1;
                    item.lunarYear = tomorrow[0];
                    item.lunarMonth = tomorrow[1];
                    item.lunarDay = tomorrow[2];
                    // Times are minutes of the day: 570 becomes 9:30.
                    item.hour = remind[1] / 60;
                    item.minute = remind[1] % 60;
                } else {
                    item.color = 0;
                    item.lunarYear = todayYear;
                    item.lunarMonth = todayMonth;
                    item.lunarDay = todayDay;
                    item.hour = remind[1] / 60;
                    item.minute = remind[1] % 60;
                }
            } else {
                item.color = dates[0];
                item.lunarYear = dates[1];
                item.lunarMonth = dates[2];
                item.lunarDay = dates[3];
                item.hour = item.startHour;
                item.minute = item.startMinute;
            }
        } else {
            int[] dates = EventFactory.calcNextDate(false, todayLunarYear, todayLunarMonth, todayLunarDay, isLeapMonth, item.startYear, item.startMonth, item.startDate, item.cycle, item.cycleWeek);
            item.color = dates[0];
            item.lunarYear = dates[1];
            item.lunarMonth = dates[2];
            item.lunarDay = dates[3];
            item.hour = item.startHour;
            item.minute = item.startMinute;
            // A zero lunar year from calcNextDate is replaced by today's lunar year so the date
            // text and solar conversion get a real year.
            if (item.lunarYear == 0) {
                item.lunarYear = todayLunarYear;
            }
        }
        item.title2 = AppUtils.getSubCatName(activity, item.subCatId);
        // 5017 and 5018 take their date text from data through festivalParser. All others use the
        // formatted next occurrence date.
        switch (item.subCatId) {
            case 5017:
            case 5018:
                item.note2 = festivalParser.getDateText(item.data);
                break;
            default:
                item.note2 = formatLunarDate(item.isNormal == 1, item.lunarYear, item.lunarMonth, item.lunarDay, item.isAllDay);
                break;
        }
        // The dates above were computed from tomorrow. Adding 1 turns "0 days from tomorrow" into
        // color 1 relative to today.
        if (skipToday) {
            if (item.cycle == 0) {
                item.isRemind = true;
            } else {
                item.isRemind = false;
            }
            item.color += 1;
        }
    }

    // 返回 {0 或 -1(今天的时间都已过), 下一个提醒时间(分钟)}
    private int[] getRemindTimes(ExtendedEvent item) {
        Date date = Calendar.getInstance().getTime();
        int time = date.getHours() * 60 + date.getMinutes();
        int[] remind = new int[2];
        remind[0] = 0;
        String[] times = null;
        try {
            JSONObject jsonObject = new JSONObject(item.data);
            times = jsonObject.getString("times").split(",");
            int temp, length = times.length;
            for (int i = 0; i < length; i++) {
                temp = Integer.parseInt(times[i]);
                if (temp > time) {
                    remind[1] = temp;
                    return remind;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the JSON could not be read, times is still null and the result stays {0, 0}.
        if (times != null) {
            remind[0] = -1;
            remind[1] = Integer.parseInt(times[0]);
        }
        return remind;
    }
    
    public void updateTipVisibility(){
        // The empty tip shows only when both upcoming and past lists are empty.
        if(upcomingItems != null && upcomingItems.size()>0){
            tipLayout.setVisibility(View.GONE);
            ExtendedEvent item = upcomingItems.get(0);
            if(item != null){
                Calendar calendar = Calendar.getInstance();
                if(item.isNormal == 1){
                    // Calendar months are zero-based. Lunar dates are converted to solar first.
                    calendar.set(item.lunarYear, item.lunarMonth - 1, item.lunarDay, item.hour, item.minute,0);
                }else{
                    long[] dates = nongLiManager.nongliToGongli(item.lunarYear, item.lunarMonth, item.lunarDay, false);
                    calendar.set((int)dates[0], (int)dates[1] - 1, (int)dates[2], item.hour, item.minute,0);
                }
                this.calendar = calendar;
                visibleHint = true;
            }else {
                if(pastItems != null && pastItems.size()>0){
                    tipLayout.setVisibility(View.GONE);
                }else {
                    tipLayout.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if(pastItems != null && pastItems.size()>0){
                tipLayout.setVisibility(View.GONE);
            }else {
                tipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private String formatLunarDate(boolean isNormal, int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
        // Lunar months have at most 30 days, and lunarDate is indexed by day - 1, so day 31 is
        // clamped to 30.
        if (!isNormal && lunarDay == 31) {
            lunarDay = 30;
        }
        return String.valueOf(lunarYear) + yearStr + (isNormal ? (String.valueOf(lunarMonth) + monthStr) : ((isLeap ? getResources().getString(R.string.run) : "") + CnNongLiManager.lunarMonth[lunarMonth - 1])) + (isNormal ? (String.valueOf(lunarDay) + dayStr) : CnNongLiManager.lunarDate[lunarDay - 1]);
    }

    String buildDescription(ExtendedEvent item) {
        StringBuilder text = new StringBuilder();
        
        String year = "";
        if (item.subCatId == 1003) {
            if (item.startYear > 0) {
                // Age text is the next occurrence year minus the start year. For lunar starts the
                // birth date is converted to solar before picking the astro sign.
                String nl = AppUtils.getYearsText(item.lunarYear - item.startYear, item.subCatId);
                String[] xz = getResources().getStringArray(R.array.astro_name);
                if (item.isNormal == 1) {
                    year = nl + "  (" + AppUtils.formatDate(item.startYear, item.startMonth, item.startDate, 1);
                    year = year + ")  " + xz[AppUtils.getAstroIndex(item.startMonth, item.startDate)];
                } else {
                    CnNongLiManager calendarTool = new CnNongLiManager();
                    long[] dateValues = calendarTool.nongliToGongli(item.startYear, item.startMonth, item.startDate, false);
                    year = nl + "  " + AppUtils.formatDate((int) dateValues[0], (int) dateValues[1], (int) dateValues[2], 1);
                    year = year + "  " + xz[AppUtils.getAstroIndex((int) dateValues[1], (int) dateValues[2])];
                }
            }
        } else if (item.subCatId == 1004) {
            if (item.startYear > 0) {
                year = AppUtils.getYearsText(item.lunarYear - item.startYear, item.subCatId);
            }
        } else if(item.subCatId == 5019){
            year = "起飞";
        }
        String name;
        if (!TextUtils.isEmpty(item.title)) {
            name = item.title + " " + year;
        } else {
            name = AppUtils.getSubCatName(activity, item.subCatId) + " " + year;
        }
        // Names over 20 characters are cut to 19.
        if (name.length() > 20) {
            text.append(name.substring(0, 19)).append("\n");
        } else {
            text.append(name).append("\n");
        }
        // cycle 6 items omit the time because they take their times from data.
        String time = item.cycle == 6 ? item.note2 : item.note2 + "  " + AppUtils.formatTime(item.startHour, item.startMinute);

        text.append(time);
        return text.toString();
    }

    public void onEvent(ThemeInfo themeInfo) {
        // When not selected, the reload is deferred through pendingLoad instead of running now.
        if(selected) {
            pendingLoad = false;
            loadData();
        }else {
            pendingLoad = true;
        }
    }
}
