package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Message codes: 1 loads neighbouring months, 2 replaces items, 3 and 5 reload the current data
 * (without or with refresh) and then relayout, 4 shows a reward toast, 6 relayouts, 7 and 8 redraw
 * after topics or notices arrive.
 */
class MainMessageHandler extends Handler {
    final LifeDayListView owner;

    MainMessageHandler(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        ArrayList items;
        int[] dates;
        switch (msg.what) {
            case 1:
                // The previous month is loaded only once the past view has been opened. The next
                // month is always forced.
                if (owner.isPastMonth) {
                    dates = owner.previousMonth(owner.year, owner.month);
                    owner.loadMonthData(dates[0], dates[1], true);
                }

                dates = owner.nextMonth(owner.year, owner.month);
                owner.loadMonthForced(dates[0], dates[1], true);
                break;
            case 2:
                items = (ArrayList) msg.obj;
                // A null obj still redraws the existing items.
                if (items != null) {
                    owner.adapter.setItems(items);
                }

                owner.adapter.notifyDataSetChanged();
                break;
            case 3:
                owner.reloadCurrent(false);
                // Drops any queued 6 so that back-to-back reloads cause only one layout update.
                if (owner.handler.hasMessages(6)) {
                    owner.handler.removeMessages(6);
                }

                owner.handler.sendEmptyMessage(6);
                break;
            case 4:
                // The toast text is obj, then the completion text, then arg1, then the coins word,
                // in that order.
                AppUtils.showToast(ApplicationManager.appContext, String.valueOf(msg.obj) + owner.mActivity.getString(R.string.sign_task_complete) + msg.arg1 + owner.mActivity.getString(R.string.sign_coins));
                break;
            case 5:
                owner.reloadCurrent(true);
                if (owner.handler.hasMessages(6)) {
                    owner.handler.removeMessages(6);
                }

                owner.handler.sendEmptyMessage(6);
                break;
            case 6:
                owner.updateLayoutSize();
                break;
            case 7:
            case 8:
                owner.adapter.notifyDataSetChanged();
                break;
        }

        super.handleMessage(msg);
    }
}
