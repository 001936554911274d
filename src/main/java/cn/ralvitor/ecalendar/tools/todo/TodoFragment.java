package cn.ralvitor.ecalendar.tools.todo;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean.DataSubToDoBean;
import cn.ralvitor.ecalendar.tools.notice.MyListView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists pending and completed to-do records, adds new ones from the input box, and writes done,
 * star and delete changes back to the calendar database.
 */
public class TodoFragment extends BaseFragment2 implements View.OnClickListener{
    private LayoutInflater inflater;
    View rootView;
    Activity activity;
    AppSettings todoDataManager;
    LinearLayout emptyView;
    MyListView listView;
    TodoAdapter adapter;
    public EditText inputEdit;
    ConfirmDialog deleteDialog;
    /**
     * Kept sorted with comparator. The adapter holds its own copies, so edits here reach the
     * screen only once the lists are passed to it again.
     */
    ArrayList<TodoRecordBean> undoneList = new ArrayList<TodoRecordBean>();
    ArrayList<TodoRecordBean> doneList = new ArrayList<TodoRecordBean>();

    Handler handler = new TodoListHandler(this);
    
    Comparator<TodoRecordBean> comparator = new TodoComparator(this);

    /**
     * The flag goes into the arguments so it survives the system recreating the fragment.
     */
    public static TodoFragment newInstance(boolean isSelected) {
        TodoFragment f = new TodoFragment();
        Bundle b = new Bundle();
        b.putBoolean("isSelect", isSelected);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The keyboard is hidden only when the tab goes from selected to unselected, not on every
        // call.
        if(selected != isSelected){
            if(!isSelected && inputEdit != null){
                AppUtils.hideSoftInput(inputEdit);
            }
        }
        super.setSelected(isSelected);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built once in initView and reused. A view still attached to an old parent
        // cannot be added again, so it is detached first.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }
    

    @Override
    public void initView() {
        activity = getActivity();
        inflater = activity.getLayoutInflater();

        todoDataManager = AppSettings.getInstance(activity);
        rootView = inflater.inflate(R.layout.view_todo_main, null);

        inputEdit = (EditText) rootView.findViewById(R.id.et_add);
        inputEdit.setOnEditorActionListener(new TodoInputActionListener(this));
        inputEdit.setOnKeyListener(new TodoEnterKeyListener(this));
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        emptyView = (LinearLayout) rootView.findViewById(R.id.iv_nodata);
        listView = (MyListView) rootView.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        
        // Invisible, unselectable 1px header. List listener positions therefore include it and are
        // shifted by one.
        TextView cpView = new TextView(ApplicationManager.appContext);
        cpView.setHeight(1);
        cpView.setVisibility(View.INVISIBLE);
        listView.addHeaderView(cpView,null,false);
        
        // 1px grey line closing the bottom of the list.
        TextView extend = new TextView(ApplicationManager.appContext);
        extend.setHeight(1);
        extend.setBackgroundColor(ApplicationManager.appContext.getResources().getColor(R.color.light_grey_line));
        listView.addFooterView(extend);
        
        listView.setOnItemClickListener(new TodoItemClickListener(this));        
        listView.setOnItemLongClickListener(new TodoItemLongClickListener(this));
        listView.setScrollUpDownListener(new TodoListScrollListener(this));
        
    }
    
    @Override
    public void loadData() {
        loadTodos();
    }
    
    @Override
    public void handleEvent(DateSpec dateSpec) {
        // Must accept exactly the same events as shouldHandleEvent; change both together.
        switch (dateSpec.type) {
        case 0:
            if (dateSpec.month == 4) {
                loadData();
            }
            break;
        case 1:
        case 3:
        case 9:
            loadData();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean shouldHandleEvent(DateSpec dateSpec) {
        // Must match the cases that handleEvent reloads on.
        if (dateSpec.type == 0) {
            return dateSpec.month == 4;
        } else {
            return dateSpec.type == 1 || dateSpec.type == 3 || dateSpec.type == 9;
        }
    }
    
    class TodoViewHolder {
        ImageView selectedIcon,importantIcon;
        TextView titleView,timeView,doneCountView;
        LinearLayout selectedLayout;
    }

    /**
     * Rows are all undone items, then one divider row, then the done items. With 3 undone and 2
     * done, the count is 6, position 3 is the divider, and position 4 shows doneItems[0]. With no
     * done items there is no divider.
     */
    class TodoAdapter extends BaseAdapter {
        final TodoFragment fragment = TodoFragment.this;
        ArrayList<TodoRecordBean> undoneItems = new ArrayList<TodoRecordBean>();
        ArrayList<TodoRecordBean> doneItems = new ArrayList<TodoRecordBean>();
        private View.OnClickListener checkClickListener = new TodoDoneClickListener(this);
        private View.OnClickListener importantClickListener = new TodoStarClickListener(this);

        public TodoAdapter(ArrayList<TodoRecordBean> undoneItems, ArrayList<TodoRecordBean> doneItems) {
            this.undoneItems.clear();
            this.doneItems.clear();
            this.undoneItems.addAll(undoneItems);
            this.doneItems.addAll(doneItems);
        }

        public void addItem(TodoRecordBean item) {
            // New items go to the top of the undone part.
            undoneItems.add(0, item);
            adapter.notifyDataSetChanged();
        }

        public void setData(ArrayList<TodoRecordBean> undoneItems, ArrayList<TodoRecordBean> doneItems) {
            this.undoneItems.clear();
            this.doneItems.clear();
            this.undoneItems.addAll(undoneItems);
            this.doneItems.addAll(doneItems);
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return doneItems.size() == 0 ? undoneItems.size() : undoneItems.size() + doneItems.size() + 1;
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
            // Only the divider position gets type 1. When doneItems is empty, getCount stops
            // before that position.
            return position == undoneItems.size() ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            int leftSize = undoneItems.size();
            View view = convertView;

            if (viewType == 1) {
                // Divider views carry no tag and item views carry a holder, so the tag tells which
                // kind a recycled view is.
                if (convertView == null || convertView.getTag() != null) {
                    view = inflater.inflate(R.layout.adapter_todo_list_done, null);
                }
            } else {
                final TodoRecordBean item;
                if (position > leftSize) {
                    // Past the divider, subtract the undone count and the divider row.
                    item = doneItems.get(position - leftSize - 1);
                } else {
                    item = undoneItems.get(position);
                }

                TodoViewHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    view = inflater.inflate(R.layout.adapter_todo_list, null);
                    holder = new TodoViewHolder();
                    holder.selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
                    holder.selectedIcon.setOnClickListener(checkClickListener);
                    holder.importantIcon = (ImageView) view.findViewById(R.id.iv_important);
                    holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                    holder.timeView = (TextView) view.findViewById(R.id.tv_time);
                    holder.doneCountView = (TextView) view.findViewById(R.id.tv_doneCount);
                    holder.selectedLayout = (LinearLayout) view.findViewById(R.id.ll_important);
                    holder.selectedLayout.setOnClickListener(importantClickListener);
                    view.setTag(holder);
                } else {
                    holder = (TodoViewHolder) view.getTag();
                }

                // Tags give the check and star listeners the adapter position, which counts the
                // divider row.
                holder.selectedIcon.setTag(position);
                holder.selectedLayout.setTag(position);

                holder.titleView.setText(item.title);
                if (item.todoBean.isDone == 0) {
                    holder.selectedIcon.setImageResource(R.drawable.check_box_bg);
                    // Recycled rows may still carry the strike-through, so flags are reset.
                    // setFlags also clears anti-aliasing, which is why it is set again.
                    holder.titleView.getPaint().setFlags(0);// 正常显示
                    holder.titleView.getPaint().setAntiAlias(true);
                } else {
                    holder.selectedIcon.setImageResource(R.drawable.check_box_sel);
                    holder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                    holder.titleView.getPaint().setAntiAlias(true);// 设置画笔的锯齿效果
                }

                if (item.todoBean.star == 0) {
                    holder.importantIcon.setImageResource(R.drawable.todo_star_off);
                } else {
                    holder.importantIcon.setImageResource(R.drawable.todo_star_on);
                }

                if (item.isRing == 0) {
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(AppUtils.formatDate(item.startYear, item.startMonth, item.startDate, item.isNormal) + " " + AppUtils.formatTime(item.startHour, item.startMinute));
                }

                // Shows done sub-items over total, e.g. "2/5"; hidden when there are none.
                if (item.todoBean.list.size() == 0) {
                    holder.doneCountView.setVisibility(View.GONE);
                } else {
                    holder.doneCountView.setVisibility(View.VISIBLE);
                    int doneCount = 0;
                    for (DataSubToDoBean subItem : item.todoBean.list) {
                        if (subItem.done > 0) {
                            doneCount++;
                        }
                    }
                    holder.doneCountView.setText(doneCount + "/" + item.todoBean.list.size());
                }
            }

            return view;
        }

    }
    
    private void loadTodos() {
        // Loading is handed to the shared cached thread pool.
        appManager.initCachedPool();
        appManager.cachedThreadPool.execute(new TodoRefreshRunnable(this));
    }
    
    /**
     * Rebuilds both lists from the cursor, split by isDone and sorted, then posts message 0. A
     * null cursor leaves the lists unchanged and still posts 0. Loads run one at a time, and the
     * new lists replace the old ones on the UI thread, which alone reads and changes them.
     */
    final synchronized void loadFromDatabase(){
        // 4001 is the sub category id of to-do records
        Cursor c = CalendarDbManager.getInstance(activity).queryEventsByCategory(4001);

        if (c != null) {
            final ArrayList<TodoRecordBean> undone = new ArrayList<TodoRecordBean>();
            final ArrayList<TodoRecordBean> done = new ArrayList<TodoRecordBean>();
            int id_idx = c.getColumnIndex("id");
            int sid_idx = c.getColumnIndex("sid");
            int flag_idx = c.getColumnIndex("flag");
            int synced_idx = c.getColumnIndex("isSyn");
            int alarm_idx = c.getColumnIndex("isRing");
            int title_idx = c.getColumnIndex("title");
            int category_idx = c.getColumnIndex("catId");
            int data_idx = c.getColumnIndex("data");
            int createTime_idx = c.getColumnIndex("time");
            int syear_idx = c.getColumnIndex("syear");
            int smonth_idx = c.getColumnIndex("smonth");
            int sdate_idx = c.getColumnIndex("sdate");
            int shour_idx = c.getColumnIndex("shour");
            int sminute_idx = c.getColumnIndex("sminute");
            int nyear_idx = c.getColumnIndex("nyear");
            int nmonth_idx = c.getColumnIndex("nmonth");
            int ndate_idx = c.getColumnIndex("ndate");
            int nhour_idx = c.getColumnIndex("nhour");
            int nminute_idx = c.getColumnIndex("nminute");
            int calendar_idx = c.getColumnIndex("isNormal");
            int subcatid_idx = c.getColumnIndex("sub_catid");

            while (c.moveToNext()) {
                TodoRecordBean item = new TodoRecordBean();
                item.id = c.getInt(id_idx);
                item.serverId = c.getString(sid_idx);
                item.catId = c.getInt(category_idx);
                item.flag = c.getInt(flag_idx);
                item.syncState = c.getInt(synced_idx);
                item.isRing = c.getInt(alarm_idx);
                item.title = c.getString(title_idx);
                item.data = c.getString(data_idx);
                item.timeMillis = c.getLong(createTime_idx);
                item.startYear = c.getInt(syear_idx);
                item.startMonth = c.getInt(smonth_idx);
                item.startDate = c.getInt(sdate_idx);
                item.startHour = c.getInt(shour_idx);
                item.startMinute = c.getInt(sminute_idx);
                item.notifyYear = c.getInt(nyear_idx);
                item.notifyMonth = c.getInt(nmonth_idx);
                item.notifyDate = c.getInt(ndate_idx);
                item.notifyHour = c.getInt(nhour_idx);
                item.notifyMinute = c.getInt(nminute_idx);
                item.isNormal = c.getInt(calendar_idx);
                item.subCatId = c.getInt(subcatid_idx);
                item.setRing(item.data);

                if (item.todoBean.isDone == 0) {
                    undone.add(item);
                } else {
                    done.add(item);
                }
            }

            Collections.sort(undone, comparator);
            Collections.sort(done, comparator);

            c.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    undoneList = undone;
                    doneList = done;
                }
            });
        }

