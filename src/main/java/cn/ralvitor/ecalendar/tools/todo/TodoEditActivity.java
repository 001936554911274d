package cn.ralvitor.ecalendar.tools.todo;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.refactoring.bean.TodoRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataTodoBean;
import cn.ralvitor.ecalendar.tools.life.LifePublishRelativeLayout;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.repeat.HourMinuteFragment;
import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;
import cn.ralvitor.ecalendar2.R;

/**
 * 新建或编辑一条待办：标题、完成状态、子项，以及可选的提醒日期时间。
 * 返回或保存时写回数据库并安排提醒。
 */
public class TodoEditActivity extends EFragmentActivity implements View.OnClickListener {

    /** 正在编辑的待办；新建时 id 为 -1 */
    TodoRecordBean todoRecord;
    Handler handler = new TodoEditHandler(this);
    SubItemAdapter subItemAdapter;

    ListView subItemList;
    EditText titleEdit;
    EditText subItemEdit;
    ImageView checkIcon;
    View repeatLayout, normalLayout;
    TextView repeatDateText, repeatTimeText;
    View pickerLayout;
    View dateTab, timeTab;
    TextView dateText, timeText;
    SolarPickerFragment datePicker;
    HourMinuteFragment timePicker;

    /** 选择器上的日期时间，关闭选择器时写入待办 */
    int dueYear, dueMonth, dueDate, dueHour, dueMinute;
    /** 1 为公历，0 为农历 */
    int lunarFlag = 1;

    /** 键盘收起后要打开的选择器 */
    boolean pendingDatePicker = false;
    boolean pendingTimePicker = false;
    boolean keyboardVisible = false;
    /** 是否有未保存的改动 */
    boolean changed = false;
    // 读入时的待办数据，保存时比较子项有无改动
    private String originalData = "";

