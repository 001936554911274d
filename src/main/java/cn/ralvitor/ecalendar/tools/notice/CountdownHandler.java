package cn.ralvitor.ecalendar.tools.notice;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Created by the fragment's field initializer, so it runs on that thread's Looper and holds a
 * strong reference to the fragment. Codes 2003, 2008 and 2009 refresh the time, notice and repeat
 * labels and must match the senders. Other codes are ignored.
 */
class CountdownHandler extends Handler {
    final AddCountdownFragment fragment;

    CountdownHandler(AddCountdownFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2003: {
                fragment.timeText.setText(NotebookUtils
                        .formatDate(fragment.event.startYear, fragment.event.startMonth, fragment.event.startDate, fragment.event.isNormal == 1) + " " + AppUtils.formatTime(fragment.event.startHour,
                        fragment.event.startMinute));
                break;
            }
            case 2008: {
                if (fragment.event.isRing == 0) {
                    fragment.noticeText.setText(fragment.context.getResources().getString(R.string.noNotice));
                } else {
                    fragment.noticeText.setText(NotebookUtils.getNoticeNames(fragment.festival.advances));
                }
                break;
            }
            case 2009: {
                fragment.replyText.setText(AppUtils.getCycleText(fragment.event.cycle, fragment.event.cycleWeek));
                break;
            }
        }
    }
}
