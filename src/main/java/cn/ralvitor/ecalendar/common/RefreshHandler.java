package cn.ralvitor.ecalendar.common;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final WeekViewController controller;

    RefreshHandler(WeekViewController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Preloads both neighbouring weeks around the current selection. The loading flag set
            // here is never cleared by this handler.
            case 2:
                controller.loading = true;
                controller.loadNextWeek(controller.selectedYear, controller.selectedMonth, controller.selectedDay);
                controller.loadPreviousWeek(controller.selectedYear, controller.selectedMonth, controller.selectedDay);
                break;
        }
        super.handleMessage(msg);
    }
}
