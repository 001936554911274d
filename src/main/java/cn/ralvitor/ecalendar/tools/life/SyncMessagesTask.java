package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.notebook.SocialMessageApi;

import java.util.ArrayList;

class SyncMessagesTask implements Runnable {
    private final LifeMessageActivity host;

    SyncMessagesTask(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!AppUtils.isNetworkAvailable(host)) {
            // With no network, message 9 is the only thing sent.
            host.handler.sendEmptyMessage(9);
        } else {
            if (!host.isRefreshable)
                host.handler.sendEmptyMessage(10);
            if (host.socialMessageApi == null)
                host.socialMessageApi = SocialMessageApi.getInstance();
            String stopTime = ECalendarPrefs.getInstance(host.context).getLastGetMsgStopTime();
            ArrayList<NotifyMessage> list = host.socialMessageApi.getMessageList(host, stopTime);
            if (list != null) {
                if (list.size() > 0) {
                    // The largest duration in the batch becomes the next stop time. For example,
                    // durations 5, 9 and 7 store "9". An empty batch leaves it unchanged.
                    long time = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (time < list.get(i).duration) {
                            time = list.get(i).duration;
                        }
                    }
                    ECalendarPrefs.getInstance(host.context).setLastGetMsgStopTime(String.valueOf(time));
                }
                host.checkedMessages.addAll(list);
                // A batch of 30 or more stays buffered and refreshData runs again. Smaller batches
                // write everything buffered to the database and clear the buffer.
                if (list.size() >= 30) {
                    host.refreshData();
                } else {
                    if (host.checkedMessages.size() > 0) {
                        NotifyMessage msg;
                        for (int i = 0, size = host.checkedMessages.size(); i < size; i++) {
                            msg = host.checkedMessages.get(i);
                            host.accountManager.insertMessage("" + msg.lastTime, msg.type, msg.duration, msg.priority, msg.toJson());
                        }
                        host.checkedMessages.clear();
                        host.handler.sendEmptyMessage(7);
                    } else {
                        // Message 17 means nothing new was fetched.
                        host.handler.sendEmptyMessage(17);
                    }
                }
            } else {//获取同步服务器数据失败
                // A null list means the server fetch failed, so message 1003 is sent and the stop
                // time is not touched.
                host.handler.sendEmptyMessage(1003);
            }
        }
    }
}
