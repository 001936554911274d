package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.common.CalendarUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Checks the picked reminder time. A joined notice saves it locally, and any other notice submits
 * it to the server.
 */
class SetTimeClickListener implements View.OnClickListener {


    final PublicNoticeDetailActivity activity;

    SetTimeClickListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the hour and minute of startTime and endTime are used. All three calendars are set
        // on today's date, so only the time of day is compared. For example, 08:00 to 22:00
        // accepts 21:30 and 22:00 but rejects 22:15.
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(activity.notice.timeSetting.startTime);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMin = startCal.get(Calendar.MINUTE);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMin);
        start.set(Calendar.SECOND, 0);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(activity.notice.timeSetting.stopTime);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMin = endCal.get(Calendar.MINUTE);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMin);
        end.set(Calendar.SECOND, 0);

        Calendar current = Calendar.getInstance();
        current.set(Calendar.HOUR_OF_DAY, activity.timePicker.hour);
        current.set(Calendar.MINUTE, activity.timePicker.minute);
        current.set(Calendar.SECOND, 0);

        // The picked time of day must lie within the notice's start and end time of day
        if (start.getTimeInMillis() <= current.getTimeInMillis() && current.getTimeInMillis()
                <= end.getTimeInMillis()) {
            // Only the first time slot changes. It is written before either save path, so
            // serialize() includes it.
            activity.notice.timeSetting.hours[0] = activity.timePicker.hour;
            activity.notice.timeSetting.minutes[0] = activity.timePicker.minute;
            activity.timePicker.cancel();
            // A joined notice is rescheduled, stored, broadcast and announced here. Otherwise the
            // server reply decides which toast appears.
            if (activity.subscribedLocally) {
                CalendarUtils.refreshNotice(activity.activity, activity.notice.id);
                CalendarDbManager.getInstance(activity.activity)
                        .updatePublicNoticeTimes(activity.notice.id,
                                activity.notice.timeSetting.toJson());
                Intent ispIntent = new Intent("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_DB_CHANGE");
                activity.sendBroadcast(ispIntent);
                EventBus.getDefault().post(new DateSpec(0));
                AppUtils.showToast(activity.activity, activity.getString(R.string.set_time_success));
                activity.bindFestival();
            } else {
                activity.noticeManager.setNoticeTime(activity.notice.id, activity.activity,
                        activity.notice.timeSetting.toJson(), new SetTimeCallback(this));
            }
        } else {
            AppUtils.showToast(activity.activity, activity.getString(R.string.set_time_illegal));
        }
    }
}
