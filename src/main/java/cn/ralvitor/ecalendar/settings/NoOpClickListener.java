package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * Does nothing, but setting it makes the view clickable, so it consumes taps.
 */
class NoOpClickListener implements View.OnClickListener {
    final cn.ralvitor.ecalendar.settings.CalendarImportBirthdayView view;

    NoOpClickListener(final CalendarImportBirthdayView view) {
        this.view = view;
    }

    public void onClick(final View v) {
    }
}
