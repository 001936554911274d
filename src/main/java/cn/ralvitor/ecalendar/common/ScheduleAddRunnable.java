package cn.ralvitor.ecalendar.common;

import android.content.Context;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.ReminderManager;

/* package */ class ScheduleAddRunnable implements Runnable {

	final ShareEventImporter importer;
	final Context context;
	final int eventId;
	final CalendarEvent event;

	ScheduleAddRunnable(ShareEventImporter importer, Context context, int eventId, CalendarEvent event) {
		this.importer = importer;
		this.context = context;
		this.eventId = eventId;
		this.event = event;
	}

	@Override
	public void run() {
		// eventId is the row id from the insert. The event is the same object that was inserted,
		// so its lineType and subCatId match what was stored.
		ReminderManager.getInstance(context).scheduleReminder(eventId, 5, event.lineType, event.subCatId);
	}
}
