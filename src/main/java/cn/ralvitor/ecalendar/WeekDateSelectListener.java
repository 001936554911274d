package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.content.Intent;

import cn.ralvitor.ecalendar.bean.DayInfo;

class WeekDateSelectListener implements ActionCallback {
    final WeekActivity activity;

    WeekDateSelectListener(WeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onToggle(boolean enabled) {
    }

    @Override
    public void onDateChanged(int type, int action, int year, int month, int date, String first, String second, String third) {
        // The date is always recorded. Only type 0 with action 1 also returns it as RESULT_OK
        // and closes.
        this.activity.viewYear = year;
        this.activity.viewMonth = month;
        this.activity.viewDate = date;
        if (type == 0 && action == 1) {
            Intent intent = new Intent();
            intent.putExtra("year", this.activity.viewYear);
            intent.putExtra("month", this.activity.viewMonth);
            intent.putExtra("date", this.activity.viewDate);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.close();
        }

    }

    @Override
    public void onDateSelected(DayInfo day) {
    }
}
