package cn.ralvitor.ecalendar.service;

import android.content.Context;

import cn.ralvitor.ecalendar.common.Constants;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;

import java.util.ArrayList;

/**
 * Like AlarmStartTask, but it also sets AlarmsReceiver.isProcessing when it finishes.
 */
class AlarmBroadcastTask implements Runnable {
  final Context context;
  final AlarmsReceiver receiver;

  AlarmBroadcastTask(AlarmsReceiver receiver, Context context) {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  public void run() {
    this.receiver.alarmManagerHelper.refresh(false);
    ArrayList<AlarmRecordBean> alarms = this.receiver.alarmManagerHelper.getAlarms();

    if (alarms.size() != 0) {
      for (AlarmRecordBean alarm : alarms) {
        MLog.d(Constants.noticeInBackground, "闹钟", "☆alarm☆--开启下一个闹钟:(id-" + alarm.id + ")" + alarm.catId + ":" + alarm.title + "---其他信息:--间隔" + alarm.jiangeDays + "天-----提醒时间：" + alarm.nextYear + "-" + alarm.nextMonth + "-" + alarm.nextDate + "(" + alarm.nextHour + ":" + alarm.nextMinute + ")");

        MLog.d(Constants.noticeInBackground, "闹钟", "接收到闹钟广播");
        this.receiver.scheduleAlarm(this.context, alarm, false);
      }
    }
    // Set to true after the loop, even when no alarm was scheduled. Nothing in this task sets it
    // back.
    AlarmsReceiver.isProcessing = true;
  }
}
