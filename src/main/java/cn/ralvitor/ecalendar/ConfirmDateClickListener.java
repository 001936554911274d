/*
 * Applies the date chosen in the fragment's picker dialog when its confirm button is clicked. A
 * Gregorian pick is copied as is. A lunar pick is first converted to Gregorian and rejected with a
 * toast if its year falls outside the supported range. An accepted date is written into the
 * fragment's current-date fields, the calendar is refreshed with code 2 and the dialog is
 * dismissed.
 */
package cn.ralvitor.ecalendar;

import android.view.View;
import android.widget.Toast;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar2.R;

class ConfirmDateClickListener implements View.OnClickListener {
    final MainCalendarFragment calendarFragment;

    ConfirmDateClickListener(MainCalendarFragment calendarFragment) {
        this.calendarFragment = calendarFragment;
    }

    @Override
    public void onClick(View arg0) {
        // Set before the mode check, so it is set on every click, including the rejected lunar
        // case.
        calendarFragment.datePicked = true;
        if (calendarFragment.datePickerDialog.isGongli) {
            calendarFragment.mCurrentYear = calendarFragment.datePickerDialog.year;
            calendarFragment.mCurrentMonth = calendarFragment.datePickerDialog.month;
            calendarFragment.mCurrentDay = calendarFragment.datePickerDialog.date;
            UmengStats.homeStart(calendarFragment.mActivity, "datepicker",
                    "confirmGongliClick");
        } else {
            // The result holds the Gregorian year, month and day at indices 0, 1 and 2, cast back
            // to int below.
            long[] gl = new CnNongLiManager().nongliToGongli(
                    calendarFragment.datePickerDialog.year, calendarFragment.datePickerDialog.month,
                    calendarFragment.datePickerDialog.date, false);
            // An out-of-range year leaves the current date untouched and closes the dialog without
            // refreshing.
            if (!AppUtils.isYearInRange((int) gl[0])) {
                Toast.makeText(calendarFragment.mActivity, R.string.year_area,
                        Toast.LENGTH_SHORT).show();
                calendarFragment.datePickerDialog.cancel();
                return;
            }
            calendarFragment.mCurrentYear = (int) gl[0];
            calendarFragment.mCurrentMonth = (int) gl[1];
            calendarFragment.mCurrentDay = (int) gl[2];
            UmengStats.homeStart(calendarFragment.mActivity, "datepicker",
                    "confirmNongliClick");
        }
        // The refresh runs after the date fields are written, so it sees the new date.
        calendarFragment.refreshCalendar(2);
        calendarFragment.datePickerDialog.cancel();
    }
}
