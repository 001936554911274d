package cn.ralvitor.ecalendar.manager;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each message starts its task on a new single-thread executor, so the broadcast work runs off
 * this handler's thread.
 */
class ReminderHandler extends Handler {

    final ReminderManager owner;

    ReminderHandler(ReminderManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Argument order matches obtainMessage(0, flag, number) in scheduleRefresh: arg1 is
            // the flag and arg2 is the number.
            final int number = msg.arg2;
            final int flag = msg.arg1;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new NoticeBroadcastTask(this, number, flag));
        } else if (msg.what == 1) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new DbChangeBroadcastTask(this));
        }

        super.handleMessage(msg);
    }
}
