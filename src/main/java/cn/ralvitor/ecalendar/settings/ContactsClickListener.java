package cn.ralvitor.ecalendar.settings;

import android.os.Build;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Reloads contacts for the birthday list.
 */
class ContactsClickListener implements View.OnClickListener {
    final cn.ralvitor.ecalendar.settings.CalendarImportBirthdayView activity;

    ContactsClickListener(final CalendarImportBirthdayView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.noDataLayout.setVisibility(View.GONE);
        this.activity.getContacts_birthday();
        // The full contact query runs only with the contact permission and SDK_INT 5 or higher.
        // getContacts_birthday runs regardless.
        if ((AppUtils.hasContactPermission(this.activity.context)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            this.activity.getContacts();
        }
    }
}
