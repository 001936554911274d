package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

/**
 * Jumps back to today's stored date. The today button is hidden because the shown date now equals
 * today.
 */
class TodayClickListener implements View.OnClickListener {
    final AlmanacActivity activity;

    TodayClickListener(AlmanacActivity almanacActivity) {
        this.activity = almanacActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.datePickerDialog.cancel();
        this.activity.year = this.activity.todayYear;
        this.activity.month = this.activity.todayMonth;
        this.activity.day = this.activity.todayDay;
        this.activity.updateAlmanacDate();
        this.activity.updateTitleText(this.activity.selectedDate);
        this.activity.todayButton.setVisibility(View.GONE);
    }
}
