package cn.ralvitor.ecalendar.settings;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * Switches all dated items between the two calendar types and redraws the list.
 */
class LunarToggleClickListener implements View.OnClickListener {
    final CalendarImportBirthdayView activity;

    LunarToggleClickListener(final CalendarImportBirthdayView activity) {
        this.activity = activity;
    }

    public void onClick(final View v) {
        // Message 1000 is sent before any change. Message 1002 follows only while busy, and 1001
        // always comes last.
        this.activity.handler.sendEmptyMessage(1000);
        if (this.activity.firstLoad) {
            this.activity.firstLoad = false;
            this.activity.allNormalText.setBackgroundResource(R.drawable.btn_nl_off);
            for (int len = this.activity.contactItems.size(), i = 0; i < len; ++i) {
                // Items with year 0 keep their calendarType in both directions.
                if (this.activity.contactItems.get(i).year != 0) {
                    this.activity.contactItems.get(i).calendarType = 0;
                }
            }
            // The adapter is created on first use. In both cases setData receives the same
            // contactItems list.
            if (this.activity.adapter != null) {
                this.activity.adapter.setContacts(this.activity.contactItems);
            } else {
                this.activity.adapter = this.activity.new ContactAdapter();
                this.activity.adapter.setContacts(this.activity.contactItems);
                this.activity.contactList.setAdapter(this.activity.adapter);
            }
        } else {
            this.activity.firstLoad = true;
            this.activity.allNormalText.setBackgroundResource(R.drawable.btn_gl_on);
            for (int len = this.activity.contactItems.size(), i = 0; i < len; ++i) {
                if (this.activity.contactItems.get(i).year != 0) {
                    this.activity.contactItems.get(i).calendarType = 1;
                }
            }
            if (this.activity.adapter != null) {
                this.activity.adapter.setContacts(this.activity.contactItems);
            } else {
                this.activity.adapter = this.activity.new ContactAdapter();
                this.activity.adapter.setContacts(this.activity.contactItems);
                this.activity.contactList.setAdapter(this.activity.adapter);
            }
        }
        if (this.activity.busy) {
            this.activity.handler.sendEmptyMessage(1002);
        }
        this.activity.handler.sendEmptyMessage(1001);
    }
}
