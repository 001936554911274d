package cn.ralvitor.ecalendar.tools.alarm;

import android.os.Handler;
import android.os.Message;

class AlarmHandler extends Handler {
    final AlarmFragment alarmActivity;
    AlarmHandler(AlarmFragment fragment) {
        alarmActivity = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what 2 replaces the shown alarms with loadedItems; what 3 only redraws.
        switch (msg.what) {
            case 2: {
                alarmActivity.alarmItems.clear();
                alarmActivity.alarmItems.addAll(alarmActivity.loadedItems);
                // The adapter is created lazily on the first load; later loads only notify it.
                if (alarmActivity.adapter == null) {
                    alarmActivity.adapter = alarmActivity.new AlarmAdapter();
                    alarmActivity.alarmList.setAdapter(alarmActivity.adapter);
                } else {
                    alarmActivity.adapter.notifyDataSetChanged();
                }
                alarmActivity.refreshView();
                // Cleared only after a full reload.
                alarmActivity.closing = false;
                break;
            }
            case 3: {
                alarmActivity.refreshView();
                break;
            }
            default:
                break;
        }
    }
}
