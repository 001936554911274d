package cn.ralvitor.ecalendar.tools.todo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.repeat.HourMinuteFragment;
import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Edit screen UI keyed by msg.what: 0 list, 2 header and time, 3 date picker, 4 time picker, 101
 * keyboard change.
 */
class TodoEditHandler extends Handler {
    final TodoEditActivity activity;

    TodoEditHandler(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // redraw the sub item list
                if (activity.subItemAdapter == null) {
                    // The adapter is created on the first redraw and reused after that.
                    activity.subItemAdapter = activity.new SubItemAdapter();
                    activity.subItemList.setAdapter(activity.subItemAdapter);
                } else {
                    activity.subItemAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // refresh title, done state and time
                String title = activity.titleEdit.getText().toString().trim();
                // An empty title field keeps the stored title rather than blanking it.
                if (!TextUtils.isEmpty(title)) {
                    activity.todoRecord.title = title;
                }
                activity.titleEdit.setText(activity.todoRecord.title);
                activity.titleEdit.setSelection(activity.todoRecord.title.length());

                if (activity.todoRecord.todoBean.isDone == 1) {
                    activity.checkIcon.setImageResource(R.drawable.check_box_sel);
                } else {
                    activity.checkIcon.setImageResource(R.drawable.check_box_bg);
                }

                // A non-zero time type shows the due date and time row; 0 shows the plain row.
                if (activity.todoRecord.isRing != 0) {
                    activity.repeatDateText.setText(activity.formatDate(activity.dueYear, activity.dueMonth,
                        activity.dueDate, activity.lunarFlag == 1));
                    activity.repeatTimeText.setText(AppUtils.formatHourMinute(activity.dueHour, activity.dueMinute));
                    activity.repeatLayout.setVisibility(View.VISIBLE);
                    activity.normalLayout.setVisibility(View.GONE);
                } else {
                    activity.repeatLayout.setVisibility(View.GONE);
                    activity.normalLayout.setVisibility(View.VISIBLE);
                }
                // The date and time labels are refreshed even while their row is hidden.
                activity.dateText.setText(activity.formatDate(activity.dueYear, activity.dueMonth, activity.dueDate,
                    activity.lunarFlag == 1));
                activity.timeText.setText(AppUtils.padTwoDigits(activity.dueHour) + ":" + AppUtils.padTwoDigits(
                    activity.dueMinute));
                break;
            case 101:
                // keyboard state changed, arg1 == 1 when hidden
                if (msg.arg1 == 1) {
                    // Pickers requested while the keyboard was up open once it hides, and each
                    // flag is used only once. If both are pending, 3 is queued last and its picker
                    // replaces the time picker.
                    if (activity.pendingTimePicker) {
                        activity.pendingTimePicker = false;
                        activity.handler.sendEmptyMessage(4);
                    }
                    if (activity.pendingDatePicker) {
                        activity.pendingDatePicker = false;
                        activity.handler.sendEmptyMessage(3);
                    }
                } else {
                    // When the keyboard is shown, the picker panel is hidden.
                    activity.pickerLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                // show the date picker
                activity.pickerLayout.setVisibility(View.VISIBLE);
                activity.dateTab.setBackgroundColor(activity.getResources().getColor(R.color.light_blue));
                activity.timeTab.setBackgroundColor(Color.WHITE);
                // With no time set yet, the picker starts at today. Calendar.MONTH is 0-based, so
                // January's 0 becomes 1.
                if (activity.todoRecord.isRing == 0) {
                    Calendar c = Calendar.getInstance();
                    activity.datePicker = SolarPickerFragment.newInstance(true, true, false, false,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                    activity.dateText.setText(activity.formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH), true));
                    activity.timeText.setText(c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
                } else {
                    // A due year of 0 seeds the picker with the record's start year.
                    activity.datePicker = SolarPickerFragment.newInstance(activity.lunarFlag == 1, true,
                        activity.dueYear == 0, false, activity.dueYear == 0 ? activity.todoRecord.startYear
                            : activity.dueYear, activity.dueMonth, activity.dueDate);
                }
                activity.datePicker.setListener(new TodoDatePickedListener(this));
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The date and time pickers share one container, and replace leaves only one of
                // them in it.
                fragmentTransaction.replace(R.id.layout_container, activity.datePicker);
                // Allows the swap even after state was saved, at the cost of losing it on restore.
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case 4:
                // show the time picker
                activity.pickerLayout.setVisibility(View.VISIBLE);
                activity.dateTab.setBackgroundColor(Color.WHITE);
                activity.timeTab.setBackgroundColor(activity.getResources().getColor(R.color.light_blue));
                activity.timePicker = HourMinuteFragment.newInstance("HourMinuteFragment");
                // The time picker is seeded with the current due time.
                activity.timePicker.setTime(activity.dueHour, activity.dueMinute);
                activity.timePicker.setOnTimeSetListener(new TodoTimePickedListener(this));

                FragmentManager fm2 = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction2 = fm2.beginTransaction();
                fragmentTransaction2.replace(R.id.layout_container, activity.timePicker);
                fragmentTransaction2.commitAllowingStateLoss();
                break;
        }
    }
}
