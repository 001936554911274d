package cn.ralvitor.ecalendar.remind;

class DetailDeliverRunnable implements Runnable {
    final DetailCallback owner;
    final Object result;

    DetailDeliverRunnable(DetailCallback callback, Object obj) {
        owner = callback;
        result = obj;
    }

    @Override
    public void run() {
        // result may be a CalendarEvent or a PublicNoticeItem, because the requester shares this
        // callback.
        owner.owner.view.showDateInfo(result);
    }
}
