package cn.ralvitor.ecalendar.tools.record;

/**
 * Count update listener for displaying counts of various events.
 */
class CountUpdateListener implements CountCallback {
    final NoticeManagerFragment host;

    CountUpdateListener(NoticeManagerFragment host) {
        this.host = host;
    }

    /**
     * Each slot stores its count on the matching item when that item exists, then restarts the 500
     * ms timer for message 7. Seven callbacks arriving within 500 ms of each other yield one
     * message, sent 500 ms after the last. A missing item still restarts the timer.
     */
    @Override
    public void onFirstCount(int count, String content) {
        if (host.noteItem != null) {
            host.noteItem.sortOrder = count;
            host.noteItem.subtitle = content;
        }
        // Removing first keeps at most one message 7 pending.
        host.handler.removeMessages(7);
        host.handler.sendEmptyMessageDelayed(7, 500);
    }

    @Override
    public void onSecondCount(int count, String content) {
        if (host.scheduleItem != null) {
            host.scheduleItem.sortOrder = count;
            host.scheduleItem.subtitle = content;
        }
        host.handler.removeMessages(7);
        host.handler.sendEmptyMessageDelayed(7, 500);
    }

    @Override
    public void onThirdCount(int count, String content) {
        if (host.birthdayItem != null) {
            host.birthdayItem.sortOrder = count;
            host.birthdayItem.subtitle = content;
        }
        host.handler.removeMessages(7);
        host.handler.sendEmptyMessageDelayed(7, 500);
    }

    @Override
    public void onFourthCount(int count, String content) {
        if (host.festivalItem != null) {
            host.festivalItem.sortOrder = count;
            host.festivalItem.subtitle = content;
        }
        host.handler.removeMessages(7);
        host.handler.sendEmptyMessageDelayed(7, 500);
    }

    @Override
    public void onFifthCount(int count, String content) {
        if (host.todoItem != null) {
            host.todoItem.sortOrder = count;
            host.todoItem.subtitle = content;
        }
        host.handler.removeMessages(7);
        host.handler.sendEmptyMessageDelayed(7, 500);
    }

    @Override
    public void onSixthCount(int count, String content) {
        if (host.alarmItem != null) {
            host.alarmItem.sortOrder = count;
            host.alarmItem.subtitle = content;
        }
        host.handler.removeMessages(7);
        host.handler.sendEmptyMessageDelayed(7, 500);
    }

    @Override
    public void onSeventhCount(int count, String content) {
        if (host.publicNoticeItem != null) {
            host.publicNoticeItem.sortOrder = count;
            host.publicNoticeItem.subtitle = content;
        }
        host.handler.removeMessages(7);
        host.handler.sendEmptyMessageDelayed(7, 500);
    }
}
