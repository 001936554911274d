package cn.ralvitor.ecalendar.tools.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.customviews.NoticeTextView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestivalBean;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.notebook.SettingNoticeAdvanceActivity;
import cn.ralvitor.ecalendar.tools.notebook.SettingNoticeRepeatActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Form for a countdown record. setEventData must be called before the view is created, because
 * initData reads event, festival and the preload fields.
 */
public class AddCountdownFragment extends BaseFragment3 implements View.OnClickListener {
    private View rootView = null;
    Context context = null;
    private Activity activity = null;
    private AddFestivalActivity.FestivalDataListener listener;
    EditText titleInput;
    private LinearLayout timeLayout;
    TextView timeText;
    private LinearLayout noticeLayout;
    NoticeTextView noticeText;
    private LinearLayout replyLayout;
    TextView replyText;
    private CalendarDbManager countdownManager;
    private boolean isNewEvent = true;
    FestivalRecordBean event;
    DataFestivalBean festival;
    private boolean fromPreload = false;
    private RecordGuideNetBean.PreloadData preloadData;
    Handler handler = new CountdownHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. On a later onCreateView it is detached from its old parent
        // first, since adding a view that still has a parent throws. Data is filled only on the
        // first inflation, so values typed earlier survive.
        if (rootView == null) {
            activity = getActivity();
            context = getActivity().getApplicationContext();
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_countdown, null);
            initManager();
            initViews();
            initData();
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

    private void initManager() {
        countdownManager = CalendarDbManager.getInstance(activity);
    }

    /**
     * For a new event the passed event is ignored. festival is created only together with a fresh
     * event; when editing, it stays unset until fillFromEvent takes it from the record.
     */
    public void setEventData(boolean fromPreload, RecordGuideNetBean.PreloadData preloadData, boolean isNewEvent, FestivalRecordBean event) {
        this.fromPreload = fromPreload;
        this.preloadData = preloadData;
        this.isNewEvent = isNewEvent;
        if (!isNewEvent) {
            this.event = event;
        }
        if (this.event == null) {
            this.event = new FestivalRecordBean();
            festival = new DataFestivalBean();
        }
    }

    public void setListener(AddFestivalActivity.FestivalDataListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        titleInput = (EditText) rootView.findViewById(R.id.et_countdown_title);
        focusTitle();
        timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_time_countdown);
        timeLayout.setOnClickListener(this);

        noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_notice_countdown);
        noticeLayout.setOnClickListener(this);
        replyLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_reply_countdown);
        replyLayout.setOnClickListener(this);

        timeText = (TextView) rootView.findViewById(R.id.text_time_countdown);
        noticeText = (NoticeTextView) rootView.findViewById(R.id.text_notice_countdown);
        replyText = (TextView) rootView.findViewById(R.id.text_reply_countdown);
    }

    /**
     * Preload data, when present, wins over both the new and the edit path.
     */
    private void initData() {
        if (fromPreload && preloadData != null) {
            fillFromPreload();
        } else if (isNewEvent) {
            fillNewEvent();
        } else {
            fillFromEvent();
        }

    }

    /**
     * Each preload field is parsed on its own. A bad number is logged and leaves the earlier
     * value, so a bad start_time falls back to the current time. start_time is epoch milliseconds,
     * and title must be non-null.
     */
    private void fillFromPreload() {
        Calendar calendar = Calendar.getInstance();
        titleInput.setText(preloadData.title);
        titleInput.setSelection(preloadData.title.length());
        //时间
        if (!TextUtils.isEmpty(preloadData.start_time)) {
            try {
                calendar.setTimeInMillis(Long.parseLong(preloadData.start_time));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        event.startYear = calendar.get(Calendar.YEAR);
        event.startMonth = calendar.get(Calendar.MONTH) + 1;
        event.startDate = calendar.get(Calendar.DAY_OF_MONTH);
        event.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        event.startMinute = calendar.get(Calendar.MINUTE);

        if (!TextUtils.isEmpty(preloadData.is_normal)) {
            try {
                event.isNormal = Integer.parseInt(preloadData.is_normal);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        timeText.setText(
                NotebookUtils.formatDate(event.startYear, event.startMonth, event.startDate, event.isNormal == 1) + " " + AppUtils.formatTime(event.startHour, event.startMinute));
        if (!TextUtils.isEmpty(preloadData.advance)) {
            try {
                event.advance = Integer.parseInt(preloadData.advance);
                // A negative advance turns ringing off (isRing 0) but is still kept as the only
                // entry in advances.
                if (event.advance < 0) {
                    event.isRing = 0;
                }
                festival.advances = new long[]{event.advance};
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Default advance is one day in seconds: 24 * 60 * 60 = 86400.
            event.advance = 24 * 60 * 60;
            festival.advances = new long[]{event.advance};
        }
        noticeText.setText(NotebookUtils.getNoticeNames(festival.advances));
        if (!TextUtils.isEmpty(preloadData.cycle_type)) {
            try {
                // Both values are parsed before either is assigned, so a bad cycle_week leaves
                // cycle unchanged too.
                int cycle = Integer.parseInt(preloadData.cycle_type);
                int cycleWeek = 0;
                if (!TextUtils.isEmpty(preloadData.cycle_week)) {
                    cycleWeek = Integer.parseInt(preloadData.cycle_week);
                }
                event.cycle = cycle;
                event.cycleWeek = cycleWeek;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        replyText.setText(AppUtils.getCycleText(event.cycle, event.cycleWeek));
    }

    private void fillNewEvent() {
        Calendar calendar = Calendar.getInstance();
        // A 0 or missing argument means unset, and any zero falls back to today. month is 1-based.
        // The hour and minute always come from now. getArguments must not be null.
        int year = getArguments().getInt("year", 0);
        int month = getArguments().getInt("month", 0);
        int date = getArguments().getInt("date", 0);
        if (year == 0 || month == 0 || date == 0) {
            event.startYear = calendar.get(Calendar.YEAR);
            event.startMonth = calendar.get(Calendar.MONTH) + 1;
            event.startDate = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            event.startYear = year;
            event.startMonth = month;
            event.startDate = date;
        }
        event.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        event.startMinute = calendar.get(Calendar.MINUTE);
        event.advance = 24 * 60 * 60;
        festival.advances = new long[]{event.advance};
        noticeText.setText(NotebookUtils.getNoticeNames(festival.advances));
        timeText.setText(
                NotebookUtils.formatDate(event.startYear, event.startMonth, event.startDate, event.isNormal == 1) + " " + AppUtils.formatTime(event.startHour, event.startMinute));
        replyText.setText(AppUtils.getCycleText(event.cycle, event.cycleWeek));
    }

    /**
     * event.title must be non-null. With ringing off, advances are reset to the one-day default
     * and the label shows no notice. With ringing on, an empty list is replaced by one day so the
     * label is never blank.
     */
    private void fillFromEvent() {
        if (event.festivalBean != null) {
            festival = event.festivalBean;
        } else {
            festival = new DataFestivalBean();
        }
        titleInput.setText(event.title);
        titleInput.setSelection(event.title.length());
        timeText.setText(
                NotebookUtils.formatDate(event.startYear, event.startMonth, event.startDate, event.isNormal == 1) + " " + AppUtils.formatTime(event.startHour, event.startMinute));
        if (event.isRing == 0) {
            event.advance = 24 * 60 * 60;
            festival.advances = new long[]{event.advance};
            noticeText.setText(context.getResources().getString(R.string.noNotice));
        } else {
            if (festival.advances.length <= 0) {
                festival.advances = new long[]{24 * 60 * 60};
            }
            noticeText.setText(NotebookUtils.getNoticeNames(festival.advances));
        }
        replyText.setText(AppUtils.getCycleText(event.cycle, event.cycleWeek));
    }

    /**
     * flag 5 marks an insert and 6 an update. syncState is reset to 0 on every save. Returns the
     * id given by the database manager.
     */
    public long saveEvent() {
        Calendar calendar = Calendar.getInstance();
        event.extraTime = System.currentTimeMillis();
        event.syncState = 0;
        event.lineType = 2;
        if (isNewEvent) {
            event.flag = 5;
        } else {
            event.flag = 6;
        }
        event.title = titleInput.getText().toString().trim();
        // Month is stored 1-based, so 1 is subtracted for Calendar. Seconds and milliseconds keep
        // the values of the current time.
        calendar.set(event.startYear, event.startMonth - 1, event.startDate, event.startHour, event.startMinute);
        event.timeMillis = calendar.getTimeInMillis();
        // notification time is the start time minus the advance in seconds
        calendar.setTimeInMillis(calendar.getTimeInMillis() - event.advance * 1000);
        event.notifyYear = calendar.get(Calendar.YEAR);
        event.notifyMonth = calendar.get(Calendar.MONTH) + 1;
        event.notifyDate = calendar.get(Calendar.DAY_OF_MONTH);
        event.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
        event.notifyMinute = calendar.get(Calendar.MINUTE);
        event.subCatId = 1005;
        // festivalBean is attached before getFestivalDataStr is called.
        event.festivalBean = festival;
        event.data = event.getFestivalDataStr();

        long id = 0;
        if (isNewEvent) {
            id = countdownManager.insertCalendarEvent(event);

        } else {
            id = countdownManager.updateCalendarEvent(event);
        }
        // The reminder is scheduled after both an insert and an update, using event.id.
        ReminderManager.getInstance(activity).scheduleReminder(event.id, event.flag, event.lineType, event.subCatId);
        return id;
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
    public void onClick(View view) {
        if (view == timeLayout) {
            if (listener != null) {
                listener.onDataChanged(event.startYear, event.startMonth, event.startDate, event.startHour, event.startMinute, event.isNormal, false);
            }
        } else if (view == noticeLayout) {
            AppUtils.hideKeyboard(titleInput);
            Intent notice = new Intent(activity, SettingNoticeAdvanceActivity.class);
            notice.putExtra("INTENT_ADVANCES", event.isRing == 0 ? new long[]{-1} : festival.advances);
            startActivityForResult(notice, 1000);
        } else if (view == replyLayout) {
            AppUtils.hideKeyboard(titleInput);
            Intent repeat = new Intent(activity, SettingNoticeRepeatActivity.class);
            repeat.putExtra("INTENT_CYCLE", event.cycle);
            repeat.putExtra("INTENT_CYCLE_WEEK", event.cycleWeek);
            repeat.putExtra("INTENT_IS_NORMAL", event.isNormal);
            startActivityForResult(repeat, 2000);
        }
    }

    /**
     * An empty result turns ringing off and keeps a one-day placeholder, while a non-empty one
     * sets isRing to 2. event.advance is reset to one day either way, so saveEvent always uses a
     * one-day lead. The label is refreshed through message 2008.
     */
    public void onAdvancesChanged(long[] advances) {
        if (advances.length <= 0) {
            festival.advances = new long[]{24 * 60 * 60};
            event.isRing = 0;
        } else {
            festival.advances = advances;
            event.isRing = 2;
        }
        event.advance = 24 * 60 * 60;
        handler.sendEmptyMessage(2008);
    }

    public void onCycleChanged(int cycle, int cycleWeek) {
        event.cycle = cycle;
        event.cycleWeek = cycleWeek;
        handler.sendEmptyMessage(2009);
    }

    /**
     * lunar is 1 when the picker reports isNormal. A change to any other value clears cycle 3 and
     * its cycleWeek and refreshes the repeat label. The time label is always refreshed.
     */
    public void onDateTimeChanged(int year, int month, int day, int hour, int minute, int lunar) {
        event.startYear = year;
        event.startMonth = month;
        event.startDate = day;
        event.startHour = hour;
        event.startMinute = minute;
        if (event.isNormal != lunar) {
            event.isNormal = lunar;
            if (event.isNormal != 1) {
                if (event.cycle == 3) {
                    event.cycle = 0;
                    event.cycleWeek = 0;
                    handler.sendEmptyMessage(2009);
                }
            }
        }
        handler.sendEmptyMessage(2003);
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(titleInput);
    }

    public boolean isTitleEmpty() {
        return TextUtils.isEmpty(titleInput.getText().toString().trim());
    }

    /**
     * Also called from initViews before the other views are bound, so it touches only titleInput.
     * The keyboard is shown 100 ms later through the handler.
     */
    public void focusTitle() {
        if (titleInput != null) {
            titleInput.requestFocus();
            titleInput.setSelection(titleInput.getText().toString().trim().length());
            handler.postDelayed(new ShowKeyboardRunnable(this), 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A missing cycle extra reads as 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000: {
                    onAdvancesChanged(data.getLongArrayExtra("INTENT_RESULT"));
                    break;
                }
                case 2000: {
                    onCycleChanged(data.getIntExtra("INTENT_CYCLE", 0), data.getIntExtra("INTENT_CYCLE_WEEK", 0));
                    break;
                }
            }
        }
    }
}
