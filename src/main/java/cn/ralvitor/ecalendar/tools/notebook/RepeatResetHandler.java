package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;

class RepeatResetHandler extends Handler {

    final SettingNoticeRepeatActivity activity;

    RepeatResetHandler(SettingNoticeRepeatActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2000:
                activity.cycle = 3;
                activity.cycleWeek = activity.encodeDays(activity.selectedDays);
                activity.customRepeatText.setText(AppUtils.getCycleLabel(activity.cycle, activity.cycleWeek));

                for (int i = 0; i < activity.items.size(); i++) {
                    activity.items.get(i).selected = false;
                }
                activity.adapter.setItems(activity.items);
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
