package cn.ralvitor.ecalendar.tools.almanac;

class UiRefreshRunnable implements Runnable {
    final UiRefreshTask outer;

    UiRefreshRunnable(UiRefreshTask task) {
        this.outer = task;
    }

    @Override
    public void run() {
        // Same order as the date listeners: the almanac first, then the title from selectedDate.
        this.outer.activity.updateAlmanacDate();
        this.outer.activity.updateTitleText(this.outer.activity.selectedDate);
    }
}
