/*
 * Handles the detail screen's main-thread messages. Codes 2000 to 2004 redraw the content, reload
 * and redraw, query the system calendar event, set the title's minimum height, or refresh a
 * countdown.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;

class DetailsHandler extends Handler {
    final RecordsDetialsActivity activity;

    DetailsHandler(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        default:
            break;

        case 2000: // '\u07D0'
            activity.showContentByType();
            break;

        case 2001: // '\u07D1'
            // The record is reloaded from storage by its current id before the redraw, so the page
            // shows the saved data.
            activity.loadRecord(activity.details.id);
            activity.showContentByType();
            break;

        case 2002: // '\u07D2'
            activity.calendarSyncHelper.queryEvent(activity.calendarSyncCallback, activity.sysCalendarEvent.eventId,
                    activity.sysCalendarEvent.beginTime);
            break;

        case 2003: // '\u07D3'
            // The sender must put an Integer in obj; any other type fails the cast.
            Integer integer = (Integer) message.obj;
            activity.detailTitleText.setMinHeight(integer);
            break;

        case 2004: // '\u07D4'
            activity.updateCountdown();
            // The message posts itself again after one second, so the countdown keeps ticking once
            // started.
            sendEmptyMessageDelayed(2004, 1000L);
            break;
        }
    }
}
