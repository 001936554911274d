package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Posted after the current month's items are put, so scrolling to the selected date can find them.
 */
class SelectLogRunnable implements Runnable {
    final MonthDataCallback owner;

    SelectLogRunnable(MonthDataCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        AppUtils.logDebug("setSelect: " + owner.owner.year + "-" + owner.owner.month + "-" + owner.owner.day);
        owner.owner.scrollToDate();
    }
}
