package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.bean.BirthdayItem;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Deletes the item's event when it has a positive id. On success it sets eventId to -1 and sends
 * message 3.
 */
class DeleteFestivalTask implements Runnable {
    final ContactBirthdayCard card;
    final BirthdayItem item;

    DeleteFestivalTask(ContactBirthdayCard contactbirthdaycard, BirthdayItem birthdayitem) {
        card = contactbirthdaycard;
        item = birthdayitem;
    }

    @Override
    public void run() {
        CalendarDbManager calendardbmanager = CalendarDbManager.getInstance(card.activity);
        if (item.noticeId > 0L) {
            // eventId is narrowed to int for deleteEvent.
            int i = calendardbmanager.deleteEvent((int) item.noticeId);
            if (i > 0) {
                item.noticeId = -1L;
                card.handler.sendEmptyMessage(3);
            }
        }
    }
}
