package cn.ralvitor.ecalendar.service;

import android.content.Context;

import cn.ralvitor.ecalendar.common.Constants;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;

import java.util.ArrayList;

/**
 * Reloads the alarm list and schedules every entry with the flag false.
 */
class AlarmStartTask implements Runnable {
  final Context context;
  final AlarmsReceiver receiver;

  AlarmStartTask(AlarmsReceiver receiver, Context context) {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  public void run() {
    // The list is read only after refresh(false) has run.
    this.receiver.alarmManagerHelper.refresh(false);
    ArrayList<AlarmRecordBean> alarms = this.receiver.alarmManagerHelper.getAlarms();

    // getAlarms must not return null, or size() throws.
    if (alarms.size() != 0) {
      for (AlarmRecordBean alarm : alarms) {
        MLog.d(Constants.noticeInBackground, "闹钟", "☆alarm☆--开启下一个闹钟:(id:" + alarm.id + ",标题：" + alarm.title + ")___其他信息:间隔" + alarm.jiangeDays + "天，提醒时间：" + alarm.nextYear + "年" + alarm.nextMonth + "月" + alarm.nextDate + "日(" + alarm.nextHour + ":" + alarm.nextMinute + ")");

        this.receiver.scheduleAlarm(this.context, alarm, false);
      }
    }
  }
}
