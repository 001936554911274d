package cn.ralvitor.ecalendar.remind;

class ListDeliverRunnable implements Runnable {
    final ListCallback owner;
    final Object result;

    ListDeliverRunnable(ListCallback callback, Object obj) {
        owner = callback;
        result = obj;
    }

    @Override
    public void run() {
        // result may be a PublicNoticeItem or a CalendarEvent, because the requester shares this
        // callback.
        owner.owner.view.showDateInfo(result);
    }
}
