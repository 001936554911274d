package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.CalendarDataManager;

class FinishRunnable implements Runnable {
    final RecordsDetialsActivity activity;

    FinishRunnable(RecordsDetialsActivity recordsdetialsactivity) {
        activity = recordsdetialsactivity;
    }

    @Override
    public void run() {
        CalendarDataManager.clearCache();
        activity.setResult(-1);
        activity.close();
    }
}
