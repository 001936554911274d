package cn.ralvitor.ecalendar.sign;

import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;

class RemindTimeConfirmListener implements View.OnClickListener {

    final RemindItemClickListener parent;

    RemindTimeConfirmListener(RemindItemClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.hour = parent.activity.wheelPicker.selectedHour;
        parent.activity.minute = parent.activity.wheelPicker.selectedMinute;
        // Saved as minutes since midnight, e.g. 7:45 gives 465. This must happen before
        // scheduleNotice reads it.
        parent.activity.settings.setCreditTaskNoticeTime(parent.activity.hour * 60 + parent.activity.minute);
        parent.activity.timeText.setText(AppUtils.formatTime(parent.activity.hour, parent.activity.minute));
        CreditNoticeScheduler.getInstance(ApplicationManager.appContext).scheduleNotice();
        parent.activity.wheelPicker.cancel();
    }
}
