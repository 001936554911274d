package cn.ralvitor.ecalendar.tools.life;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.bean.NotifyMessage;

/**
 * 删除选中消息
 */
class DeleteCheckedTask implements Runnable {
	final LifeMessageActivity activity;

	DeleteCheckedTask(LifeMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Iterates a shallow copy so that removing from messages does not shift the indices still
		// being walked.
		ArrayList<NotifyMessage> tempMessages = (ArrayList<NotifyMessage>) activity.messages.clone();
		for (int i = 0; i < tempMessages.size(); i++) {
			NotifyMessage m = tempMessages.get(i);
			if (m.isRead) {
				// Counts each deletion.
				activity.deletedCount++;
				activity.accountManager.deleteMyMessage(m.status);
				activity.messages.remove(activity.messages.indexOf(m));
				activity.reportItemEvent(m, "delete");
			}
		}
		// Message 15 leaves edit mode and reloads if the list is now short.
		activity.handler.sendEmptyMessage(15);
	}
}
