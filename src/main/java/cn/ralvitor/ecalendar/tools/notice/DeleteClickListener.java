package cn.ralvitor.ecalendar.tools.notice;

import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

class DeleteClickListener implements View.OnClickListener {
	final NoticeDetailActivity activity;
	DeleteClickListener(NoticeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CalendarDbManager db = CalendarDbManager.getInstance(activity);

		// events never synced to the server are deleted outright, others are only flagged
		if(TextUtils.isEmpty(activity.detail.serverId)){
			db.deleteEvent(activity.detail.id);
		}else{
			// Flag 7 with 0 is written to the stored row, so the deletion can reach the server on
			// a later sync.
			db.updateEventFlagsById(activity.detail.id, 7, 0);
		}

		// The result is set before close() so the caller learns of the deletion.
		activity.finishWithResult(true, false);
		UmengStats.eventsStartWithSuffix(activity.getApplicationContext(), "detail",
				activity.trackingKey, "DeleteClick");

		activity.close();
	}
}