        handler.sendEmptyMessage(0);
    }
    
    /**
     * Returns true when a record was saved. Blank or whitespace-only input is cleared and
     * rejected.
     */
    final boolean submitNewItem() {
        String title = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(title)) {
            TodoRecordBean item = new TodoRecordBean();
            item.id = -1;
            item.title = title;
            // Saved as a new record (id -1), then the whole list is reloaded.
            updateItem(item, 0, 0);
            loadData();
            UmengStats.eventsStart(ApplicationManager.appContext, "todo", "inputClick");
            return true;
        } else {
            inputEdit.setText("");
            return false;
        }
    }
    
    /**
     * id -1 inserts a new record. Otherwise what selects the change: 1 sets isDone to value, 2
     * sets star to value, 3 deletes, anything else only rewrites the record. Every path marks the
     * record unsynced and posts message 2.
     */
    final void updateItem(TodoRecordBean item, final int what, int value) {
        CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
        item.syncState = 0;

        if (item.id == -1) {
            item.data = item.getTodoDataStr();
            item.lineType = 4;
            item.subCatId = 4001;
            item.isRing = 0;
            item.extraTime = System.currentTimeMillis();

            // 初始化本地开始时间
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the stored month is one higher and is lowered again
            // before calling set.
            int month = c.get(Calendar.MONTH) + 1;
            int date = c.get(Calendar.DATE);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            item.startYear = year;
            item.startMonth = month;
            item.startDate = date;
            item.startHour = hour;
            item.startMinute = minute;

            // New records start with both the s and n date fields set to the current time.
            item.notifyYear = year;
            item.notifyMonth = month;
            item.notifyDate = date;
            item.notifyHour = hour;
            item.notifyMinute = minute;

            c.set(year, month - 1, date, hour, minute);
            item.timeMillis = c.getTimeInMillis();

            item.flag = 5;
            // The id returned by the insert is a long narrowed to int.
            item.id = (int) dbManager.insertCalendarEvent(item);
        } else {
            item.flag = 6;
            item.lineType = 4;
            item.subCatId = 4001;
            item.extraTime = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            // time is rebuilt from the stored start fields on every update.
            c.set(item.startYear, item.startMonth - 1, item.startDate, item.startHour, item.startMinute);
            item.timeMillis = c.getTimeInMillis();
            if (what == 1) {
                item.todoBean.isDone = value;
                // Reopening clears every sub-item and moves the record to the undone list.
                // Completing marks every sub-item done, turns isRing off and moves the record to
                // the done list. Only the receiving list is re-sorted.
                if (item.todoBean.isDone == 0) {
                    for (DataSubToDoBean subItem : item.todoBean.list) {
                        subItem.done = 0;
                    }
                    doneList.remove(item);
                    undoneList.add(item);
                    Collections.sort(undoneList, comparator);
                } else {
                    for (DataSubToDoBean subItem : item.todoBean.list) {
                        subItem.done = 1;
                    }
                    item.isRing = 0;
                    undoneList.remove(item);
                    doneList.add(item);
                    Collections.sort(doneList, comparator);
                }
            } else if (what == 2) {
                item.todoBean.star = value;
            } else if (what == 3) {
                item.flag = 7;
            }

            // Records without a sid are removed. Those with one stay in the database with flag 7.
            if (what == 3) {
                if (TextUtils.isEmpty(item.serverId)) {
                    dbManager.deleteEvent(item.id);
                } else {
                    dbManager.updateEventFlagsById(item.id, 7, 0);
                }
            } else {
                item.syncState = 0;
                item.data = item.getTodoDataStr();
                dbManager.updateCalendarEvent(item);
            }
        }

        // notify the handler of the changed item
        Message m = Message.obtain();
        // The handler gets the record, the action code in arg1 and its value in arg2.
        m.what = 2;
        m.obj = item;
        m.arg1 = what;
        m.arg2 = value;
        handler.sendMessage(m);
        
        // Runs on every path, including delete, with the flag just set.
        ReminderManager.getInstance(activity).scheduleReminder(item.id, item.flag, item.lineType, item.subCatId, false, TodoFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // The keyboard is hidden before the activity finishes.
            hideKeyboard();
            activity.finish();
            break;
        case R.id.btn_add:
            submitNewItem();
            break;
        }
    }
    
    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
        }
    }

    void confirmDelete(final TodoRecordBean item) {
        if(deleteDialog == null){
            deleteDialog = new ConfirmDialog(activity);
            deleteDialog.setTitle(R.string.notice);
            deleteDialog.setMessage(getResources().getString(R.string.note_deletenote));
        }

        deleteDialog.setPositiveButton(activity.getString(R.string.delete), new TodoDeleteClickListener(this,item));
        deleteDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new TodoDismissClickListener(this));
        deleteDialog.show();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("main.recordView.todo");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("main.recordView.todo");
    }

}
