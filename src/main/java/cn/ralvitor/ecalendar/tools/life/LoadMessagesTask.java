package cn.ralvitor.ecalendar.tools.life;

import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.ArrayList;

class LoadMessagesTask implements Runnable {
    private final LifeMessageActivity host;

    LoadMessagesTask(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The first page resets deletedCount to 0 before it is used in the query.
        if (host.pageNumber == 1)
            host.deletedCount = 0;
        Cursor messageCursor = host.accountManager.queryMessages(host.pageNumber, host.deletedCount);
        try {
            ArrayList<NotifyMessage> msgs = new ArrayList<>();
            if (messageCursor != null && messageCursor.moveToFirst()) {
                host.isRefreshable = true;
                do {
                    NotifyMessage msg = new NotifyMessage();
                    // Column order is status, lastTime (text parsed to long), type, duration,
                    // priority, then the JSON body. A non-numeric lastTime throws out of the task.
                    msg.status = messageCursor.getInt(0);
                    msg.lastTime = Long.parseLong(messageCursor.getString(1));
                    msg.type = messageCursor.getInt(2);
                    msg.duration = messageCursor.getLong(3);
                    msg.priority = messageCursor.getInt(4);
                    msg.fromJson(messageCursor.getString(5));
                    msg.unusedStr = AppUtils.formatTime(msg.duration, host.dateFormat);
                    msgs.add(msg);
                } while (messageCursor.moveToNext());
                // Message 3 delivers the page. Message 8 means a later page came back empty.
                host.handler.obtainMessage(3, msgs).sendToTarget();
            } else {
                host.hasMore = false;
                if (host.pageNumber == 1) {
                    host.isRefreshable = false;
                    // On an empty first page, message 4 goes out only when hasMoreData was already
                    // false. Otherwise the flag is just cleared.
                    if (host.hasMoreData) {
                        host.hasMoreData = false;
                    } else {
                        host.handler.sendEmptyMessage(4);
                    }
                } else {
                    host.handler.sendEmptyMessage(8);
                }
            }
        } finally {
            // The cursor is closed whether or not reading succeeded.
            if (messageCursor != null) {
                messageCursor.close();
            }
        }
    }
}
