package cn.ralvitor.ecalendar.manager;

import android.view.View;

import cn.ralvitor.ecalendar.bean.CalendarEvent;

/**
 * Positive button of the delete confirmation. The item is deleted or soft-deleted before the
 * callback runs.
 */
class DeleteConfirmListener implements View.OnClickListener {
	final CalendarItemActions owner;

	final CalendarEvent model;
	final String key;
	final CalendarItemActions.ItemCallback callback;

	DeleteConfirmListener(CalendarItemActions owner, CalendarEvent model,
			String key, CalendarItemActions.ItemCallback callback) {
		this.owner = owner;
		this.model = model;
		this.key = key;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		owner.markItemFinished(this.model, this.key);

		if (callback != null) {
			callback.onResult(this.model);
		}
	}
}
