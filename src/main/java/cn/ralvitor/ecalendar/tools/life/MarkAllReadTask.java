package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.bean.NotifyMessage;

/**
 * 将选中的未读消息标记为已读，并清除选中状态
 */
class MarkAllReadTask implements Runnable {
	final LifeMessageActivity activity;

	MarkAllReadTask(LifeMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// isRead is used as the checked flag here. Only checked rows still at priority 1 (unread)
		// are marked read, and every row's flag is cleared.
		for (int i = 0; i < activity.messages.size(); i++) {
			NotifyMessage m = activity.messages.get(i);
			if (m.isRead && m.priority == 1) {
				activity.accountManager.markMyMessageSent(m.status);
				m.priority = 2;
				activity.reportItemEvent(m, "markAsRead");
			}
			m.isRead = false;
		}
		// Message 14 leaves edit mode and shows the success toast.
		activity.handler.sendEmptyMessage(14);
	}
}
