package cn.ralvitor.ecalendar.common;

/**
 * Posted to a handler so the month grid redraws on that handler's thread.
 */
class InvalidateRunnable implements Runnable {
    final MonthGridView owner;

    InvalidateRunnable(MonthGridView monthGridView) {
        owner = monthGridView;
    }

    @Override
    public void run() {
        owner.invalidate();
    }
}
