package cn.ralvitor.ecalendar;

class PastReloadRunnable implements Runnable {
    final PastClickListener owner;

    PastReloadRunnable(PastClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        // Year and month are read when this runs, not at click time.
        int[] time = owner.owner.previousMonth(owner.owner.year, owner.owner.month);
        owner.owner.loadMonthData(time[0], time[1], true);
    }
}
