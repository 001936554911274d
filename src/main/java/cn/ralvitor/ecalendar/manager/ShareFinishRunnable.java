package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.CalendarDataManager;

/**
 * Completion step of a system calendar deletion. It clears cached calendar data, then notifies the
 * callback if present, then updates the reminder with the model's flag.
 */
class ShareFinishRunnable implements Runnable {
	final CalendarItemActions owner;

	final CalendarItemActions.ItemCallback callback;
	final CalendarEvent model;

	ShareFinishRunnable(CalendarItemActions owner, CalendarItemActions.ItemCallback callback,
			CalendarEvent model) {
		this.owner = owner;
		this.callback = callback;
		this.model = model;
	}

	@Override
	public void run() {
		CalendarDataManager.clearCache();

		if (callback != null) {
			callback.onResult(model);
		}

		ReminderManager.getInstance(ApplicationManager.appContext)
				.updateReminder(model.id, model.flag, model.lineType,
						model.subCatId);
	}
}
