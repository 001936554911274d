package cn.ralvitor.ecalendar.tools.share;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Schedules a delayed share at the time the user entered, in the form yyyyMMddHHmm.
 */
class DelayShareThread extends Thread {

    private ShareActionCallback owner;
    private String dateText;

    DelayShareThread(ShareActionCallback shareActionCallback, String dateText) {
        owner = shareActionCallback;
        this.dateText = dateText;
    }

    @Override
    public void run() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date userSelDate = format.parse(dateText);
            owner.activity.delayTime = userSelDate.getTime();
            Date curDate = new Date(System.currentTimeMillis());
            // Only hour and minute are compared with now. A time earlier than now moves forward
            // one day (86400000 ms) and sets isTomorrow. At 18:30, input 18:10 becomes 18:10 the
            // next day, while 18:30 itself stays today.
            int userHour = userSelDate.getHours();
            int userMinute = userSelDate.getMinutes();
            int curHour = curDate.getHours();
            int curMinute = curDate.getMinutes();
            if (userHour > curHour) {
                owner.activity.isTomorrow = false;
            } else if (userHour == curHour) {
                if (userMinute < curMinute) {
                    owner.activity.delayTime = owner.activity.delayTime + 86400000L;
                    owner.activity.isTomorrow = true;
                } else {
                    owner.activity.isTomorrow = false;
                }
            } else if (userHour < curHour) {
                owner.activity.delayTime = owner.activity.delayTime + 86400000L;
                owner.activity.isTomorrow = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String delayedType = owner.activity.getDelayShareTypes();
        owner.activity.shareContent = owner.activity.contentEdit.getText().toString().trim();
        // save delayed share
        CalendarDbManager.getInstance(owner.activity.getApplicationContext()).saveDelayedShare(
                owner.activity.shareContent,
                owner.activity.delayTime, delayedType,
                owner.activity.attachment);
        // The time is both the extra and the request code, cast to int, so alarms for different
        // times get separate PendingIntents.
        Intent intent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DELAY_SHARE");
        intent.putExtra("time", owner.activity.delayTime);
        PendingIntent deliveryIntent = PendingIntent.getBroadcast(owner.activity,
                (int) owner.activity.delayTime, intent, 0);
        AlarmManager alarmMgr = (AlarmManager) owner.activity
                .getSystemService(Context.ALARM_SERVICE);
        // set alarm
        AppUtils.setAlarm(alarmMgr, AlarmManager.RTC_WAKEUP, owner.activity.delayTime, deliveryIntent);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String mh = timeFormat.format(new Date(owner.activity.delayTime));
        String tomorrow = "";
        if (owner.activity.isTomorrow) {
            tomorrow = owner.activity.getString(R.string.tomorrow);
        }
        // Message 8 carries the confirmation text for the activity handler, with the tomorrow
        // label and the HH:mm time.
        Message message = new Message();
        message.what = 8;
        message.obj = owner.activity.getString(R.string.more_share_36)
                + tomorrow + mh
                + owner.activity.getString(R.string.task_send_msg_ok);
        owner.activity.handler.sendMessage(message);
    }
}