    private Button backButton, saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_edit);
        initRecord();
        initViews();
        // This is the same message pair that follows each edit, so the first display goes through
        // the same path.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(0);
    }

    /**
     * 有 id 时读出这条待办，否则新建；新建时带来的 year、month、date 作为提醒日期的初值。
     */
    private void initRecord() {
        todoRecord = new TodoRecordBean();
        todoRecord.todoBean = new DataTodoBean();
        // -1 is both the default when the extra is missing and the marker for a new record.
        int id = getIntent().getIntExtra("id", -1);
        if (id != -1) {
            loadRecord(id);
        }
        // This tests the record's id rather than the extra; save sets lineType and subCatId again
        // before every write anyway.
        if (todoRecord.id == -1) {
            todoRecord.lineType = 4;
            todoRecord.subCatId = 4001;
            todoRecord.isRing = 0;
        }

        Calendar c = Calendar.getInstance();
        // With a reminder set, the pickers start at the stored start time and calendar flag;
        // otherwise they start at the date passed by the caller (or today) and the current hour
        // and minute, on the solar calendar.
        if (todoRecord.isRing != 0) {
            dueYear = todoRecord.startYear;
            dueMonth = todoRecord.startMonth;
            dueDate = todoRecord.startDate;
            dueHour = todoRecord.startHour;
            dueMinute = todoRecord.startMinute;
            lunarFlag = todoRecord.isNormal;
        } else {
            dueYear = getIntent().getIntExtra("year", c.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the form used by the
            // record's month fields; save subtracts the 1 again.
            dueMonth = getIntent().getIntExtra("month", c.get(Calendar.MONTH) + 1);
            dueDate = getIntent().getIntExtra("date", c.get(Calendar.DAY_OF_MONTH));
            dueHour = c.get(Calendar.HOUR_OF_DAY);
            dueMinute = c.get(Calendar.MINUTE);
            lunarFlag = 1;
        }
    }

    // 列的次序与 queryEventById 的投影一致
    private void loadRecord(int id) {
        // A null cursor or a missing row leaves the new record untouched, and only the title and
        // snapshot below are set.
        Cursor cursor = CalendarDbManager.getInstance(getApplicationContext()).queryEventById(id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                EventFactory.readColumns(todoRecord, cursor);
                // 待办的完成状态和子项存在 data 里
                todoRecord.setRing(todoRecord.data);
            }
            cursor.close();
        }
        if (todoRecord.title == null) {
            todoRecord.title = "";
        }
        // The snapshot is taken after setRing has parsed data, so it holds the state that save
        // compares against to detect sub-item or done changes.
        originalData = todoRecord.getTodoDataStr();
    }

    private void initViews() {
        LifePublishRelativeLayout rootLayout = (LifePublishRelativeLayout) findViewById(R.id.rl_root);
        rootLayout.setResizeableScrollViewListener(new TodoEditLayoutChangeListener(this));
        setTheme((ViewGroup) findViewById(R.id.rl_todo_edit_title));

        backButton = (Button) findViewById(R.id.btn_todo_edit_back);
        backButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.btn_todo_edit_save);
        saveButton.setOnClickListener(this);

        View header = LayoutInflater.from(this).inflate(R.layout.todo_edit_header, null);
        checkIcon = (ImageView) header.findViewById(R.id.iv_todo_edit_check);
        checkIcon.setOnClickListener(this);
        titleEdit = (EditText) header.findViewById(R.id.et_todo_edit_title);
        titleEdit.setOnEditorActionListener(new TodoEditEditorActionListener(this));
        titleEdit.setOnKeyListener(new TodoEditEnterKeyListener(this));
        normalLayout = header.findViewById(R.id.ll_todo_edit_normal);
        normalLayout.setOnClickListener(this);
        repeatLayout = header.findViewById(R.id.ll_todo_edit_repeat);
        repeatLayout.setOnClickListener(this);
        repeatDateText = (TextView) header.findViewById(R.id.tv_todo_edit_repeat_date);
        repeatTimeText = (TextView) header.findViewById(R.id.tv_todo_edit_repeat_time);

        // 列表的第 0 行是表头，子项从第 1 行起
        subItemList = (ListView) findViewById(R.id.lv_todo_edit_list);
        // Passing false makes the header unselectable, so taps on it are not delivered as item
        // clicks; item positions still count it as row 0.
        subItemList.addHeaderView(header, null, false);
        subItemList.setOnItemClickListener(new TodoEditItemClickListener(this));
        subItemList.setOnTouchListener(new TodoEditTouchListener(this));

        subItemEdit = (EditText) findViewById(R.id.et_todo_edit_sub);
        subItemEdit.setOnEditorActionListener(new TodoEditSubmitEditorActionListener(this));
        subItemEdit.setOnKeyListener(new TodoEditSubmitKeyListener(this));

        pickerLayout = findViewById(R.id.ll_todo_edit_picker);
        dateTab = findViewById(R.id.ll_todo_edit_date_tab);
        dateTab.setOnClickListener(this);
        timeTab = findViewById(R.id.ll_todo_edit_time_tab);
        timeTab.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_todo_edit_date);
        timeText = (TextView) findViewById(R.id.tv_todo_edit_time);
    }

    /**
     * 日期文字，isGongli 为 false 时按农历写。
     */
    String formatDate(int year, int month, int date, boolean isGongli) {
        return NotebookUtils.formatDate(year, month, date, isGongli);
    }

    /**
     * 加一个子项；空文字不加。新子项未完成，所以整条待办也变为未完成。
     */
    static void addSubItem(TodoEditActivity activity, String text) {
        // Empty or null text adds nothing and leaves changed as it was.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DataTodoBean.DataSubToDoBean item = new DataTodoBean.DataSubToDoBean();
        item.text = text;
        item.done = 0;
        activity.todoRecord.todoBean.list.add(item);
        activity.todoRecord.todoBean.isDone = 0;
        activity.changed = true;
        activity.handler.sendEmptyMessage(2);
        activity.handler.sendEmptyMessage(0);
        // The runnable is posted after the two messages on the same queue, so it runs once they
        // have been handled.
        activity.handler.post(new TodoEditFocusRunnable(activity));
    }

    // 键盘开着时先收起，收起后由消息 101 打开选择器
    private void openPicker(boolean date) {
        // Both edit boxes are hidden because either may hold the focus; the pending flag records
        // which picker to open afterwards.
        if (keyboardVisible) {
            if (date) {
                pendingDatePicker = true;
            } else {
                pendingTimePicker = true;
            }
            AppUtils.hideSoftInput(titleEdit);
            AppUtils.hideSoftInput(subItemEdit);
        } else {
            // Without a keyboard the request goes straight to the handler: 3 for the date picker,
            // 4 for the time picker.
            handler.sendEmptyMessage(date ? 3 : 4);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton || v == saveButton) {
            save();
            close();
        } else if (v == checkIcon) {
            // 整条完成时子项全部完成，重新打开时子项全部未完成
            todoRecord.todoBean.isDone = todoRecord.todoBean.isDone == 0 ? 1 : 0;
            for (DataTodoBean.DataSubToDoBean item : todoRecord.todoBean.list) {
                item.done = todoRecord.todoBean.isDone;
            }
            changed = true;
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(0);
        } else if (v == normalLayout || v == repeatLayout || v == dateTab) {
            openPicker(true);
        } else if (v == timeTab) {
            openPicker(false);
        }
    }

    @Override
    public void onBackPressed() {
        // An open picker is only hidden here; nothing is saved and the screen stays open.
        if (pickerLayout.getVisibility() == View.VISIBLE) {
            pickerLayout.setVisibility(View.GONE);
            return;
        }
        // Saving before the activity finishes keeps edits when the user leaves by the system back
        // key.
        save();
        super.onBackPressed();
    }

    /**
     * 写回数据库：标题为空且没有子项的新待办不保存；已有待办只在有改动时写回。
     */
    private void save() {
        // A cleared or blank title never replaces the stored one; only a non-empty, different
        // title counts as a change.
        String title = titleEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(title) && !title.equals(todoRecord.title)) {
            todoRecord.title = title;
            changed = true;
        }
        if (todoRecord.id == -1 && TextUtils.isEmpty(todoRecord.title) && todoRecord.todoBean.list.isEmpty()) {
            return;
        }
        // The string comparison catches sub-item and done changes even if changed was not set.
        if (!todoRecord.getTodoDataStr().equals(originalData)) {
            changed = true;
        }
        if (!changed) {
            return;
        }
        if (TextUtils.isEmpty(todoRecord.title) && !todoRecord.todoBean.list.isEmpty()) {
            todoRecord.title = todoRecord.todoBean.list.get(0).text;
        }
        if (todoRecord.todoBean.isDone == 1) {
            // 完成的待办不再提醒
            todoRecord.isRing = 0;
        }
        CalendarDbManager dbManager = CalendarDbManager.getInstance(getApplicationContext());
        todoRecord.lineType = 4;
        todoRecord.subCatId = 4001;
        todoRecord.syncState = 0;
        todoRecord.data = todoRecord.getTodoDataStr();
        todoRecord.extraTime = System.currentTimeMillis();
        if (todoRecord.isRing == 0 && todoRecord.id == -1) {
            // 没有提醒时间的新待办以现在为开始时间
            Calendar c = Calendar.getInstance();
            todoRecord.startYear = todoRecord.notifyYear = c.get(Calendar.YEAR);
            todoRecord.startMonth = todoRecord.notifyMonth = c.get(Calendar.MONTH) + 1;
            todoRecord.startDate = todoRecord.notifyDate = c.get(Calendar.DAY_OF_MONTH);
            todoRecord.startHour = todoRecord.notifyHour = c.get(Calendar.HOUR_OF_DAY);
            todoRecord.startMinute = todoRecord.notifyMinute = c.get(Calendar.MINUTE);
        }
        // timeMillis is derived from the start fields, with startMonth turned back into Calendar's
        // zero-based month and seconds set to 0.
        Calendar c = Calendar.getInstance();
        c.set(todoRecord.startYear, todoRecord.startMonth - 1, todoRecord.startDate, todoRecord.startHour,
                todoRecord.startMinute, 0);
        todoRecord.timeMillis = c.getTimeInMillis();
        if (todoRecord.id == -1) {
            todoRecord.flag = 5;
            // The returned row id becomes the record id, so the reminder below and any later save
            // use it.
            todoRecord.id = (int) dbManager.insertCalendarEvent(todoRecord);
        } else {
            todoRecord.flag = 6;
            dbManager.updateCalendarEvent(todoRecord);
        }
        // Clearing changed and refreshing the snapshot makes a repeated save with no new edits
        // return early instead of writing twice.
        changed = false;
        originalData = todoRecord.getTodoDataStr();
        setResult(RESULT_OK);
        ReminderManager.getInstance(getApplicationContext()).scheduleReminder(todoRecord.id, todoRecord.flag,
                todoRecord.lineType, todoRecord.subCatId, false, TodoEditActivity.class.getName());
    }

    /**
     * Caches each row's views in the row's tag so that recycled rows skip the view lookups.
     */
    static class SubItemHolder {
        ImageView checkIcon, deleteIcon;
        TextView textView;
    }

    /**
     * 子项列表：勾选框切换完成，删除图标删掉子项；点一行打开编辑框。
     */
    class SubItemAdapter extends BaseAdapter {
        final TodoEditActivity activity = TodoEditActivity.this;
        /**
         * One done listener and one delete listener serve all rows; each finds its row from the
         * position stored in the clicked view's tag.
         */
        private View.OnClickListener doneClickListener = new TodoDoneItemClickListener(this);
        private View.OnClickListener deleteClickListener = new TodoDeleteItemClickListener(this);

        @Override
        public int getCount() {
            return todoRecord.todoBean.list.size();
        }

        @Override
        public Object getItem(int position) {
            return todoRecord.todoBean.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_todo_edit_item, null);
                holder = new SubItemHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.checkIcon.setOnClickListener(doneClickListener);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.deleteIcon.setOnClickListener(deleteClickListener);
                convertView.setTag(holder);
            } else {
                holder = (SubItemHolder) convertView.getTag();
            }
            DataTodoBean.DataSubToDoBean item = todoRecord.todoBean.list.get(position);
            // Tags are reset on every bind because a recycled view may have shown another
            // position.
            holder.checkIcon.setTag(position);
            holder.deleteIcon.setTag(position);
            holder.textView.setText(item.text);
            // done 0 shows the empty box; any other value shows the selected one.
            holder.checkIcon.setImageResource(item.done == 0 ? R.drawable.check_box_bg : R.drawable.check_box_sel);
            return convertView;
        }
    }
}
