package cn.ralvitor.ecalendar.tools.notice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.EditDialog;
import cn.ralvitor.ecalendar.common.ListDialog;
import cn.ralvitor.ecalendar.common.customviews.NoticeTextView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestival4BirBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.PeopleItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.RoleItem;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.settings.ListChooseDialog;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.life.CommonBtnView;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.notebook.SettingNoticeAdvanceActivity;
import cn.ralvitor.ecalendar.tools.task.SelectContactActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding or editing one birthday reminder. setData must run before the view is created,
 * because loadData reads reminder and birthdayData.
 */
public class AddBirthdayFragment extends BaseFragment3 implements View.OnClickListener {

    private LinearLayout timeLayout, noticeLayout, importLayout;
    TextView timeText;
    CommonBtnView importButton;
    NoticeTextView noticeText;
    EditText nameEdit;
    private View rootView = null;
    private AddFestivalActivity.FestivalDataListener callback;
    Context context = null;
    Activity activity = null;

    private LinearLayout remindPhoneLayout, remindRoleLayout, remindSmsLayout;
    TextView phoneText, roleText, smsNameText;
    CheckBox smsCheckBox;
    SyncSettings syncHelper;
    RoleItem role = new RoleItem();
    int smsState = 0;
    public JSONArray peopleJson = new JSONArray();
    ArrayList<PeopleItem> peopleItems = new ArrayList<PeopleItem>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built and filled only once and then reused. Later calls only detach it from
        // its old parent, since a View can belong to only one parent.
        if (rootView == null) {
            activity = getActivity();
            context = activity.getApplicationContext();
            rootView = activity.getLayoutInflater().inflate(
                    R.layout.fragment_add_birthday, null);
            // initData must come before loadData: fillRole indexes relations, and pickContacts
            // needs contactActions.
            initData();
            initViews();
            loadData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private CalendarDbManager calendarManager;
    String [] relations;
    ListChooseDialog relationDialog;
    EditDialog editDialog;

    private void initData() {
        relations = activity.getResources().getStringArray(R.array.bir_remind_relation_array);
        contactActions = activity.getResources().getStringArray(R.array.contactEditAndRemove);
        calendarManager = CalendarDbManager.getInstance(activity);
        syncHelper = SyncSettings.getInstance(context);
    }

    FestivalRecordBean reminder;
    DataFestival4BirBean birthdayData;
    private boolean isNewRecord = true;
    private boolean hasPreload = false;
    private RecordGuideNetBean.PreloadData preloadData;

    /**
     * bean is used only when editing. In every other case a fresh FestivalRecordBean and
     * DataFestival4BirBean are created.
     */
    public void setData(boolean hasPreload, RecordGuideNetBean.PreloadData data, boolean isNew, FestivalRecordBean bean) {
        this.hasPreload = hasPreload;
        preloadData = data;
        this.isNewRecord = isNew;
        if ( !isNewRecord ) {
            reminder = bean;
        }

        if (reminder == null) {
            reminder = new FestivalRecordBean();
            birthdayData = new DataFestival4BirBean();
        }
    }

    public void setListener(AddFestivalActivity.FestivalDataListener callback) {
        this.callback = callback;
    }

    private void initViews() {
        nameEdit = (EditText) rootView.findViewById(R.id.et_birthday_name);
        focusName();
        importButton = (CommonBtnView) rootView.findViewById(R.id.btn_view);
        importButton.setViewText(getString(R.string.bir_remind_import_phone));
        importButton.setOnClickListener(this);

        timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_time_birthday);
        timeLayout.setOnClickListener(this);
        noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_notice_birthday);
        noticeLayout.setOnClickListener(this);

        timeText = (TextView) rootView.findViewById(R.id.text_time_birthday);
        noticeText = (NoticeTextView) rootView.findViewById(R.id.text_notice_birthday);

        importLayout = (LinearLayout) rootView.findViewById(R.id.ll_import_birthday);
        importLayout.setOnClickListener(this);

        remindInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_remind_info);
        remindPhoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_remind_phone);
        remindRoleLayout = (LinearLayout) rootView.findViewById(R.id.ll_remind_role);
        remindSmsLayout = (LinearLayout) rootView.findViewById(R.id.ll_remind_sms_name);

        remindPhoneLayout.setOnClickListener(this);
        remindRoleLayout.setOnClickListener(this);
        remindSmsLayout.setOnClickListener(this);

        smsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_sms);
        phoneText = (TextView) rootView.findViewById(R.id.tv_remind_phone);
        roleText = (TextView) rootView.findViewById(R.id.tv_remind_role);
        smsNameText = (TextView) rootView.findViewById(R.id.tv_remind_sms_name);

        // Read before the listener is attached, so the starting state is captured without
        // triggering onCheckedChanged.
        smsState = smsCheckBox.isChecked() ? 1 : 0;

        smsCheckBox.setOnCheckedChangeListener(new CheckedChangeListener());

        syncTipText = (TextView) rootView.findViewById(R.id.tv_syn_tip);
        if (AccountChecker.isLoggedIn(context)) {
            syncTipText.setVisibility(View.GONE);
        } else {
            syncTipText.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // Preloaded data takes priority over the new and edit paths, but only when both the flag
        // and the data are present.
        if (hasPreload && preloadData != null) {
            fillFromPreload();
        } else if (isNewRecord) {
            fillDefault();
        } else {
            fillFromReminder();
        }
    }

    private void fillFromPreload() {
        Calendar calendar = Calendar.getInstance();
        nameEdit.setText(preloadData.title);
        nameEdit.setSelection(preloadData.title.length());

        // start_time is read as epoch milliseconds. If it is empty or cannot be parsed, the
        // calendar keeps the current time.
        if (!TextUtils.isEmpty(preloadData.start_time)) {
            try {
                calendar.setTimeInMillis(Long.parseLong(preloadData.start_time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reminder.startYear = calendar.get(Calendar.YEAR);
        reminder.startMonth = calendar.get(Calendar.MONTH) + 1;
        reminder.startDate = calendar.get(Calendar.DATE);
        reminder.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        reminder.startMinute = calendar.get(Calendar.MINUTE);

        // If is_normal cannot be parsed, reminder.isNormal keeps its previous value.
        if (!TextUtils.isEmpty(preloadData.is_normal)) {
            try {
                reminder.isNormal = Integer.parseInt(preloadData.is_normal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(preloadData.advance)) {
            try {
                reminder.advance = Integer.parseInt(preloadData.advance);

                // A negative advance turns ringing off, but it is still stored as the only entry
                // in advances.
                if (reminder.advance < 0) {
                    reminder.isRing = 0;
                }
                birthdayData.advances = new long[]{reminder.advance};
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            reminder.advance = 0;
            birthdayData.advances = new long[]{0, 86400};
        }

        noticeText.setText(NotebookUtils.getNoticeNames(birthdayData.advances));
        timeText.setText(NotebookUtils.formatDate(reminder.startYear, reminder.startMonth, reminder.startDate, reminder.isNormal == 1) + " " + AppUtils.formatTime(reminder.startHour, reminder.startMinute));
    }

    private void fillDefault() {
        Calendar calendar = Calendar.getInstance();
        // A missing or zero year, month or date falls back to today. Month is 1-based, matching
        // Calendar.MONTH + 1 below.
        int year = getArguments().getInt("year", 0);
        int month = getArguments().getInt("month", 0);
        int day = getArguments().getInt("date", 0);
        if (year == 0 || month == 0 || day == 0) {
            reminder.startYear = calendar.get(Calendar.YEAR);
            reminder.startMonth = calendar.get(Calendar.MONTH) + 1;
            reminder.startDate = calendar.get(Calendar.DATE);
        } else {
            reminder.startYear = year;
            reminder.startMonth = month;
            reminder.startDate = day;
        }
        // The hour and minute always come from the current time, even when a date was passed in.
        reminder.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        reminder.startMinute = calendar.get(Calendar.MINUTE);

        reminder.advance = 0;
        birthdayData.advances = new long[]{0, 86400};

        noticeText.setText(NotebookUtils.getNoticeNames(birthdayData.advances));
        timeText.setText(NotebookUtils.formatDate(reminder.startYear, reminder.startMonth, reminder.startDate, reminder.isNormal == 1) + " " + AppUtils.formatTime(reminder.startHour, reminder.startMinute));
    }

    private void fillFromReminder() {
        if (reminder.birthdayBean != null) {
            birthdayData = reminder.birthdayBean;
        } else {
            birthdayData = new DataFestival4BirBean();
        }
        nameEdit.setText(reminder.title);
        nameEdit.setSelection(reminder.title.length());

        // When ringing is off, advances is reset to the default pair while the label shows "no
        // notice". onClick then sends {-1} to the picker instead of these values.
        if (reminder.isRing == 0) {
            reminder.advance = 0;
            birthdayData.advances = new long[]{0, 86400};
            noticeText.setText(context.getResources().getString(R.string.noNotice));
        } else {
            if (birthdayData.advances.length <= 0) {
                birthdayData.advances = new long[]{0, 86400};
            }
            noticeText.setText(NotebookUtils.getNoticeNames(birthdayData.advances));
        }
        timeText.setText(NotebookUtils.formatDate(reminder.startYear, reminder.startMonth, reminder.startDate, reminder.isNormal == 1) + " " + AppUtils.formatTime(reminder.startHour, reminder.startMinute));

        fillRole();

        if (peopleItems.size() > 0) {
            importButton.setViewText(getString(R.string.btn_edit));
        } else {
            importButton.setViewText(getString(R.string.bir_remind_import_phone));
        }
    }

    private void fillRole() {
        if ( birthdayData != null ) {
            smsState = birthdayData.is_sms;
            smsCheckBox.setChecked(smsState == 1);
            if ( birthdayData.role != null ) {
                role = birthdayData.role;
                if ( !TextUtils.isEmpty(role.phone)) {
                    phoneText.setText(role.phone);
                }
                if ( !TextUtils.isEmpty(role.sign)) {
                    smsNameText.setText(role.sign);
                }
                // relation is stored 1-based, and 0 means not chosen. For example, relation 1
                // shows relations[0], and any value outside the array leaves the text unchanged.
                if ( role.relation -1 >= 0 && role.relation -1<relations.length ) {
                    roleText.setText(relations[role.relation-1]);
                }
            }
        }
    }


    /**
     * Writes the form into reminder, inserts or updates it, and then schedules its alarm. Returns
     * the database call's result.
     */
    public long saveReminder() {
        Calendar calendar = Calendar.getInstance();
        reminder.extraTime = System.currentTimeMillis();
        reminder.syncState = 0;
        reminder.lineType = 2;
        if (isNewRecord) {
            reminder.flag = 5;
        } else {
            reminder.flag = 6;
        }
        reminder.title = nameEdit.getText().toString().trim();

        // startMonth is 1-based, so it is shifted back to Calendar's 0-based month.
        calendar.set(reminder.startYear, reminder.startMonth - 1, reminder.startDate, reminder.startHour,
                reminder.startMinute);
        reminder.timeMillis = calendar.getTimeInMillis();

        // advance is in seconds, which is why it is multiplied by 1000. For example, an advance of
        // 86400 moves the notify time to the same clock time one day earlier.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - reminder.advance * 1000);

        reminder.notifyYear = calendar.get(Calendar.YEAR);
        reminder.notifyMonth = calendar.get(Calendar.MONTH) + 1;
        reminder.notifyDate = calendar.get(Calendar.DATE);
        reminder.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
        reminder.notifyMinute = calendar.get(Calendar.MINUTE);

        reminder.cycle = 1;
        reminder.cycleWeek = 0;
        reminder.subCatId = 1003;
        // Only the first selected contact is saved.
        if ( peopleItems.size() > 0 ) {
            birthdayData.peoples = peopleItems.get(0);
        }

        birthdayData.is_sms = smsState;
        // When SMS is off, the role already on birthdayData is left as it is.
        if ( smsState == 1 ) {
            birthdayData.role = role;
        }
        reminder.birthdayBean = birthdayData;
        reminder.data = reminder.getFestivalDataStr();
        long result;
        if (isNewRecord) {
            // 加入数据库
            result = calendarManager.insertCalendarEvent(reminder);
        } else {
            result = calendarManager.updateCalendarEvent(reminder);
        }
        // 设置闹钟
        ReminderManager.getInstance(activity).scheduleReminder(reminder.id,
                reminder.flag, reminder.lineType, reminder.subCatId);
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == importButton) {
            AppUtils.hideSoftInput(nameEdit);
            pickContacts();
        } else if (v == timeLayout) {
            if (callback != null) {
                callback.onDataChanged(
                        reminder.startYear,
                        reminder.startMonth,
                        reminder.startDate,
                        reminder.startHour,
                        reminder.startMinute,
                        reminder.isNormal, true);
            }
        } else if (v == noticeLayout) {
            AppUtils.hideSoftInput(nameEdit);
            Intent intent = new Intent(activity, SettingNoticeAdvanceActivity.class);
            // {-1} is sent when ringing is off. The request code must match the one handled in
            // onActivityResult.
            intent.putExtra("INTENT_ADVANCES", reminder.isRing == 0 ? new long[]{-1} : birthdayData.advances);
            startActivityForResult(intent, 1000);
        } else if (v == importLayout) {
            AppUtils.hideSoftInput(nameEdit);
            showImportMenu();
        } else if (v == remindPhoneLayout) {
            showPhoneEditor(INTENT_PHONE, role.phone);
        } else if (v == remindRoleLayout) {
            showRelationPicker();
        } else if (v == remindSmsLayout) {
            showPhoneEditor(INTENT_SMS_NAME, role.sign);
        }
    }

    private String [] contactActions;
    private void pickContacts() {
        // Build.VERSION.SDK is a string. Contact import needs API level 5 or higher.
        if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
            // With no contact picked, this opens the picker directly. Otherwise it offers a menu
            // where item 0 picks again and item 1 clears the selection.
            if ( peopleItems.size() <= 0 ) {
                Intent contactIntent = new Intent(activity, SelectContactActivity.class);
                contactIntent.putExtra("catid", "1003");
                contactIntent.putExtra("contacts", "");
                startActivityForResult(contactIntent, 2001);
            } else {
                new ListDialog(activity, contactActions, new ContactsItemClickListener(this)).show();
            }
        } else {
            AppUtils.showToast(activity,
                    getResources().getString(R.string.import_error));
        }
    }

    private ListDialog listDialog;
    private void showImportMenu() {
        String [] options = new String[]{
          getString(R.string.import_from_contact),
            getString(R.string.import_from_renren)
        };
        listDialog = new ListDialog(activity, options,
                new ImportOptionClickListener(this));
        listDialog.show();
    }

    private void showPhoneEditor(int type, String text) {
        // The dialog is reused across types, so input mode, content, number input, title and
        // callback are all reset before every show.
        if (editDialog == null) {
            editDialog = new EditDialog(activity);
        }
        editDialog.setInputMode(0);
        editDialog.setContent(text);
        if ( type == INTENT_PHONE ) {
            editDialog.setNumberInput(true);
        } else {
            editDialog.setNumberInput(false);
        }
        editDialog.setTitle(titleForType(type));
        editDialog.setCallback(new InputResultCallback(this, type));
        editDialog.show();

    }

    private void showRelationPicker() {
        relationDialog = new ListChooseDialog(activity);
        // relation - 1 gives the checked index, which is -1 when no relation has been chosen yet.
        relationDialog.showListWithTitle(relations, new RelationClickListener(this), role.relation-1, getString(R.string.bir_remind_relation_type_head));
        relationDialog.show();
    }

    /**
     * 返回指定键盘前显示内容对应的标题
     */
    private int titleForType(int type) {
        switch (type) {
            case INTENT_PHONE:
                return R.string.bir_remind_phone;
            case INTENT_SMS_NAME:
                return R.string.bir_remind_sms_name;
            default:
                // Returned for any type other than the two editor types.
                return 0;
        }
    }

    @TargetApi(5)
    final void parsePeopleJson() {
        int length = peopleJson.length();
        peopleItems.clear();
        for ( int i=0; i<length; ++i ) {
            PeopleItem item = new PeopleItem();
            try {
                JSONObject jsonObject = peopleJson.getJSONObject(i);
                if ( jsonObject.has("icon") ) {
                    item.icon = jsonObject.getString("icon");
                }
                if ( jsonObject.has("phone") ) {
                    item.phone = jsonObject.getString("phone");
                }
                if ( jsonObject.has("name") ) {
                    item.name = jsonObject.getString("name");
                }
                peopleItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    LinearLayout remindInfoLayout;
    private TextView syncTipText;
    private final static int INTENT_SMS_NAME = 1;
    private final static int INTENT_PHONE = 0;
    class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // smsState and the visibility of the extra info block always follow the checkbox.
            if ( isChecked ) {
                smsState = 1;
                remindInfoLayout.setVisibility(View.VISIBLE);
            } else {
                smsState = 0;
                remindInfoLayout.setVisibility(View.GONE);
            }
        }
    }
    final void startSync(int accountType, String token, String accessSecret) {
        new AccountSyncThread(this, accountType, token, accessSecret).start();
    }

    Handler handler = new UpdateHandler(this);
    /**
     * Message codes for handler. The setters below change the model and leave the view refresh to
     * these messages.
     */
    private static final int UPDATE_NOTICE = 2000;
    private static final int UPDATE_IMPORT = 2002;
    private static final int UPDATE_DATE = 2003;

    public void hideKeyboard() {
        AppUtils.hideSoftInput(nameEdit);
    }

    /**
     * Checked only while SMS is on, in the order phone, relation, sign. The first missing item
     * shows its toast and returns false. Whitespace-only input counts as empty.
     */
    public boolean checkSmsInfo() {
        // 只在需要短信的情况下判断是否有电话号码，如果为空提示此项不能为空
        if ( smsCheckBox.isChecked() ) {
            if ( TextUtils.isEmpty(role.phone)
                    || TextUtils.isEmpty(role.phone.trim())) {
                AppUtils.showToast(activity, R.string.bir_remind_phone_tips);
                return false;
            }
            if ( role.relation == 0 ) {
                AppUtils.showToast(activity, R.string.bir_remind_relation_tips);
                return false;
            }
            if ( TextUtils.isEmpty(role.sign) || TextUtils.isEmpty(role.sign.trim()) ) {
                AppUtils.showToast(activity, R.string.bir_remind_sms_name_tips);
                return false;
            }
        }
        return true;
    }

    public boolean isNameEmpty() {
        return TextUtils.isEmpty(nameEdit.getText().toString().trim());
    }

    public void focusName() {
        if (nameEdit != null) {
            nameEdit.requestFocus(); // 设置当前编辑框获得焦点
            nameEdit.setSelection(nameEdit.getText().toString().trim().length()); // 设置当前文字在尾部
            // 显示键盘
            handler.postDelayed(new FocusInputRunnable(), 100);
        }
    }
    public void setAdvances(long[] advances) {
        // An empty result means notices are off: the default pair is kept and isRing becomes 0.
        // advance is always reset, so saveReminder notifies at the start time itself.
        if (advances.length <= 0) {
            birthdayData.advances = new long[]{0, 86400};
            reminder.isRing = 0;
        } else {
            birthdayData.advances = advances;
            reminder.isRing = 2;
        }
        reminder.advance = 0;
        handler.sendEmptyMessage(UPDATE_NOTICE);
    }
    public void setPeopleJson(JSONArray peopleJson) {
        this.peopleJson = peopleJson;
        // An empty array is stored but sends no refresh message.
        if ( this.peopleJson.length() > 0 ) {
            handler.sendEmptyMessage(UPDATE_IMPORT);
        }
    }
    /**
     * month is 1-based, the same as startMonth.
     */
    public void setDate(int year, int month, int date, int hour, int minute, int isNormal) {
        reminder.startYear = year;
        reminder.startMonth = month;
        reminder.startDate = date;
        reminder.startHour = hour;
        reminder.startMinute = minute;
        reminder.isNormal = isNormal;
        handler.sendEmptyMessage(UPDATE_DATE);
    }

    class FocusInputRunnable implements Runnable {
        public void run() {
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                long[] advances = data.getLongArrayExtra("INTENT_RESULT");
                setAdvances(advances);
            } else if ( requestCode == 2001 ) {
                // Contacts arrive as a JSON array string. If it cannot be parsed, the current
                // selection is kept.
                String contacts = data.getStringExtra("contacts");
                try {
                    setPeopleJson(new JSONArray(contacts));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1010) {
                activity.finish();
                Intent i = new Intent(activity, MainActivity.class);
                i.putExtra("showImportedBirth", true);
                startActivity(i);
            }
        }
    }
}
