package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

class DateConfirmClickListener implements View.OnClickListener {
    final AlmanacActivity activity;

    DateConfirmClickListener(AlmanacActivity almanacActivity) {
        this.activity = almanacActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.datePickerDialog.cancel();
        // With isLunar set, the picker values are copied as they are. Otherwise they pass through
        // nongliToGongli, whose result holds year, month and day at indices 0 to 2.
        if (this.activity.datePickerDialog.isLunar) {
            this.activity.year = this.activity.datePickerDialog.year;
            this.activity.month = this.activity.datePickerDialog.month;
            this.activity.day = this.activity.datePickerDialog.day;
        } else {
            long[] gongli = new CnNongLiManager().nongliToGongli(this.activity.datePickerDialog.year, this.activity.datePickerDialog.month, this.activity.datePickerDialog.day, false);
            this.activity.year = (int) gongli[0];
            this.activity.month = (int) gongli[1];
            this.activity.day = (int) gongli[2];
        }
        // The date fields must be set before these two calls, which rebuild the view and the
        // title.
        this.activity.updateAlmanacDate();
        this.activity.updateTitleText(this.activity.selectedDate);
        // The today button is hidden only when all three parts equal today's date.
        if (this.activity.todayDay == this.activity.day && this.activity.todayMonth == this.activity.month && this.activity.todayYear == this.activity.year) {
            this.activity.todayButton.setVisibility(View.GONE);
        } else {
            this.activity.todayButton.setVisibility(View.VISIBLE);
        }
    }
}
