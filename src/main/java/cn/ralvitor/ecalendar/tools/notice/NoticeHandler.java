package cn.ralvitor.ecalendar.tools.notice;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Updates the fragment's labels. Codes 2008 (reminder), 2009 (cycle) and 2003 (date/time) must
 * match those the fragment sends. The handler runs on the looper of the thread that constructed
 * the fragment.
 */
class NoticeHandler extends Handler {
	final MemorialFragment fragment;

	NoticeHandler(MemorialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 更新提前提醒
		case 2008:
			if (fragment.event.isRing == 0) {
				fragment.noticeText.setText(fragment.mContext.getResources().getString(R.string.noNotice));
			} else {
				fragment.noticeText.setText(NotebookUtils.getNoticeNames(fragment.festival.advances));
			}
			break;
		case 2009:
			// 循环周期
			fragment.replyText.setText(AppUtils.getCycleText(fragment.event.cycle, fragment.event.cycleWeek));
			break;
		case 2003:
			fragment.timeText.setText(NotebookUtils.formatDate(fragment.event.startYear, fragment.event.startMonth, fragment.event.startDate, fragment.event.isNormal == 1) + " "
					+ AppUtils.formatTime(fragment.event.startHour, fragment.event.startMinute));

			break;
		default:
			break;
		}
	}
}
