package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Message;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
    final RecordFragment fragment;

    RecordTimerTask(RecordFragment f) {
        super();
        this.fragment = f;
    }

    @Override
    public void run() {
        // Runs on the Timer thread. Seconds roll over into minutes at 60, and message 1 carries
        // minutes in arg1 and seconds in arg2.
        fragment.seconds++;
        if (fragment.seconds >= 60) {
            fragment.seconds = 0;
            fragment.minutes += 1;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = fragment.minutes;
        msg.arg2 = fragment.seconds;
        fragment.uiHandler.sendMessage(msg);
    }
}
