package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.view.View;

/**
 * Confirms the birthday screen.
 */
class ConfirmClickListener implements View.OnClickListener {
    final cn.ralvitor.ecalendar.settings.CalendarImportBirthdayView activity;

    ConfirmClickListener(CalendarImportBirthdayView activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Closes the host activity when isAllSelected reports true. Otherwise it starts the
        // import.
        if (this.activity.isAllSelected()) {
            ((Activity) this.activity.context).finish();
        } else {
            this.activity.onImportClick();
        }
    }
}
