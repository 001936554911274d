package cn.ralvitor.ecalendar.settings;

import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.sync.SynService;

import java.util.ArrayList;

/**
 * Removes events that repeat an earlier event's title, year, month, day and cycle. Reports the
 * count to the activity handler.
 */
class DuplicateDataThread extends Thread {

	final AccountAndDataActivity activity;

	DuplicateDataThread(AccountAndDataActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		ArrayList events = new ArrayList();
		CalendarDbManager calendardbmanager = CalendarDbManager.getInstance(activity);
		Cursor cursor = calendardbmanager.queryEvents(-4);
		// Column indexes 0–2 and 6–9 must match the column order of queryEvents.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ExtendedEvent extendedevent = new ExtendedEvent();
				extendedevent.id = cursor.getInt(0);
				extendedevent.serverId = cursor.getString(1);
				extendedevent.title = cursor.getString(2);
				extendedevent.startYear = cursor.getInt(6);
				extendedevent.startMonth = cursor.getInt(7);
				extendedevent.startDate = cursor.getInt(8);
				extendedevent.cycle = cursor.getInt(9);
				events.add(extendedevent);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		int duplicateCount = 0;
		// With fewer than two events nothing is compared, and message 9 is sent.
		if (events.size() > 1) {
			int j = 0;
			do {
				if (j >= events.size())
					break;
				ExtendedEvent event = (ExtendedEvent) events
						.get(j);
				for (int k = j + 1; k < events.size(); k++) {
					ExtendedEvent otherEvent = (ExtendedEvent) events
							.get(k);
					// Pairs already marked with flag 7 are skipped on both sides, so each copy
					// counts once. For example, three identical events A, B, C: j=0 marks B and C
					// (count 2), then B and C are skipped.
					if (event.flag == 7 || otherEvent.flag == 7
							|| !event.title.equals(otherEvent.title)
									|| event.startYear != otherEvent.startYear
									|| event.startMonth != otherEvent.startMonth
									|| event.startDate != otherEvent.startDate
									|| event.cycle != otherEvent.cycle) {
						continue;
					}
					// events never synced are deleted locally, synced ones are flagged as deleted
					if (TextUtils.isEmpty(otherEvent.serverId)) {

						otherEvent.flag = 7;
						calendardbmanager
								.deleteEvent(((ExtendedEvent) events.get(k)).id);
					} else {

						otherEvent.flag = 7;
						calendardbmanager.updateEventFlagsById(
								((ExtendedEvent) events.get(k)).id, 7, 0);
					}
					// Counts each removed or flagged copy. The first occurrence is always kept.
					duplicateCount++;
				}

				j++;
			} while (true);

		}
		// A positive count sends message 10 with the count in arg1 and then asks for a sync if
		// needed. Zero sends message 9.
		if (duplicateCount > 0) {
			Message message = activity.handler.obtainMessage();
			message.what = 10;
			message.arg1 = duplicateCount;
			activity.handler.sendMessage(message);
			SynService.startSyncIfNeeded(activity);
		} else {

			activity.handler.sendEmptyMessage(9);
		}
	}
}
